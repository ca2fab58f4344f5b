/*
 * Tests the personal info screen against the server. pick uses list to find the ListView inside
 * the latest dialog, clicks one item and idles the main looper for a second, so the work that
 * click starts can run. me fetches the current user synchronously, so each change can be checked
 * on the server side. shownAvatar reads the model of the request object stored as the avatar
 * view's tag, which gives the source the view is showing. Each test logs in before starting
 * PersionInfo_A.
 */
package com.selbelor.cookbook.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.Beans.UserInfoM;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.fg05.pinfo.PersionInfo_A;
import com.selbelor.cookbook.utils.LUtils;

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Objects;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersionInfoTest extends AppTest {
    static UserInfoM me() throws Exception {
        return RetrofitUtils.INSTANCE.getApiService(RuntimeEnvironment.getApplication(), true).API_UserInfo().execute().body().getData();
    }

    static void pick(int item) {
        ListView list = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // performItemClick needs a row view, so getView(item, null, list) builds one from the
        // adapter even when the dialog's list has not laid out its rows.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static ListView list(View v) {
        // The search is depth-first and returns the first ListView it meets, or null when the tree
        // holds none.
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    static Object shownAvatar(Activity a) throws Exception {
        Object request = a.findViewById(R.id.img_head_pi).getTag();
        // The private model field is read through reflection. A null tag or a tag class without
        // that field throws here.
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void aNewAvatarUploadsAndTheServerKeepsItsUrl() throws Exception {
        logIn();
        Activity a = start(PersionInfo_A.class, new Intent());
        a.findViewById(R.id.tv_uphead_pi).performClick();
        // The avatar tap asks for permissions first. The test grants them on the shadow
        // application and then delivers the result itself, because no permission prompt appears
        // under Robolectric.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Item 1 of the chooser dialog opens the album; the next lines confirm this through the
        // GET_CONTENT action.
        pick(1);
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Four bytes only give the file some content to upload.
            out.write(new byte[]{1, 2, 3, 4});
        }
        Intent picked = new Intent().setData(Uri.fromFile(photo));
        offline(() -> shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, picked));
        // the upload failed, so the stored avatar shows again instead of the picked one
        waitFor(() -> Objects.equals(LUtils.getUserData(a).getLogo(), shownAvatar(a)));

        a.findViewById(R.id.tv_uphead_pi).performClick();
        pick(1);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // This time the result is delivered outside offline, and the server then reports a logo
        // URL ending in the picked file's name.
        waitFor(() -> me().getLogo().endsWith("/me.png"));
    }

    @Test
    public void nicknameSexAndAreaReachTheServer() throws Exception {
        logIn();
        Activity a = start(PersionInfo_A.class, new Intent());
        a.findViewById(R.id.lay_nickname_pi).performClick();
        Activity change = next(a);
        EditText field = change.findViewById(R.id.et_name_cn);
        field.setText("   ");
        change.findViewById(R.id.btn_cn).performClick();
        // A nickname of only spaces counts as empty: a toast is shown and the screen stays open.
        assertEquals(change.getString(R.string.Toast_InputNickname), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        field.setText("小厨神");
        change.findViewById(R.id.btn_cn).performClick();
        waitFor(change::isFinishing);
        assertEquals("小厨神", me().getNickname());
        // The info screen shows the new name without being restarted.
        assertEquals("小厨神", ((TextView) a.findViewById(R.id.tv_nickname_pi)).getText().toString());

        a.findViewById(R.id.lay_sex_pi).performClick();
        // Item 1 of the sex dialog is stored on the server as "2".
        pick(1);
        waitFor(() -> "2".equals(me().getSex()));

        a.findViewById(R.id.lay_ads_pi).performClick();
        for (int level = 0; level < 3; level++) {
            // Each level of the area picker fills its list only after its data arrives, so every
            // round waits for a non-empty adapter before taking the first entry. Three rounds
            // build the three-part area checked below.
            waitFor(() -> list(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getAdapter().getCount() > 0);
            pick(0);
        }
        waitFor(() -> "广东省 广州市 天河区".equals(me().getArea_merger_name()));
        // startsWith allows the screen to show more text after the area.
        assertTrue(((TextView) a.findViewById(R.id.tv_ads_pi)).getText().toString().startsWith("广东省 广州市 天河区"));
    }
}
