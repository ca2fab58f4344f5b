/*
 * Drives the language picker and checks which language the app uses afterwards. choose opens
 * LanguageSelect_A, lays its list out at a fixed 1080x1920 size, taps the given row and confirms
 * the dialog through SettingTest.press. homeTab reads the first bottom tab's label, so a test can
 * tell the main screen's language from it. The tests rely on row 0 being the language already in
 * use and row 1 being English.
 */
package com.selbelor.cookbook.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.fg05.view.LanguageSelect_A;

import org.junit.Test;

public class LanguageTest extends AppTest {
    static Activity choose(int row) {
        Activity a = start(LanguageSelect_A.class, new Intent());
        RecyclerView list = a.findViewById(R.id.rlv_ls);
        // The RecyclerView creates no child rows until it is measured and laid out, so without
        // these two calls getChildAt(row) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(row).performClick();
        SettingTest.press(a.getString(R.string.sure));
        return a;
    }

    static String homeTab(Activity main) {
        return ((TextView) main.findViewById(R.id.rb_main_check_01)).getText().toString();
    }

    @Test
    public void switchingToEnglishRestartsTheAppInEnglishAndBack() {
        Activity a = choose(1);
        Activity main = next(a);
        assertEquals(MainActivity2.class, main.getClass());
        assertEquals("Home", homeTab(main));
        main.findViewById(R.id.rb_main_check_05).performClick();
        waitFor(() -> main.findViewById(R.id.tv_name_fm) != null);
        assertTrue(visibleTexts(main.findViewById(R.id.lay_refresh_fgmine)).containsAll(
                java.util.Arrays.asList("Log in now", "My collections", "Help center", "Language")));

        // Choosing row 0 again switches the first tab's label back to the Chinese text.
        assertEquals("首页", homeTab(next(choose(0))));
    }

    @Test
    public void choosingTheLanguageInUseOnlyCloses() {
        Activity a = choose(0);
        // Row 0 is the language already in use, so the picker only finishes and starts no other
        // activity.
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
