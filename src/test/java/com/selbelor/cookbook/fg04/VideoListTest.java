/*
 * Robolectric tests of the videos tab and its category screens. They cover the tab's list of
 * videos and categories, the search and category screens it opens, and the label chooser that
 * marks the current tab and switches to another. They also check that a row's like goes through
 * the server and that a failed load-more is tried again. The helpers lay lists out at a fixed
 * size, find a text anywhere in a view tree and reach a pager page by its fragment tag; videosTab
 * and rows are package-visible for the detail tests.
 */
package com.selbelor.cookbook.fg04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.fg01.search.SearchList_A;
import com.selbelor.cookbook.ui.fg04.view.ChoseLable_A;
import com.selbelor.cookbook.ui.fg04.view.VideoLableList_A;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class VideoListTest extends AppTest {
    /**
     * These are the three videos the tab must show; the 1 + size adapter count below means the
     * list holds one item besides them.
     */
    private static final List<String> VIDEOS = Arrays.asList("戚风蛋糕", "虾饺皮的做法", "十分钟蒜蓉西兰花");

    @Test
    public void videosTabListsTheVideosAndACategoryOpensItsTabs() {
        MainActivity2 main = start(MainActivity2.class, new Intent());
        RecyclerView list = videosTab(main);
        waitFor(() -> rows(list).containsAll(VIDEOS) && rows(list).containsAll(Arrays.asList("快手菜", "甜点")));

        main.findViewById(R.id.lay_search_fg04).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchList_A.class.getName(), search.getComponent().getClassName());
        // The search screen is opened with Type 3 from this tab.
        assertEquals(3, search.getIntExtra("Type", 0));

        ((View) text(list, "快手菜").getParent()).performClick();
        Activity labels = next(main);
        assertEquals(VideoLableList_A.class, labels.getClass());
        // The category screen must show exactly these two tabs in this order, and its first page
        // must list one of the videos but not the other.
        waitFor(() -> visibleTexts(labels.findViewById(R.id.tab_vl)).equals(Arrays.asList("十分钟", "下饭菜"))
                && visibleTexts(page(labels, 0)).contains("十分钟蒜蓉西兰花"));
        assertFalse(visibleTexts(page(labels, 0)).contains("虾饺皮的做法"));
    }

    @Test
    public void theChooserMarksTheCurrentLabelAndMovesToTheChosenTab() {
        MainActivity2 main = start(MainActivity2.class, new Intent());
        // Opens the category screen directly with its name and id instead of through the list.
        VideoLableList_A.Companion.EnterThis(main, "快手菜", "301");
        Activity labels = next(main);
        ViewPager pager = labels.findViewById(R.id.vp_vl);
        waitFor(() -> pager.getAdapter() != null);
        labels.findViewById(R.id.img_more_vl).performClick();
        Activity chooser = next(labels);
        assertEquals(ChoseLable_A.class, chooser.getClass());
        View grid = chooser.findViewById(R.id.rlv_cl);
        // Laying the grid out makes its label cells exist before they are searched.
        rows(grid);
        // The current label, the first tab here, is white and the others are black.
        assertEquals(Color.WHITE, text(grid, "十分钟").getCurrentTextColor());
        assertEquals(Color.BLACK, text(grid, "下饭菜").getCurrentTextColor());

        ((View) text(grid, "下饭菜").getParent()).performClick();
        // Picking a label closes the chooser and moves the pager to that label's index, 1 here.
        assertTrue(chooser.isFinishing());
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> visibleTexts(page(labels, 1)).contains("虾饺皮的做法"));
    }

    @Test
    public void aRowLikeTogglesOnTheServerAndReloadsTheOnlyPage() {
        logIn();
        MainActivity2 main = start(MainActivity2.class, new Intent());
        RecyclerView list = videosTab(main);
        waitFor(() -> rows(list).containsAll(VIDEOS));
        // autoLoadMore returning false means no second page starts loading, so the list holds a
        // single page.
        assertFalse(((SmartRefreshLayout) main.findViewById(R.id.lay_refresh_fg04)).autoLoadMore());
        int likes = Integer.parseInt(like(list).getText().toString());
        like(list).performClick();
        // like is looked up again on each poll because the reload binds the rows afresh.
        waitFor(() -> like(list).getText().toString().equals(String.valueOf(likes + 1)));
        // After the like the list still holds 1 + 3 = 4 items, so the reload replaced the page
        // instead of appending to it.
        assertEquals(1 + VIDEOS.size(), list.getAdapter().getItemCount());
        like(list).performClick();
        waitFor(() -> like(list).getText().toString().equals(String.valueOf(likes)));
    }

    @Test
    public void aFailedLoadMoreOfTheVideosIsAskedForAgain() {
        moreRows("products", "8", 10);
        RecyclerView list = videosTab(start(MainActivity2.class, new Intent()));
        // The first page fills the adapter to 11 items; after the failed and repeated load-more
        // the count must be 14, three more.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        loadMoreAfterAFailure(list.getRootView().findViewById(R.id.lay_refresh_fg04), list);
        assertEquals(14, list.getAdapter().getItemCount());
    }

    /**
     * Idling the main looper runs the work posted by the tab switch, so rlv_fg04 can be found
     * afterwards.
     */
    static RecyclerView videosTab(MainActivity2 main) {
        main.findViewById(R.id.rb_main_check_04).performClick();
        shadowOf(main.getMainLooper()).idle();
        return main.findViewById(R.id.rlv_fg04);
    }

    /**
     * rows lays the list out first because findViewHolderForAdapterPosition finds only bound rows;
     * position 1 is the row whose like count is read and tapped.
     */
    private static TextView like(RecyclerView list) {
        rows(list);
        return list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_zan_itemvc);
    }

    /**
     * Measuring and laying out at an exact 1080 by 5000 pixels makes a RecyclerView bind its rows
     * before their texts are read, and the tall height leaves room for many rows.
     */
    static List<String> rows(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return visibleTexts(list);
    }

    /**
     * FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>", so
     * the page is found by that tag; the lookup works only once the pager has created that page.
     */
    private static View page(Activity a, int position) {
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_vl + ":" + position).getView();
    }

    /**
     * Searches depth first and returns the first TextView whose whole text equals the given text,
     * or null when none does.
     */
    private static TextView text(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView r = text(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }
}
