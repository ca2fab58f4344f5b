/*
 * Checks the path of a first launch. The welcome screen starts the guide without any input, and
 * the guide's finish button opens MainActivity2 with FGHome as its first fragment.
 */
package com.selbelor.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.fg01.FGHome;
import com.selbelor.cookbook.ui.guide.Guide_A;
import com.selbelor.cookbook.ui.guide.WelCome_A;

import org.junit.Test;
import org.robolectric.Shadows;

public class StartTest extends AppTest {
    @Test
    public void launcherRoutesAFirstRunThroughTheGuideToTheMainTabs() {
        Activity welcome = start(WelCome_A.class, new Intent(Intent.ACTION_MAIN));
        Activity[] started = new Activity[1];
        // next is polled, because the welcome screen may start the guide only after main-looper
        // work has run.
        waitFor(() -> (started[0] = next(welcome)) != null);
        assertEquals(Guide_A.class, started[0].getClass());

        started[0].findViewById(R.id.tv_over_mg).performClick();
        Activity main = next(started[0]);
        assertEquals(MainActivity2.class, main.getClass());
        // Index 0 of the fragment list is the one that must be the home fragment.
        assertTrue(((MainActivity2) main).getSupportFragmentManager().getFragments().get(0) instanceof FGHome);
    }
}
