/*
 * Exercises the home tab of the main screen against the stub server. The tests cover the feed with
 * its banner, opening an article and search, liking a row before and after login, and the unread
 * message badge together with the message list. The last test retries a load-more that failed, for
 * both the feed and the messages. home takes the view of the first fragment, and row scrolls a
 * position into view before reading its holder.
 */
package com.selbelor.cookbook.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.commom.adapter.Adapter_HomeFg;
import com.selbelor.cookbook.ui.fg01.search.SearchHome_A;
import com.selbelor.cookbook.ui.fg01.view.MsgList_A;
import com.selbelor.cookbook.ui.fg01.view.TxtDetail_A;
import com.selbelor.cookbook.ui.guide.LoginPW_A;
import com.selbelor.cookbook.utils.PreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTest {
    private static View home(Activity main) {
        // Relies on the home fragment being the first fragment the manager returns.
        return ((MainActivity2) main).getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** The row at the given adapter position, scrolled into view. */
    private static View row(RecyclerView rlv, int position) {
        rlv.scrollToPosition(position);
        // The short idle lets the layout after scrolling run, so the holder for that position is
        // bound before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rlv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsTheBannerAndTheRecommendedFeedAndOpensAnArticle() {
        Activity main = start(MainActivity2.class, null);
        RecyclerView rlv = home(main).findViewById(R.id.rlv_fg01);
        // With the stub data the feed settles at six adapter items and the banner at two pages.
        waitFor(() -> rlv.getAdapter().getItemCount() == 6);
        waitFor(() -> ((Adapter_HomeFg) rlv.getAdapter()).getBgaBanner().getItemCount() == 2);
        View article = row(rlv, 5);
        assertTrue(visibleTexts(article).contains("厨房新手的十个小技巧"));
        article.performClick();
        assertEquals(TxtDetail_A.class, next(main).getClass());
        home(main).findViewById(R.id.lay_search_fg01).performClick();
        assertEquals(SearchHome_A.class, next(main).getClass());
    }

    @Test
    public void aRowLikeNeedsALoginAndThenRaisesTheCount() {
        Activity main = start(MainActivity2.class, null);
        RecyclerView rlv = home(main).findViewById(R.id.rlv_fg01);
        waitFor(() -> rlv.getAdapter().getItemCount() == 6);
        // While logged out, liking a row starts the login screen instead of counting.
        row(rlv, 4).findViewById(R.id.tv_zan_itemhc).performClick();
        assertEquals(LoginPW_A.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn();
        TextView zan = row(rlv, 4).findViewById(R.id.tv_zan_itemhc);
        int before = Integer.parseInt(zan.getText().toString());
        zan.performClick();
        // The row is fetched again on each poll, because rebinding after the like can put the
        // count in a different view.
        waitFor(() -> ((TextView) row(rlv, 4).findViewById(R.id.tv_zan_itemhc)).getText().toString()
                .equals(String.valueOf(before + 1)));
    }

    @Test
    public void messagesListAndTheUnreadCountFallsAfterAVisit() {
        // A last-read time of 1 makes every stub message newer, so the badge should show 3; the
        // wait also requires timedis to be set.
        PreferencesUtils.putLong(ctx(), "Time_MsgCounts", 1L);
        // Built through a controller so that pause and resume can be driven after the visit.
        ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup();
        TextView num = home(c.get()).findViewById(R.id.tv_msgnum_fg01);
        waitFor(() -> num.getVisibility() == View.VISIBLE && num.getText().toString().equals("3")
                && PreferencesUtils.getLong(ctx(), "timedis") != 0L);

        home(c.get()).findViewById(R.id.img_msg_fg01).performClick();
        Activity msgs = next(c.get());
        assertEquals(MsgList_A.class, msgs.getClass());
        RecyclerView rlv = msgs.findViewById(R.id.rlv_msg);
        waitFor(() -> rlv.getAdapter().getItemCount() == 3);
        assertTrue(visibleTexts(rlv).contains("视频专区更新"));
        row(rlv, 0).performClick();
        WebView page = next(msgs).findViewById(R.id.web_base);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("戚风蛋糕视频教程"));

        // Coming back to the screen after the visit refreshes the count, which then hides the
        // badge.
        c.pause().resume();
        waitFor(() -> num.getVisibility() == View.GONE);
    }

    @Test
    public void aFailedLoadMoreOfTheFeedOrOfTheMessagesIsAskedForAgain() {
        moreRows("products", "4", 10);
        moreRows("articles", "4", 10);
        Activity main = start(MainActivity2.class, null);
        RecyclerView rlv = home(main).findViewById(R.id.rlv_fg01);
        // With extra rows configured, the first page holds 11 items; after a failed load-more is
        // asked for again the feed holds 16.
        waitFor(() -> rlv.getAdapter().getItemCount() == 11);
        loadMoreAfterAFailure(home(main).findViewById(R.id.lay_refresh_fg01), rlv);
        assertEquals(16, rlv.getAdapter().getItemCount());

        home(main).findViewById(R.id.img_msg_fg01).performClick();
        Activity msgs = next(main);
        RecyclerView list = msgs.findViewById(R.id.rlv_msg);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        loadMoreAfterAFailure(msgs.findViewById(R.id.lay_refresh_msg), list);
        // The message list goes from 10 rows to 13 the same way.
        assertEquals(13, list.getAdapter().getItemCount());
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }
}
