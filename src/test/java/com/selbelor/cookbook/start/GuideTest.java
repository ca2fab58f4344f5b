/*
 * Exercises Guide_A, a three-page pager with a finish view. The finish view shows only on the last
 * page, and clicking it opens MainActivity2. A broadcast reporting lost connectivity while the
 * guide is up puts no warning on the guide itself, but the lost-network text does appear once the
 * main screen opens.
 */
package com.selbelor.cookbook.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.guide.Guide_A;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GuideTest extends AppTest {
    @Test
    public void finishButtonShowsOnlyOnTheLastPageAndOpensTheMainTabs() {
        Guide_A guide = start(Guide_A.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.in_viewpager);
        View over = guide.findViewById(R.id.tv_over_mg);
        // in_ll must hold three children, one for each of the pages 0 to 2.
        assertEquals(3, ((ViewGroup) guide.findViewById(R.id.in_ll)).getChildCount());
        assertEquals(View.INVISIBLE, over.getVisibility());
        // With smoothScroll false the pager jumps straight to index 2, the last page, and the idle
        // that follows lets the page-change callbacks run.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, over.getVisibility());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, over.getVisibility());

        pager.setCurrentItem(2, false);
        over.performClick();
        assertEquals(MainActivity2.class, next(guide).getClass());
    }

    @Test
    public void networkLostOnTheGuideShowsTheBannerOnceTheMainTabsOpen() {
        Guide_A guide = start(Guide_A.class, new Intent());
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the shadow ConnectivityManager report no connection; the
        // broadcast below then tells registered receivers to check again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        String lost = "当前网络异常，请您检查网络设置";
        // The guide itself must not show the warning.
        assertFalse(visibleTexts(guide.getWindow().getDecorView()).contains(lost));
        guide.findViewById(R.id.tv_over_mg).performClick();
        Activity main = next(guide);
        // The main screen shows the warning as soon as it opens, so the loss reported during the
        // guide carries over to it.
        assertTrue(visibleTexts(main.getWindow().getDecorView()).contains(lost));
    }
}
