package com.selbelor.cookbook.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.fg05.set.ResetPW_A;
import com.selbelor.cookbook.ui.fg05.set.Setting_A;

import java.time.Duration;

import org.junit.Test;

public class BaseMainTest extends AppTest {
    @Test
    public void aScreenShowsItsLayoutInsideRootLayoutUnderItsTitle() {
        logIn();
        Activity a = start(Setting_A.class, new Intent());
        ViewGroup root = a.findViewById(R.id.rootLayout);
        assertNotNull(root.findViewById(R.id.lay_changepw_set));
        assertEquals(a.getString(R.string.Ti_Setting), ((TextView) a.findViewById(R.id.tv_base_title)).getText().toString());
    }

    @Test
    public void theSameScreenIsNotLaunchedTwiceWithinASecond() {
        logIn();
        Activity a = start(Setting_A.class, new Intent());
        a.startActivity(new Intent(a, ResetPW_A.class));
        a.startActivity(new Intent(a, ResetPW_A.class));
        assertNotNull(shadowOf(a).getNextStartedActivity());
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.startActivity(new Intent(a, ResetPW_A.class));
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }
}
