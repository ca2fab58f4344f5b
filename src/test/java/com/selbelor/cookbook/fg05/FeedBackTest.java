/*
 * Drives the feedback form end to end under Robolectric and then checks what the stub server
 * stored. The first test starts from the main tabs and opens the form. It picks three images
 * through one multi-select result, removes the middle one, and submits with text. It then reads
 * the entry back through the API and through the list screen. The second test checks that
 * whitespace-only text is refused with a toast and that plain text is sent with no images. Both
 * tests log in first, because myFeedback lists the logged-in user's feedback.
 */
package com.selbelor.cookbook.fg05;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.Beans.FeedBackListM;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.fg05.view.FeedBack_A;

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedBackTest extends AppTest {
    /**
     * Calls the feedback list endpoint synchronously with the argument "1" and unwraps the data
     * wrapper twice to reach the rows. execute() blocks, so callers use it only after the form has
     * finished submitting.
     */
    static List<FeedBackListM.DataBean> myFeedback() throws Exception {
        return RetrofitUtils.INSTANCE.getApiService(RuntimeEnvironment.getApplication(), true)
                .API_FeedbackList("1").execute().body().getData().getData();
    }

    @Test
    public void feedbackWithTwoImagesFromTheMineTabReachesMyList() throws Exception {
        logIn();
        Activity main = start(MainActivity2.class, new Intent());
        // Clicks the fifth tab and idles the main looper so the fragment switch completes before a
        // row inside it is clicked.
        main.findViewById(R.id.rb_main_check_05).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.lay_myFeedBack_fm).performClick();
        Activity a;
        // Skips any activities started before the feedback form and keeps taking the next one
        // until a FeedBack_A turns up.
        do a = next(main); while (!(a instanceof FeedBack_A));
        FeedBack_A fb = (FeedBack_A) a;
        RecyclerView grid = fb.findViewById(R.id.rlv_img_fb);
        // With no images yet, the first grid cell opens the picker for a result; that request is
        // answered below.
        grid.getChildAt(0).performClick();
        ClipData clip = null;
        // Writes three small files to the cache dir and joins them into one ClipData. The first
        // file creates it and each later one is added as an item, so the result carries a, b and c
        // in that order.
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File f = new File(fb.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(name.getBytes()); }
            if (clip == null) clip = ClipData.newRawUri("", Uri.fromFile(f)); else clip.addItem(new ClipData.Item(Uri.fromFile(f)));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Answers the exact intent the form started with RESULT_OK and the clip, as a multi-select
        // picker would.
        shadowOf(fb).receiveResult(shadowOf(fb).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        // With images in the grid, tapping the first cell shows a dialog instead of starting the
        // picker again.
        grid.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((ViewGroup) grid.getChildAt(1)).getChildAt(1).performClick(); // b.png's delete mark
        // the paths to upload follow the selection
        Field paths = FeedBack_A.class.getDeclaredField("imagesPath");
        // imagesPath is private, so reflection reads it; the wait ends once removing b leaves two
        // paths.
        paths.setAccessible(true);
        waitFor(() -> ((List<?>) paths.get(fb)).size() == 2);
        ((EditText) fb.findViewById(R.id.et_fb)).setText("Two pictures");
        fb.findViewById(R.id.btn_submit_fb).performClick();
        // Submitting uploads in the background, and the form finishing marks the end of the
        // upload.
        waitFor(fb::isFinishing);

        // The newest entry comes first. Its images are server URLs for a and then c, matching the
        // selection after b was removed.
        List<FeedBackListM.DataBean.SmetaBean> imgs = myFeedback().get(0).getSmeta();
        assertEquals(2, imgs.size());
        assertTrue(imgs.get(0).getUrl().startsWith(server.baseUrl()) && imgs.get(0).getUrl().endsWith("/a.png"));
        assertTrue(imgs.get(1).getUrl().endsWith("/c.png"));
        // The title bar's right action opens the user's feedback list, where the new entry must be
        // the only row.
        fb.findViewById(R.id.tv_base_right).performClick();
        Activity list = next(fb);
        RecyclerView rows = list.findViewById(R.id.rlv_base_fl);
        waitFor(() -> rows.getChildCount() == 1);
        assertTrue(visibleTexts(rows).containsAll(Arrays.asList("待回复", "Two pictures")));
        // The row's nested image grid holds exactly the two uploaded pictures.
        assertEquals(2, ((RecyclerView) rows.getChildAt(0).findViewById(R.id.rlv_itemfl)).getAdapter().getItemCount());
    }

    @Test
    public void blankFeedbackIsRefusedAndTextAloneIsSent() throws Exception {
        logIn();
        FeedBack_A fb = start(FeedBack_A.class, new Intent());
        EditText text = fb.findViewById(R.id.et_fb);
        // Spaces alone count as blank: the toast equals the FeedBack_hint string and the form
        // stays open.
        text.setText("   ");
        fb.findViewById(R.id.btn_submit_fb).performClick();
        assertEquals(fb.getString(R.string.FeedBack_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(fb.isFinishing());

        text.setText("Just words");
        fb.findViewById(R.id.btn_submit_fb).performClick();
        waitFor(fb::isFinishing);
        List<FeedBackListM.DataBean> mine = myFeedback();
        // Exactly one entry with an empty image list shows the text went out without pictures.
        assertEquals(1, mine.size());
        assertEquals("Just words", mine.get(0).getContent());
        assertTrue(mine.get(0).getSmeta().isEmpty());
    }
}
