/*
 * Robolectric tests of the collection and history screens reached from the mine tab, checked
 * against the server's lists. They cover listing and deleting collected recipes, select-all
 * through the row icons, an answer that arrives after its screen is destroyed, and clearing one
 * history tab. toggle sets server state directly and onServer reads it back as titles. fromMine
 * opens a mine-tab entry, and tab switches the tabbed screen and waits for that page's list.
 */
package com.selbelor.cookbook.fg05;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.Beans.ProductListM;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.mine.SettingTest;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.fg03.view.RecipeDetail_A;
import com.selbelor.cookbook.ui.fg04.view.VideoDetail_A;
import com.selbelor.cookbook.ui.fg05.view.MyCollectHome_A;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils;
import iam.lfc.myretrofitcache.api.ApiService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CollectTest extends AppTest {
    /**
     * Returns the app's Retrofit API service for direct calls that block until the server answers.
     */
    public static ApiService api() {
        return RetrofitUtils.INSTANCE.getApiService(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * Sends the type and source_id pair to the toggle endpoint synchronously; the answer is not
     * read.
     */
    public static void toggle(String type, String id) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("type", type);
        m.put("source_id", id);
        api().API_SourceToggle(m).execute();
    }

    /** The mine tab's entry with the given id, tapped; returns the screen it opens. */
    public static Activity fromMine(int entry) {
        MainActivity2 main = start(MainActivity2.class, new Intent());
        main.findViewById(R.id.rb_main_check_05).performClick();
        // The entry exists only once the tab has shown its views, so the test waits for it before
        // the click.
        waitFor(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        return next(main);
    }

    /** Logs a new user in, collects two recipes and opens My collections from the mine tab. */
    static Activity twoCollectedRecipes() throws Exception {
        logIn();
        toggle("2", "4");
        toggle("2", "5");
        return fromMine(R.id.lay_myCollect_fm);
    }

    /**
     * The list exists only once the tapped tab's page is built, so the method waits for it before
     * returning it.
     */
    static RecyclerView tab(Activity a, int index, int list) {
        ((ScrollIndicatorView) a.findViewById(R.id.tab_mch)).getItemView(index).performClick();
        waitFor(() -> a.findViewById(list) != null);
        return a.findViewById(list);
    }

    /**
     * Returns the titles in the order the server sends them, taken from the list nested inside the
     * answer's data.
     */
    static List<String> onServer(String type, String flag) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("type", type);
        m.put("record_flag", flag);
        List<String> out = new ArrayList<>();
        for (ProductListM.DataBean b : api().API_ProductList(m).execute().body().getData().getData()) out.add(b.getTitle());
        return out;
    }

    @Test
    public void collectedRecipesAreListedAndDeletingSelectedOnesRemovesThemOnTheServer() throws Exception {
        Activity c = twoCollectedRecipes();
        RecyclerView rv = tab(c, 1, R.id.rlv_frc);
        waitFor(() -> visibleTexts(rv).contains("番茄炒蛋") && visibleTexts(rv).contains("玉米排骨汤"));
        // Child 1 opens the recipe detail; both recipes are listed by now.
        rv.getChildAt(1).performClick();
        assertEquals(RecipeDetail_A.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

        // The right title button enters edit mode, and the bottom bar is visible once the looper
        // has run.
        c.findViewById(R.id.tv_base_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = c.findViewById(R.id.lay_bottom_frc);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Deleting with nothing selected shows this toast and no dialog.
        c.findViewById(R.id.tv_del_frc).performClick();
        assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());

        // Child 0 holds "玉米排骨汤", the recipe this deletion removes; SettingTest.press answers the
        // confirm dialog.
        rv.getChildAt(0).performClick();
        c.findViewById(R.id.tv_del_frc).performClick();
        SettingTest.press("确定");
        waitFor(() -> !visibleTexts(rv).contains("玉米排骨汤"));
        // Only the other recipe is left on the server.
        assertEquals(Collections.singletonList("番茄炒蛋"), onServer("2", "2"));
        // the reload's header shows its result and closes (about a second) before the next delete's reload can start
        SmartRefreshLayout refresh = c.findViewById(R.id.lay_refresh_frc);
        waitFor(() -> refresh.getState() == RefreshState.None);

        // Select-all then delete must show the empty view beside the list and leave the server
        // list empty.
        c.findViewById(R.id.lay_select_frc).performClick();
        c.findViewById(R.id.tv_del_frc).performClick();
        SettingTest.press("确定");
        waitFor(() -> ((View) rv.getParent()).findViewById(R.id.lay_total_empty).getVisibility() == View.VISIBLE);
        assertTrue(onServer("2", "2").isEmpty());
        // Leaving edit mode must restore the right button's label to "编辑".
        c.findViewById(R.id.tv_base_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("编辑", ((TextView) c.findViewById(R.id.tv_base_right)).getText().toString());
    }

    @Test
    public void aListAnswerThatArrivesAfterTheScreenIsClosedIsDropped() {
        logIn();
        ActivityController<MyCollectHome_A> c = Robolectric.buildActivity(MyCollectHome_A.class, new Intent()).setup();
        ((ViewPager) c.get().findViewById(R.id.vp_mch)).setCurrentItem(2);
        assertTrue(c.get().findViewById(R.id.rlv_fvc) != null);
        c.pause().stop().destroy();
        // the videos tab's answer comes in after its view is gone, and changes nothing
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void tickingEveryRecipeByItsIconMarksSelectAll() throws Exception {
        Activity c = twoCollectedRecipes();
        RecyclerView rv = tab(c, 1, R.id.rlv_frc);
        waitFor(() -> rv.getChildCount() == 2);
        c.findViewById(R.id.tv_base_right).performClick();
        // The looper runs before each tap, so the rows are in edit mode with their select icons
        // when each icon is looked up.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            rv.getChildAt(i).findViewById(R.id.img_select_itemrc).performClick();
        }
        ImageView all = c.findViewById(R.id.img_select_frc);
        // With both rows ticked, the select-all image must come from img_all_ed, read through the
        // shadow drawable's resource id.
        assertEquals(R.mipmap.img_all_ed, shadowOf(all.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aViewedVideoIsInHistoryAndClearAllEmptiesOnlyThatTab() throws Exception {
        logIn();
        // These two detail fetches by the logged-in user are what the history tabs below are
        // expected to list.
        api().API_ProInfo("7").execute();
        api().API_ProInfo("4").execute();
        Activity h = fromMine(R.id.lay_myHis_fm);
        RecyclerView videos = tab(h, 2, R.id.rlv_fvc);
        waitFor(() -> visibleTexts(videos).contains("十分钟蒜蓉西兰花"));
        // Child 0, the video fetched as item 7, opens the video detail.
        videos.getChildAt(0).performClick();
        assertEquals(VideoDetail_A.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());

        h.findViewById(R.id.tv_base_right).performClick();
        SettingTest.press("确定");
        waitFor(() -> ((View) videos.getParent()).findViewById(R.id.lay_total_empty).getVisibility() == View.VISIBLE);
        // Clearing the videos tab empties the type 3, flag 1003 list but leaves the recipe under
        // type 2, flag 1002, and the recipe tab still shows it.
        assertTrue(onServer("3", "1003").isEmpty());
        assertEquals(Collections.singletonList("番茄炒蛋"), onServer("2", "1002"));
        RecyclerView recipes = tab(h, 1, R.id.rlv_frc);
        waitFor(() -> visibleTexts(recipes).contains("番茄炒蛋"));
    }
}
