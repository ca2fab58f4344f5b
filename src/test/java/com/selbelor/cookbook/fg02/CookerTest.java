/*
 * Tests the cooks tab of the main screen, a cook's profile and the list of followed cooks against
 * the replacement server. cooksTab opens the tab and waits for rows. The tests check likes, search
 * and profile navigation, follow toggles and their counts, load-more retry after a failure, two
 * profile tabs that keep separate pages while their answers overlap, and unfollowing after a
 * confirm. Some tests widen the server's rows with moreRows; AppTest removes these rows after each
 * test.
 */
package com.selbelor.cookbook.fg02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selbelor.cookbook.Beans.CookerListM;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.fg05.CollectTest;
import com.selbelor.cookbook.mine.SettingTest;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.commom.adapter.Adapter_CookerList;
import com.selbelor.cookbook.ui.fg01.search.SearchList_A;
import com.selbelor.cookbook.ui.fg02.view.CookerHome_A;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CookerTest extends AppTest {
    static RecyclerView cooksTab(MainActivity2 main) {
        // The second bottom tab holds the cooks list; the wait covers both its creation and its
        // first rows.
        main.findViewById(R.id.rb_main_check_02).performClick();
        waitFor(() -> main.findViewById(R.id.rlv_fgcl) != null && ((RecyclerView) main.findViewById(R.id.rlv_fgcl)).getChildCount() > 0);
        return main.findViewById(R.id.rlv_fgcl);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void cooksTabListsTheCooksOfTheFirstLabelAndLeadsToLikesSearchAndProfiles() {
        logIn();
        MainActivity2 main = start(MainActivity2.class, new Intent());
        RecyclerView rv = cooksTab(main);
        assertTrue(visibleTexts(main.findViewById(R.id.tab_fg02)).containsAll(Arrays.asList("川菜", "粤菜", "西点")));
        assertTrue(visibleTexts(rv).contains("王师傅"));
        // The first label's list holds 王师傅 but not 李师傅.
        assertFalse(visibleTexts(rv).contains("李师傅"));

        int likes = Integer.parseInt(text(rv.getChildAt(0), R.id.tv_zan_itemmcs));
        rv.getChildAt(0).findViewById(R.id.tv_zan_itemmcs).performClick();
        // A tap on the like count raises it by exactly one once the answer arrives.
        waitFor(() -> text(rv.getChildAt(0), R.id.tv_zan_itemmcs).equals(String.valueOf(likes + 1)));

        main.findViewById(R.id.lay_search_fg02).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchList_A.class.getName(), search.getComponent().getClassName());
        // The search screen is opened with Type 4.
        assertEquals(4, search.getIntExtra("Type", 0));
        rv.getChildAt(0).performClick();
        assertEquals(CookerHome_A.class, next(main).getClass());
    }

    @Test
    public void theCookListRefreshedWithANewListShowsItsRows() throws Exception {
        RecyclerView rv = cooksTab(start(MainActivity2.class, new Intent()));
        List<CookerListM.DataBean> li = new ArrayList<>();
        // Fetches the full cook list straight from the API, keeping only 李师傅's rows for the
        // refresh.
        for (CookerListM.DataBean b : CollectTest.api().API_CookerList(new HashMap<>()).execute().body().getData().getData())
            if (b.getNickname().equals("李师傅")) li.add(b);
        ((Adapter_CookerList) rv.getAdapter()).RefreshAll(li);
        waitFor(() -> visibleTexts(rv).contains("李师傅") && !visibleTexts(rv).contains("王师傅"));
        // After RefreshAll, the first row's lay_line_m is gone.
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.lay_line_m).getVisibility());
    }

    @Test
    public void followingACookFromHisProfileRaisesHisCountAndListsHimUnderFollowedCooks() {
        logIn();
        MainActivity2 main = start(MainActivity2.class, new Intent());
        cooksTab(main).getChildAt(0).performClick();
        Activity home = next(main);
        RecyclerView list = home.findViewById(R.id.rlv_ch);
        waitFor(() -> text(home.getWindow().getDecorView(), R.id.tv_name_ch).equals("王师傅") && visibleTexts(list).contains("番茄炒蛋"));
        ((ScrollIndicatorView) home.findViewById(R.id.tab_ch)).getItemView(1).performClick();
        // The profile's second tab replaces the first tab's recipes with its own rows.
        waitFor(() -> visibleTexts(list).contains("十分钟蒜蓉西兰花") && !visibleTexts(list).contains("番茄炒蛋"));

        TextView count = home.findViewById(R.id.tv_attendtions_ch), state = home.findViewById(R.id.tv_attendtion_ch);
        // Each toggle is checked on both the count and the state text: 1 after following, then
        // back to the start value after unfollowing.
        int before = Integer.parseInt(count.getText().toString());
        home.findViewById(R.id.lay_attendtion_ch).performClick();
        waitFor(() -> count.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals("已关注", state.getText().toString());
        // Lets the last toggle's reload answers arrive before the next tap, so that answers from
        // two reloads cannot land out of order.
        settle();
        home.findViewById(R.id.lay_attendtion_ch).performClick();
        waitFor(() -> count.getText().toString().equals(String.valueOf(before)));
        assertEquals("关注", state.getText().toString());
        settle();
        home.findViewById(R.id.lay_attendtion_ch).performClick();
        waitFor(() -> state.getText().toString().equals("已关注"));

        // The cook followed last must appear under the Mine page's followed cooks.
        Activity followed = CollectTest.fromMine(R.id.lay_myAttendtion_fm);
        waitFor(() -> visibleTexts(followed.findViewById(R.id.rlv_base_ma)).contains("王师傅"));
    }

    @Test
    public void aFailedLoadMoreOfTheCooksIsAskedForAgain() {
        // Ten copies of cook 1 make 11 cooks under the first label: a first page of 10, then 1
        // more from load-more.
        moreRows("cooks", "1", 10);
        RecyclerView rv = cooksTab(start(MainActivity2.class, new Intent()));
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        loadMoreAfterAFailure(rv.getRootView().findViewById(R.id.lay_refresh_fgcl), rv);
        assertEquals(11, rv.getAdapter().getItemCount());
    }

    @Test
    public void aCooksTwoTabsKeepTheirOwnPagesAndRows() {
        // Twenty copies of product 4 give the recipe tab a first page of 10 and 20 after one
        // load-more; a second load-more brings it to 21.
        moreRows("products", "4", 20);
        Activity home = start(CookerHome_A.class, new Intent().putExtra("Title", "1"));
        RecyclerView list = home.findViewById(R.id.rlv_ch);
        ScrollIndicatorView tabs = home.findViewById(R.id.tab_ch);
        SmartRefreshLayout refresh = home.findViewById(R.id.lay_refresh_ch);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        tabs.getItemView(0).performClick();
        // Tapping the current tab again must not add a second item decoration.
        assertEquals(1, list.getItemDecorationCount());
        loadMoreAfterAFailure(refresh, list);
        assertEquals(20, list.getAdapter().getItemCount());

        // Kept so that the recipe tab's rows can be counted while the other tab is shown.
        RecyclerView.Adapter<?> recipes = list.getAdapter();
        // The recipe load-more and the switch to the video tab both start while this test holds
        // the server's lock, which is the same lock AppTest holds while editing rows.
        synchronized (server) {
            assertTrue(refresh.autoLoadMore());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            tabs.getItemView(1).performClick();
        }
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Either answer may come first; both land while the video tab is shown.
            return refresh.getState() == RefreshState.None && visibleTexts(list).contains("十分钟蒜蓉西兰花") && recipes.getItemCount() == 21;
        });
        // None of the recipe rows leak into the video tab.
        assertFalse(visibleTexts(list).contains("番茄炒蛋"));
        tabs.getItemView(0).performClick();
        // Back on the recipe tab, the row that arrived while it was hidden is there.
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void unfollowingTheLastFollowedCookAfterConfirmShowsTheEmptyView() throws Exception {
        logIn();
        CollectTest.toggle("4", "2");
        Activity a = CollectTest.fromMine(R.id.lay_myAttendtion_fm);
        RecyclerView rv = a.findViewById(R.id.rlv_base_ma);
        waitFor(() -> visibleTexts(rv).contains("李师傅"));
        rv.getChildAt(0).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(CookerHome_A.class.getName(), home.getComponent().getClassName());
        // The followed cook's profile is opened with his id, 2, as Title.
        assertEquals("2", home.getStringExtra("Title"));

        a.findViewById(R.id.tv_cancle_itemma).performClick();
        SettingTest.press("取消");
        // Cancel keeps the row.
        assertTrue(visibleTexts(rv).contains("李师傅"));
        offline(() -> {
            a.findViewById(R.id.tv_cancle_itemma).performClick();
            SettingTest.press("确定");
        });
        // Confirming while offline fails and shows a toast.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        a.findViewById(R.id.tv_cancle_itemma).performClick();
        SettingTest.press("取消");
        Thread.sleep(1500);
        Map<String, String> m = new HashMap<>();
        m.put("record_flag", "4");
        // After the failed unfollow, the server still lists a followed cook under record_flag 4.
        assertFalse(CollectTest.api().API_CookerList(m).execute().body().getData().getData().isEmpty());
        a.findViewById(R.id.tv_cancle_itemma).performClick();
        SettingTest.press("确定");
        // Unfollowing the only followed cook shows the empty view, and the server's list is empty
        // too.
        waitFor(() -> a.findViewById(R.id.lay_total_empty).getVisibility() == View.VISIBLE);
        assertTrue(CollectTest.api().API_CookerList(m).execute().body().getData().getData().isEmpty());
    }
}
