/*
 * Robolectric tests of the user's feedback list: it reloads on an EventBus message, loads ten
 * entries per page with a failed load-more tried again, and marks answered feedback read when its
 * detail opens. add creates feedback through the API and returns its id, idle moves the main
 * looper two seconds, and opened taps a row and returns the entry handed to the detail.
 */
package com.selbelor.cookbook.fg05;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.Beans.FeedBackListM;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.share.MessageEvent;
import com.selbelor.cookbook.ui.fg05.view.MyFeedBackList_A;

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FeedBackListTest extends AppTest {
    /**
     * Sends the content with an empty smeta, reads the raw JSON answer and returns data.id, the id
     * that server.reply takes.
     */
    static String add(String content) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("content", content);
        m.put("smeta", "");
        String body = RetrofitUtils.INSTANCE.getApiService(RuntimeEnvironment.getApplication(), true).API_FeedbackAdd(m).execute().body().string();
        return new JSONObject(body).getJSONObject("data").getString("id");
    }

    static void idle() {
        // idleFor moves the shadow clock two seconds and runs whatever falls due, which covers
        // one-second delays such as the row guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps a row (past the one-second guard against double launches) and answers the entry it hands the detail screen. */
    static FeedBackListM.DataBean opened(Activity list, RecyclerView rows, int row) {
        idle();
        rows.getChildAt(row).performClick();
        // The intent is peeked, not taken, so a later next(list) or getNextStartedActivity still
        // sees this launch.
        return (FeedBackListM.DataBean) shadowOf(list).peekNextStartedActivity().getSerializableExtra("Data");
    }

    @Test
    public void myListReloadsOnItsEventAndPagesToTheLastAfterAFailedPage() throws Exception {
        logIn();
        Activity list = start(MyFeedBackList_A.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rlv_base_fl);
        SmartRefreshLayout refresh = list.findViewById(R.id.lay_refresh_fl);
        View empty = list.findViewById(R.id.lay_total_empty);
        // The empty view must show first because the user has no feedback yet.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        for (int i = 1; i <= 11; i++) add("Note " + i);

        EventBus.getDefault().post(new MessageEvent("EB_RefreshFeedBack"));
        // Eleven notes with a first page of 10; each poll idles so the refresh can finish.
        waitFor(() -> { idle(); return rows.getAdapter().getItemCount() == 10; });
        assertEquals(View.GONE, empty.getVisibility());
        // Offline, autoLoadMore still starts a load, which fails with a toast. The second try
        // brings the 11th note, and the final false shows that no load starts once all notes are
        // in.
        offline(() -> { assertTrue(refresh.autoLoadMore()); idle(); });
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        idle();
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> { idle(); return rows.getAdapter().getItemCount() == 11; });
        idle();
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void answeredFeedbackIsMarkedReadWhenItsDetailOpens() throws Exception {
        logIn();
        add("Still waiting");
        String answered = add("Answer me");
        server.reply(answered, "Fixed in the next version");
        Activity list = start(MyFeedBackList_A.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rlv_base_fl);
        waitFor(() -> rows.getChildCount() == 2);
        assertTrue(visibleTexts(rows.getChildAt(0)).contains("已回复"));
        assertTrue(visibleTexts(rows.getChildAt(1)).contains("待回复"));

        // Row 1 is the note with no reply, and its detail hides the reply area.
        opened(list, rows, 1);
        assertEquals(View.GONE, next(list).findViewById(R.id.lay_repley_fbd).getVisibility());
        // The answered row is handed over with read status "1"; opening its detail must change the
        // server's status to "2".
        assertEquals("1", opened(list, rows, 0).getRead_status());
        Activity detail = next(list);
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("Answer me", "Fixed in the next version")));
        waitFor(() -> "2".equals(FeedBackTest.myFeedback().get(0).getRead_status()));
        // the detail's EB_RefreshFeedBack reloaded the list
        waitFor(() -> "2".equals(opened(list, rows, 0).getRead_status()) & shadowOf(list).getNextStartedActivity() != null);
    }
}
