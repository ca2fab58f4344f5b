/*
 * Tests MainActivity2 and, wherever a loop covers both, MainActivity. The areas covered are tab
 * switching by radio buttons, the shown tab after recreation, the update dialog offered once when
 * the installed version is older, the APK download, and the JPush alias and tags following login
 * and the push switch. tab finds an added fragment by class, click performs a click and then
 * drains the main looper, and pushed reads the static fields JPushInterface keeps, so assertions
 * see what the app last sent. Storage permissions are granted before each test because the logo
 * and the APK are written under Const.Data_FileDirPath.
 */
package com.selbelor.cookbook.start;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.Beans.UserInfoM;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.share.Const;
import com.selbelor.cookbook.share.MessageEvent;
import com.selbelor.cookbook.ui.MainActivity;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.commom.dialog.VersionAlartDialog;
import com.selbelor.cookbook.ui.fg01.FGHome;
import com.selbelor.cookbook.ui.fg02.FGCooker;
import com.selbelor.cookbook.ui.fg03.FGRecipe;
import com.selbelor.cookbook.ui.fg04.FGVideo;
import com.selbelor.cookbook.utils.ActivityStack;
import com.selbelor.cookbook.utils.PreferencesUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTabsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantStorage() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    /**
     * Returns the first added fragment of the given class, or null if none is added, e.g. the
     * video tab before its button has ever been pressed.
     */
    private static <T> T tab(FragmentActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static void click(FragmentActivity main, int id) {
        main.findViewById(id).performClick();
        // Draining the main looper runs the fragment transaction the click posts, so tab()
        // afterwards sees the switch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void radioButtonsSwitchTabsKeepingTheOthersLogoIsSavedAndBackTwiceLeaves() {
        MainActivity2 main = start(MainActivity2.class, new Intent());
        FGHome home = tab(main, FGHome.class);
        assertTrue(home.isVisible());
        click(main, R.id.rb_main_check_03);
        FGRecipe recipe = tab(main, FGRecipe.class);
        assertTrue(recipe.isVisible() && home.isHidden());
        click(main, R.id.rb_main_check_01);
        // The same FGHome instance comes back, so tabs are hidden and shown, not replaced.
        assertSame(home, tab(main, FGHome.class));
        assertTrue(home.isVisible() && recipe.isHidden());
        // The video button was never pressed, so its fragment was never created.
        assertNull(tab(main, FGVideo.class));
        // Waits until the logo file exists with some bytes in it.
        waitFor(() -> new File(Const.Data_FileDirPath, "logophoto.png").length() > 0);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows the toast and leaves the activity open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // A second press straight after the first finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedMainScreenKeepsTheTabThatWasShownAndHidesItOnTheNextSwitch() {
        // Both main activity classes must keep the shown tab across a recreation.
        for (Class<? extends FragmentActivity> type : Arrays.asList(MainActivity2.class, MainActivity.class)) {
            ActivityController<? extends FragmentActivity> c = Robolectric.buildActivity(type, new Intent()).setup();
            click(c.get(), R.id.rb_main_check_03);
            long loaded = System.currentTimeMillis() + 1500; // the recipe tab's lists arrive before the rotation
            // waitFor serves here as a plain 1.5 second delay, since its condition turns true only
            // with time.
            waitFor(() -> System.currentTimeMillis() > loaded);
            c.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            FragmentActivity main = c.get();
            // After recreation the restored home tab is hidden and the recipe tab is the one
            // shown.
            assertTrue(tab(main, FGHome.class).isHidden() && !tab(main, FGRecipe.class).isHidden());
            click(main, R.id.rb_main_check_02);
            // The next switch must hide the restored recipe tab and show the cooker tab.
            assertTrue(tab(main, FGRecipe.class).isHidden() && !tab(main, FGCooker.class).isHidden());
        }
    }

    @Test
    public void aFirstStartOffersANewerVersionOnlyOnce() {
        // An installed versionName of 0.9 makes the server's version count as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        for (Class<? extends FragmentActivity> type : Arrays.asList(MainActivity2.class, MainActivity.class)) {
            // Dialog records and Time_Service are reset at the start of each pass, so each class
            // meets a start with Time_Service at zero.
            ShadowDialog.reset();
            PreferencesUtils.putLong(app, "Time_Service", 0);
            start(type, new Intent());
            // Waits until a nonzero Time_Service has been stored and a VersionAlartDialog has been
            // shown.
            waitFor(() -> PreferencesUtils.getLong(app, "Time_Service", 0) != 0 && ShadowDialog.getLatestDialog() instanceof VersionAlartDialog);
            long settled = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > settled);
            // After a further 1.5 seconds, exactly one version dialog may have been shown in this
            // pass; a second offer would make the count 2.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof VersionAlartDialog).count());
        }
    }

    @Test
    public void onlyANewerServerVersionOffersTheUpdateWhichDownloadsTheApk() {
        start(MainActivity2.class, new Intent());
        // With the version as packaged, the test waits for the start-up check to store
        // Time_Service and for every dialog to be closed.
        waitFor(() -> PreferencesUtils.getLong(app, "Time_Service", 0) != 0
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // None of the dialogs shown was a version dialog.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof VersionAlartDialog));

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // Clears the activity stack so that the next start runs the version check again.
        ActivityStack.getScreenManager().popAllActivitys();
        start(MainActivity2.class, new Intent());
        Dialog[] dialog = new Dialog[1];
        // Polls until the most recent dialog is the version dialog and keeps it in the one-element
        // holder.
        waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) instanceof VersionAlartDialog);
        assertTrue(((TextView) dialog[0].findViewById(R.id.tv_note_vdialog)).getText().toString().contains("修复已知问题"));
        // The cancel option is visible, so this update is offered and not forced.
        assertEquals(View.VISIBLE, dialog[0].findViewById(R.id.tv_cancle_vdialog).getVisibility());
        // Tapping update starts the download. The test ends once cookBooks.apk has bytes and the
        // dialog is no longer showing.
        dialog[0].findViewById(R.id.tv_updata_vdialog).performClick();
        File apk = new File(Const.Data_FileDirPath, "cookBooks.apk");
        waitFor(() -> apk.length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pushAliasAndTagsFollowTheLoginAndThePushSwitch() throws Exception {
        start(MainActivity2.class, new Intent());
        // While logged out, the alias is empty and the tags hold only the language tag.
        assertEquals("", pushed("sAlias"));
        assertEquals(Collections.singleton("language_zh_cn"), pushed("sTags"));

        UserInfoM user = logIn();
        EventBus.getDefault().post(new MessageEvent("EB_LoginSuccess"));
        // The login event makes the app send the alias again from the stored user, e.g. id 7 gives
        // user_id_7.
        assertEquals("user_id_" + user.getId(), pushed("sAlias"));
        // Set.equals ignores order, so only the two tags' presence is checked.
        assertEquals(new LinkedHashSet<>(Arrays.asList("user_type_" + user.getType(), "language_zh_cn")), pushed("sTags"));

        // UserISJPush set to -1 switches push off, so the next login event clears both the alias
        // and the tags.
        PreferencesUtils.putString(app, "UserISJPush", "-1");
        EventBus.getDefault().post(new MessageEvent("EB_LoginSuccess"));
        assertEquals("", pushed("sAlias"));
        assertEquals(Collections.emptySet(), pushed("sTags"));
    }

    /** What the push stand-in holds (it keeps the alias and tags the app last sent). */
    private static Object pushed(String field) throws Exception {
        // Reads a private static field by reflection; get(null) works because the field is static.
        Field f = JPushInterface.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }
}
