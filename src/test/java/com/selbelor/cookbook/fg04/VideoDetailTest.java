/*
 * Robolectric tests of the video detail screen, run through the app's Retrofit API service. They
 * open a video from the videos tab and post a comment that must show on the detail and on the
 * all-comments screen. They also toggle like, collect and follow, check that logged-out taps open
 * the login screen, and tie the player to the activity lifecycle and full screen. Server state is
 * read back through info, and the player's address through url, which reads a private field by
 * reflection.
 */
package com.selbelor.cookbook.fg04;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.Beans.ProInfoM;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.commom.dialog.ShareDialog;
import com.selbelor.cookbook.ui.fg01.view.ComentList_A;
import com.selbelor.cookbook.ui.fg04.view.VideoDetail_A;
import com.selbelor.cookbook.ui.guide.LoginPW_A;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

public class VideoDetailTest extends AppTest {
    @Test
    public void aVideoRowOpensItsDetailWithPlayerStepsAndComments() throws Exception {
        logIn();
        MainActivity2 main = start(MainActivity2.class, new Intent());
        RecyclerView list = VideoListTest.videosTab(main);
        waitFor(() -> VideoListTest.rows(list).contains("戚风蛋糕"));
        // findViewHolderForAdapterPosition only finds bound rows, and the rows call inside the
        // waitFor has laid the list out; position 1 is the row whose detail must then show "戚风蛋糕".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = next(main);
        View screen = detail.getWindow().getDecorView();
        // The title plus the listed ingredient and step texts must all be shown before the detail
        // counts as loaded.
        waitFor(() -> visibleTexts(screen).containsAll(java.util.Arrays.asList("戚风蛋糕", "鸡蛋", "5个", "分蛋打发蛋白", "翻拌后入炉")));
        // Only the end of the player's address is checked, so the host part may differ.
        assertTrue(url(detail).endsWith("/media/v9.mp4"));

        detail.findViewById(R.id.lay_pj_bottom_vd).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The nanosecond suffix makes the text unique, so the waits below can only match the
        // comment posted in this run and not one left on the server before.
        String comment = "蛋白打发很关键 " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.et_eb_dialog)).setText(comment);
        dialog.findViewById(R.id.tv_publish_dialog).performClick();
        // The new comment must appear first in the detail's own comment section, then on the
        // all-comments screen opened from it.
        waitFor(() -> visibleTexts(detail.findViewById(R.id.lay_pj_vd)).contains(comment));
        detail.findViewById(R.id.tv_allpj_vd).performClick();
        Activity all = next(detail);
        assertEquals(ComentList_A.class, all.getClass());
        waitFor(() -> visibleTexts(all.getWindow().getDecorView()).contains(comment));

        detail.findViewById(R.id.lay_share_bottom_vd).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void likeCollectAndFollowToggleOnTheServer() throws Exception {
        logIn();
        // The "Title" extra carries the item id, the same "7" that info reads back from the server
        // below.
        Activity detail = start(VideoDetail_A.class, new Intent().putExtra("Title", "7"));
        TextView like = detail.findViewById(R.id.tv_zan_bottom_vd);
        // A non-empty like count shows the detail has loaded; before keeps it for comparison after
        // the like and after the unlike.
        waitFor(() -> like.getText().length() > 0);
        String before = like.getText().toString();
        detail.findViewById(R.id.lay_zan_bottom_vd).performClick();
        // Each tap is checked on the server: info fetches item 7 again on every poll until the
        // flag reads "1".
        waitFor(() -> "1".equals(info("7").getIs_like()));
        detail.findViewById(R.id.lay_collect_bottom_vd).performClick();
        waitFor(() -> "1".equals(info("7").getIs_collect()));
        detail.findViewById(R.id.lay_cookerAttend_vd).performClick();
        // The follow flag lives on the item's user info, and the button label must switch to the
        // Attention_ed string.
        waitFor(() -> "1".equals(info("7").getUser_info().getIs_collect()));
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_cookerAttend_vd)).getText().toString().equals(detail.getString(R.string.Attention_ed)));
        assertNotEquals(before, like.getText().toString());

        settle();
        // The unlike must bring both the server flag back to "0" and the count back to its first
        // text.
        detail.findViewById(R.id.lay_zan_bottom_vd).performClick();
        waitFor(() -> "0".equals(info("7").getIs_like()));
        waitFor(() -> like.getText().toString().equals(before));
    }

    @Test
    public void loggedOutLikeAndCommentOpenTheLogin() {
        Activity detail = start(VideoDetail_A.class, new Intent().putExtra("Title", "7"));
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_zan_bottom_vd)).getText().length() > 0);
        // Earlier launch records are cleared so getNextStartedActivity returns this tap's intent;
        // it also removes what it returns, so the second assertion sees only the second launch.
        shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.lay_zan_bottom_vd).performClick();
        assertEquals(LoginPW_A.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The second tap comes two seconds later on the shadow clock, and both taps are expected
        // to open the login screen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        detail.findViewById(R.id.lay_pj_bottom_vd).performClick();
        assertEquals(LoginPW_A.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePlayerFollowsTheLifecycleAndFullScreen() throws Exception {
        // setup() takes the activity through create, start and resume; the controller is kept to
        // drive pause, resume and destroy by hand.
        ActivityController<VideoDetail_A> c = Robolectric.buildActivity(VideoDetail_A.class, new Intent().putExtra("Title", "9")).setup();
        VideoDetail_A detail = c.get();
        waitFor(() -> url(detail).length() > 0);
        StandardGSYVideoPlayer player = detail.findViewById(R.id.lay_player_vd);
        player.startPlayLogic();
        // Playback is timed by the shadow clock: after pause the position stays fixed for five
        // more seconds, and after resume it moves past the paused value.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        c.pause();
        long paused = player.getCurrentPositionWhenPlaying();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertEquals(paused, player.getCurrentPositionWhenPlaying());
        c.resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertTrue(player.getCurrentPositionWhenPlaying() > paused);

        // Full screen requests landscape and puts a separate player in front, so getCurrentPlayer
        // no longer returns the layout's player.
        player.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        assertNotEquals(player, player.getCurrentPlayer());
        // While full screen, back returns to portrait and to the layout's player and does not
        // finish the activity.
        detail.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertEquals(player, player.getCurrentPlayer());
        assertFalse(detail.isFinishing());

        c.pause().stop().destroy();
        assertEquals(0, player.getCurrentPositionWhenPlaying());
    }

    /**
     * A null field becomes "", so callers can test length and endsWith without a null check.
     */
    private static String url(Activity detail) throws Exception {
        java.lang.reflect.Field f = StandardGSYVideoPlayer.class.getDeclaredField("url");
        f.setAccessible(true);
        Object url = f.get(detail.findViewById(R.id.lay_player_vd));
        return url == null ? "" : url.toString();
    }

    /**
     * execute() makes the call synchronously on the test thread, and an IOException from it fails
     * the test.
     */
    private static ProInfoM info(String id) throws java.io.IOException {
        return RetrofitUtils.INSTANCE.getApiService(RuntimeEnvironment.getApplication(), true).API_ProInfo(id).execute().body().getData();
    }
}
