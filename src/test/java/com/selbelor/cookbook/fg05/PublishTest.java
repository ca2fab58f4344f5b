/*
 * Tests the publish screens reached from My publish on the mine tab. publishScreen logs in, sets
 * the flag that shows that entry, picks a tab and opens its Upload screen. upload taps the title
 * bar action and returns the latest toast. pick simulates choosing a file for a given button. The
 * tests check that the recipe form reports each missing part in a fixed order before succeeding,
 * that a step picture does not join the recipe banner, and that the video form rechecks its video
 * after the video is closed.
 */
package com.selbelor.cookbook.fg05;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.MyTrick.PublishRecipe_A;
import com.selbelor.cookbook.ui.MyTrick.PublishVideo_A;
import com.selbelor.cookbook.utils.PreferencesUtils;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PublishTest extends AppTest {
    /** My publish from the mine tab (shown when the launcher stored the server's check flag "1"), its Upload on the given tab. */
    static Activity publishScreen(int tab) {
        logIn();
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "APP_CheckFlag", "1");
        Activity mine = CollectTest.fromMine(R.id.lay_myPublish_fm);
        ((ScrollIndicatorView) mine.findViewById(R.id.tab_p)).getItemView(tab).performClick();
        mine.findViewById(R.id.tv_base_right).performClick();
        return next(mine);
    }

    static String upload(Activity a) {
        a.findViewById(R.id.tv_base_right).performClick();
        // Idling runs the posted work of this tap, so the latest toast is the answer to this
        // upload.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static void pick(Activity a, int button, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // BaseMain refuses a second picker within a second
        a.findViewById(button).performClick();
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The bytes only make the file exist; their content is never checked.
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[]{1, 2, 3}); }
        // getNextStartedActivity consumes the picker intent just started, so each pick answers its
        // own request with the file's URI.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void recipePublishRefusesEachMissingPartInOrderThenSucceeds() throws Exception {
        Activity p = publishScreen(0);
        assertTrue(p instanceof PublishRecipe_A);
        // Each empty upload returns the toast for the first missing part, and filling that part
        // exposes the next. The order of these pairs is the order in which the form checks: name,
        // intro, picture, ingredient, step.
        assertEquals("请输入菜谱名称", upload(p));
        type(p, R.id.et_name_pr, "凉拌黄瓜");
        assertEquals("请输入菜谱简介", upload(p));
        type(p, R.id.et_note_pr, "清爽");
        assertEquals("请添加菜谱图片", upload(p));
        pick(p, R.id.tv_addimg, "dish.jpg");
        assertEquals("请添加用料", upload(p));
        type(p, R.id.et_name_itemsp, "黄瓜");
        assertEquals("请添加步骤", upload(p));
        type(p, R.id.et_note_itemcs_p, "切片拌匀");
        upload(p);
        // The successful upload goes to the server, so the looper is idled up to ten seconds
        // before reading the success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
    }

    @Test
    public void aStepPictureLeavesTheRecipePicturesInPlace() throws Exception {
        Activity p = publishScreen(0);
        BGABanner banner = p.findViewById(R.id.banner_pr);
        pick(p, R.id.tv_addimg, "a.jpg");
        pick(p, R.id.tv_addimg, "b.jpg");
        assertEquals(2, banner.getItemCount());
        // Picking through the step image button fills the step only, so one more recipe picture
        // brings the banner to 3, not 4.
        pick(p, R.id.img_itemcs_p, "step.jpg");
        pick(p, R.id.tv_addimg, "c.jpg");
        assertEquals(3, banner.getItemCount());
    }

    @Test
    public void videoPublishRefusesAMissingVideo() throws Exception {
        Activity p = publishScreen(1);
        assertTrue(p instanceof PublishVideo_A);
        type(p, R.id.et_name_pv, "凉拌黄瓜");
        type(p, R.id.et_note_pv, "清爽");
        assertEquals("请添加视频", upload(p));
        pick(p, R.id.img_addtimg_pv, "dish.mp4");
        assertEquals("请添加步骤", upload(p));
        // Closing the video clears it, so after a step is added and filled the form reports the
        // missing video again.
        p.findViewById(R.id.img_closeVideo_pv).performClick();
        p.findViewById(R.id.tv_addstep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(p, R.id.et_note_itemcs_p, "切片拌匀");
        assertEquals("请添加视频", upload(p));
    }
}
