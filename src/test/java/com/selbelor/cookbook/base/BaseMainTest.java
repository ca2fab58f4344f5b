/*
 * Checks behaviour shared by screens, using the settings screen. It checks that the screen's
 * layout is placed inside rootLayout under the title text, that a repeated launch of the same
 * screen within a second is dropped, and that the lost-network banner shows and then goes away as
 * connectivity broadcasts arrive. Each test logs a new user in first.
 */
package com.selbelor.cookbook.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.fg05.set.ResetPW_A;
import com.selbelor.cookbook.ui.fg05.set.Setting_A;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

public class BaseMainTest extends AppTest {
    @Test
    public void aScreenShowsItsLayoutInsideRootLayoutUnderItsTitle() {
        logIn();
        Activity a = start(Setting_A.class, new Intent());
        ViewGroup root = a.findViewById(R.id.rootLayout);
        // The settings layout must be found inside rootLayout, not just anywhere in the window.
        assertNotNull(root.findViewById(R.id.lay_changepw_set));
        assertEquals(a.getString(R.string.Ti_Setting), ((TextView) a.findViewById(R.id.tv_base_title)).getText().toString());
    }

    @Test
    public void theSameScreenIsNotLaunchedTwiceWithinASecond() {
        logIn();
        Activity a = start(Setting_A.class, new Intent());
        a.startActivity(new Intent(a, ResetPW_A.class));
        a.startActivity(new Intent(a, ResetPW_A.class));
        // Only the first of the two quick launches reaches the started-activity queue; the second
        // is dropped.
        assertNotNull(shadowOf(a).getNextStartedActivity());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Advances the main looper's clock by two seconds, past the one-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.startActivity(new Intent(a, ResetPW_A.class));
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theLostNetworkBannerGoesWhenTheNetworkReturns() {
        logIn();
        Activity a = start(Setting_A.class, new Intent());
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the connected state can be put back afterwards.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        String lost = "当前网络异常，请您检查网络设置";
        // A null active network stands for no connection when the broadcast below is handled.
        net.setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTexts(a.getWindow().getDecorView()).contains(lost));
        net.setActiveNetworkInfo(connected);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A second of looper time lets any delayed hiding of the banner run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(visibleTexts(a.getWindow().getDecorView()).contains(lost));
    }
}
