/*
 * Drives the main screen's recipes tab under Robolectric, using AppTest's start, waitFor,
 * visibleTexts and next to launch screens and poll until the expected texts are showing.
 * recipesTab hands tests a tab whose category and recipe texts have already been bound. findText
 * walks a view tree to find a TextView by its exact text so that a test can click it or its
 * parent. The tests cover the grid and its category pages, the search launch, a load-more that is
 * retried, replies that arrive after the screen is destroyed, and the like and collect counters on
 * a card, which are read back through onCard and count.
 */
package com.selbelor.cookbook.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.comment.CommentsTest;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.fg01.search.SearchList_A;
import com.selbelor.cookbook.ui.guide.LoginPW_A;
import com.selbelor.cookbook.ui.fg03.view.RecipeLableList_A;

import java.util.Arrays;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RecipeTabTest extends AppTest {
    /** The main screen on its recipes tab, once the tab has loaded its labels and recipes. */
    public static Activity recipesTab() {
        Activity main = start(MainActivity2.class, new Intent());
        main.findViewById(R.id.rb_main_check_03).performClick();
        // Polls the whole window, not just the tab, until a category name and a recipe title both
        // show, so callers start only after the tab's data has arrived.
        waitFor(() -> visibleTexts(main.getWindow().getDecorView()).containsAll(Arrays.asList("家常菜", "番茄炒蛋")));
        return main;
    }

    /**
     * Searches depth first with children in index order, so the first match in that order wins.
     * Returns null when no TextView's text equals the given string exactly; a partial match does
     * not count.
     */
    public static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void recipesTabListsRecipesSearchesRecipesAndACategoryOpensItsLabelTabs() {
        Activity main = recipesTab();
        // Only texts inside the tab's refresh layout are collected, so the checks cannot be
        // satisfied by other tabs or the title bar.
        List<String> shown = visibleTexts(main.findViewById(R.id.lay_refresh_fg03));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("烘焙", "玉米排骨汤", "全麦面包")));
        // This title must not be among the shown texts, so the grid holds only part of the test
        // data at first.
        assertFalse(shown.contains("戚风蛋糕"));

        main.findViewById(R.id.lay_search_fg03).performClick();
        // getNextStartedActivity removes the recorded intent and returns it, so the search screen
        // is checked by its intent alone and is never actually launched.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchList_A.class.getName(), search.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing Type extra fails this check instead of passing
        // it.
        assertEquals(2, search.getIntExtra("Type", 0));

        ((View) findText(main.findViewById(R.id.page_fg03), "家常菜").getParent()).performClick();
        // next(main) gives the screen started by the click on the parent of the category text
        // above.
        Activity labels = next(main);
        assertEquals(RecipeLableList_A.class, labels.getClass());
        View root = labels.getWindow().getDecorView();
        // Waits for both label names and a recipe from the default list before the title is read.
        waitFor(() -> visibleTexts(root).containsAll(Arrays.asList("炒菜", "汤羹", "番茄炒蛋")));
        // The label page's title bar carries the name of the category that opened it.
        assertEquals("家常菜", ((TextView) labels.findViewById(R.id.tv_base_title)).getText().toString());
        ((View) findText(root, "汤羹")).performClick();
        // After the soup label is chosen, only that label's recipes remain, so the bread recipe
        // must be gone.
        waitFor(() -> visibleTexts(root).contains("玉米排骨汤"));
        assertFalse(visibleTexts(root).contains("全麦面包"));
    }

    @Test
    public void aFailedLoadMoreOfTheRecipesIsAskedForAgain() {
        moreRows("products", "5", 10);
        Activity main = start(MainActivity2.class, new Intent());
        main.findViewById(R.id.rb_main_check_03).performClick();
        // findViewById can return null until the tab has built its view, so that is checked before
        // the adapter is read.
        waitFor(() -> main.findViewById(R.id.rlv_fg03) != null
                && ((RecyclerView) main.findViewById(R.id.rlv_fg03)).getAdapter().getItemCount() == 10);
        RecyclerView grid = main.findViewById(R.id.rlv_fg03);
        loadMoreAfterAFailure(main.findViewById(R.id.lay_refresh_fg03), grid);
        // 13 means the retried page added 3 rows to the 10 already shown, and added them exactly
        // once; a lost or duplicated page gives a different count.
        assertEquals(13, grid.getAdapter().getItemCount());
    }

    @Test
    public void answersThatArriveAfterTheMainScreenIsGoneAreDropped() throws InterruptedException {
        // The activity is built through a controller instead of start so that the test can drive
        // it all the way to destroy.
        ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class, new Intent());
        // Setup, the three tab switches and destroy all run while this thread holds the server
        // object's monitor.
        synchronized (server) {
            c.setup();
            for (int tab : new int[] {R.id.rb_main_check_02, R.id.rb_main_check_03, R.id.rb_main_check_04}) {
                c.get().findViewById(tab).performClick();
                // Idling after each click lets the tab attach and send its first requests before
                // the next tab is chosen.
                shadowOf(Looper.getMainLooper()).idle();
            }
            c.pause().stop().destroy();
        }
        // After the monitor is released, the main looper runs for about three seconds of wall time
        // so that late replies reach their callbacks. The test has no assertions, so it passes as
        // long as none of those callbacks throws.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Locates the grid card whose title matches through CommentsTest.row and returns that card's
     * child with the given id.
     */
    static TextView onCard(Activity main, String title, int id) {
        return CommentsTest.row(main.findViewById(R.id.rlv_fg03), title).findViewById(id);
    }

    static int count(Activity main, int id) {
        // Reads a card counter as an int; parseInt throws if the text holds anything but digits.
        return Integer.parseInt(onCard(main, "全麦面包", id).getText().toString());
    }

    @Test
    public void aCardsLikeAndCollectAskForLoginThenToggleAndTheGridReloads() {
        Activity main = recipesTab();
        // Baseline counts, taken before any tap, that every later expectation is relative to.
        int likes = count(main, R.id.tv_zan_itemrc), collects = count(main, R.id.tv_collect_itemrc);
        onCard(main, "全麦面包", R.id.tv_zan_itemrc).performClick();
        // While logged out, tapping like only starts the login screen.
        assertEquals(LoginPW_A.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn();
        onCard(main, "全麦面包", R.id.tv_zan_itemrc).performClick();
        // Once logged in, the same tap raises the like count by one, e.g. 4 becomes 5.
        waitFor(() -> count(main, R.id.tv_zan_itemrc) == likes + 1);
        settle();
        onCard(main, "全麦面包", R.id.tv_collect_itemrc).performClick();
        waitFor(() -> count(main, R.id.tv_collect_itemrc) == collects + 1);
        settle();
        // A second like tap takes the count back to its baseline, while the collect made in
        // between must stay at baseline plus one.
        onCard(main, "全麦面包", R.id.tv_zan_itemrc).performClick();
        waitFor(() -> count(main, R.id.tv_zan_itemrc) == likes);
        assertEquals(collects + 1, count(main, R.id.tv_collect_itemrc));
    }
}
