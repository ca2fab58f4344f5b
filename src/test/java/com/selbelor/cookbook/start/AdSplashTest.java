/*
 * Follows the launch path from WelCome_A. A first start routes to the guide while ad data is
 * fetched into preferences. Later starts route to AdFlash_A and its countdown: tapping the image
 * opens a web page and then the main screen, and tapping the countdown skips to the main screen.
 * launch clears the activity stack before each start so that every run begins fresh, and countdown
 * waits until the skip text has been written before a test acts on it.
 */
package com.selbelor.cookbook.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.commom.CommonWebCopy_A;
import com.selbelor.cookbook.ui.guide.AdFlash_A;
import com.selbelor.cookbook.ui.guide.WelCome_A;
import com.selbelor.cookbook.utils.ActivityStack;
import com.selbelor.cookbook.utils.PreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdSplashTest extends AppTest {
    /** Starts the app afresh at its launcher screen; returns the screen the splash routes to. */
    private static Activity launch() {
        ActivityStack.getScreenManager().popAllActivitys();
        Activity splash = start(WelCome_A.class, new Intent(Intent.ACTION_MAIN));
        // A one-element array lets the lambda hand back the routed screen; waitFor keeps retrying
        // until next(splash) is no longer null.
        Activity[] to = new Activity[1];
        waitFor(() -> (to[0] = next(splash)) != null);
        return to[0];
    }

    private static TextView countdown(Activity ad) {
        assertEquals(AdFlash_A.class, ad.getClass());
        TextView time = ad.findViewById(R.id.tv_time_flash);
        // the countdown shows the view before its first tick writes the text
        waitFor(() -> time.getVisibility() == View.VISIBLE && time.length() > 0);
        // The text must be the skip word followed by a single digit from 1 to 5.
        assertTrue(time.getText().toString().matches("跳过 [1-5]"));
        return time;
    }

    @Test
    public void laterLaunchesShowTheStoredAdsInTurnWithTapThroughAndSkip() {
        Context ctx = RuntimeEnvironment.getApplication();
        launch(); // first run: the guide, while the ad data is fetched
        // Later launches can show an ad only after AdData has been stored, so the test waits for
        // it here.
        waitFor(() -> PreferencesUtils.getObject(ctx, "AdData") != null);

        Activity ad = launch();
        countdown(ad);
        ad.findViewById(R.id.img_flash).performClick();
        // Both intents come from the single image tap and are checked in order: the web page
        // first, then the main screen.
        assertEquals(CommonWebCopy_A.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity2.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());

        Activity ad2 = launch();
        countdown(ad2).performClick();
        // Moves the looper clock forward two seconds so that work posted by the skip tap runs
        // before next is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity2.class, next(ad2).getClass());
    }
}
