/*
 * Tests the settings screen and holds the dialog helpers that other tests use. press looks for the
 * first view in the latest dialog whose text equals the given string, clicks it and idles the main
 * looper for a second so the dialog's action can finish. click does the depth-first search and
 * reports whether it clicked anything. The tests cover clearing the image cache, the update check
 * and logout with both dialog answers.
 */
package com.selbelor.cookbook.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.fg05.set.Setting_A;
import com.selbelor.cookbook.ui.guide.LoginPW_A;
import com.selbelor.cookbook.utils.LUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTest {
    public static void press(String text) {
        // If no view has the text, nothing is clicked and press still idles without failing.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static boolean click(View v, String text) {
        // contentEquals compares with the CharSequence directly, so styled text matches too. The
        // result is performClick's return value, which is true only when a click listener ran.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void clearCacheEmptiesTheImageCache() throws Exception {
        Glide.tearDown();
        Context app = RuntimeEnvironment.getApplication();
        File image = new File(app.getCacheDir(), "image_manager_disk_cache/cached.0");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // 2048 bytes are exactly 2 KB, which the screen must show as "2.0KB".
            out.write(new byte[2048]);
        }
        logIn();
        // The storage permission is granted before the screen opens, so no permission request gets
        // in the way of the size reading or the clearing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity set = start(Setting_A.class, new Intent());
        TextView size = set.findViewById(R.id.tv_cache_set);
        assertEquals("2.0KB", size.getText().toString());
        set.findViewById(R.id.lay_cache_set).performClick();
        press(set.getString(R.string.sure));
        waitFor(() -> !image.exists());
        // Once the file is gone the size label reads "0.0B".
        assertEquals("0.0B", size.getText().toString());
    }

    @Test
    public void updateCheckAndLogoutAfterConfirm() {
        logIn();
        Activity set = start(Setting_A.class, new Intent());
        set.findViewById(R.id.lay_version_set).performClick();
        waitFor(() -> set.getString(R.string.VersionEmpty).equals(ShadowToast.getTextOfLatestToast()));
        // With no newer version reported, the update badge stays GONE.
        assertEquals(View.GONE, set.findViewById(R.id.img_tag_set).getVisibility());

        set.findViewById(R.id.tv_exit_set).performClick();
        // Choosing the ignore answer cancels the logout: no activity starts and the settings
        // screen stays open.
        press(set.getString(R.string.ignoreNote));
        assertNull(shadowOf(set).getNextStartedActivity());
        assertFalse(set.isFinishing());

        set.findViewById(R.id.tv_exit_set).performClick();
        press(set.getString(R.string.sure));
        // Confirming logs the user out, closes settings and opens the password login screen.
        assertTrue(set.isFinishing());
        Activity login = next(set);
        assertEquals(LoginPW_A.class, login.getClass());
        assertFalse(LUtils.JudgeUserLogin(login));
    }
}
