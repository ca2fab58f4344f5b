/*
 * Drives a whole app start under Robolectric and prints each screen's visible texts as it changes.
 * It launches the launcher screen, jumps the guide to its third page and taps its finish button,
 * then watches the screen that opens. It then closes every screen and launches again, following
 * each screen that watch returns until one stays unchanged.
 */
package com.selbelor.cookbook;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.selbelor.cookbook.ui.guide.WelCome_A;
import com.selbelor.cookbook.utils.ActivityStack;
import com.selbelor.cookbook.widget.WaitDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The README start command's host part: starts the app as Android would and prints what each screen shows. */
public class StartApp extends AppTest {
    @Test
    public void run() {
        System.out.println("Replacement server: " + server.baseUrl());
        // The storage permissions are granted up front, so the shadowed application reports them
        // as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        Activity guide = watch(launch());
        ((ViewPager) guide.findViewById(R.id.in_viewpager)).setCurrentItem(2, false);
        // Watches the guide again once it shows its third page, index 2.
        watch(guide);
        guide.findViewById(R.id.tv_over_mg).performClick();
        watch(next(guide));
        System.out.println("-- second start");
        ActivityStack.getScreenManager().popAllActivitys();
        // The empty loop body is intended: each pass watches the screen that the previous one
        // opened, and it ends when watch returns null.
        for (Activity a = watch(launch()); a != null; a = watch(a)) ;
    }

    private static Activity launch() {
        return start(WelCome_A.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Runs the screen's requests and timers, printing what it shows on each change, until it opens another
     *  screen (returned) or stays unchanged for 4 s (null). */
    private static Activity watch(Activity screen) {
        // Single-element arrays let the lambda below write results that it could not assign to
        // captured locals.
        Activity[] to = new Activity[1];
        String[] shown = {null};
        long[] since = {0};
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String now = screen.getClass().getSimpleName() + ": " + visibleTexts(screen.getWindow().getDecorView());
            // While a WaitDialog shows, nothing is printed and the 4-second quiet clock does not
            // count.
            boolean loading = ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof WaitDialog && d.isShowing());
            if (!loading && !now.equals(shown[0])) {
                System.out.println(shown[0] = now);
                since[0] = System.currentTimeMillis();
            }
            // Each printed change resets the quiet clock. A screen that keeps changing, or keeps
            // loading, past waitFor's 15-second limit fails the run.
            return (to[0] = next(screen)) != null || !loading && System.currentTimeMillis() - since[0] > 4000;
        });
        return to[0];
    }
}
