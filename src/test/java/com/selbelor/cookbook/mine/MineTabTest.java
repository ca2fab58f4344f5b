/*
 * Tests the fifth bottom tab of MainActivity2: its user header, its entries and the pages they
 * open. mineTab starts the main screen, taps that tab and waits until the name view exists,
 * because the tab's view is built after the click. rename sets the nickname directly through the
 * API service, so the tab's text can be compared with what the server holds. Tests that need a
 * user call logIn before mineTab.
 */
package com.selbelor.cookbook.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.commom.CommonWebCopy_A;
import com.selbelor.cookbook.ui.commom.dialog.ShareDialog;
import com.selbelor.cookbook.ui.guide.LoginPW_A;
import com.selbelor.cookbook.utils.PreferencesUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MineTabTest extends AppTest {
    static Activity mineTab() {
        Activity main = start(MainActivity2.class, new Intent());
        main.findViewById(R.id.rb_main_check_05).performClick();
        // findViewById returns null until the tab's layout is inflated, so the wait has to come
        // before any test reads the header.
        waitFor(() -> main.findViewById(R.id.tv_name_fm) != null);
        return main;
    }

    static void rename(String name) throws Exception {
        // execute() runs the call on the calling thread, so the new nickname is on the server
        // before rename returns.
        RetrofitUtils.INSTANCE.getApiService(RuntimeEnvironment.getApplication(), true)
                .API_SetInfo(Collections.singletonMap("nickname", name)).execute();
    }

    static String name(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_name_fm)).getText().toString();
    }

    @Test
    public void mineTabShowsTheServersUserAndOpensTheProductPage() throws Exception {
        logIn();
        rename("厨房新人");
        Activity main = mineTab();
        waitFor(() -> name(main).equals("厨房新人"));
        // While a user is logged in this entry is GONE; the logged-out test below finds it
        // VISIBLE.
        assertEquals(View.GONE, main.findViewById(R.id.lay_myPublish_fm).getVisibility());

        // This rename reaches the open tab only through the pull-to-refresh started by autoRefresh
        // on the next line.
        rename("厨房达人");
        ((SmartRefreshLayout) main.findViewById(R.id.lay_refresh_fgmine)).autoRefresh();
        waitFor(() -> name(main).equals("厨房达人"));

        // The click is retried inside the wait until it starts an activity, because an early click
        // may start nothing.
        waitFor(() -> { main.findViewById(R.id.img_product_fm).performClick(); return shadowOf(main).peekNextStartedActivity() != null; });
        Intent web = shadowOf(main).peekNextStartedActivity();
        assertEquals(103, web.getIntExtra("WebType", 0));
        assertTrue(web.getStringExtra("WebInfo").endsWith("/h5/app"));
        Activity page = next(main);
        // On the web page, the right-hand title button opens the share dialog.
        page.findViewById(R.id.img_base_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void answersThatArriveAfterTheScreenIsClosedAreDropped() {
        logIn();
        ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup();
        // Waits until the home tab lists a known recipe before switching tabs, so the first screen
        // has loaded before the tab change.
        waitFor(() -> visibleTexts(c.get().findViewById(R.id.lay_frg_main)).contains("戚风蛋糕"));
        c.get().findViewById(R.id.rb_main_check_05).performClick();
        // Running the pending transactions creates the tab's view at once, so its requests are
        // already sent when the activity is destroyed on the next line.
        c.get().getSupportFragmentManager().executePendingTransactions();
        c.pause().stop().destroy();
        // the user info and banner answers come in after the mine tab's view is gone, and change nothing
        long end = System.currentTimeMillis() + 1000;
        // There is no assertion here; the one-second wait only gives the late answers time to be
        // handled.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void userEntriesAskForLoginAndDocumentsOpenWithout() {
        // The flag is stored before mineTab, so the tab reads it when it builds. With the flag set
        // and no user logged in, the publish entry is VISIBLE.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "APP_CheckFlag", "1");
        Activity main = mineTab();
        assertEquals(main.getString(R.string.Login_now), name(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_myPublish_fm).getVisibility());

        main.findViewById(R.id.lay_myCollect_fm).performClick();
        // Collections need a user, so without a login the tap opens the password login screen.
        assertEquals(LoginPW_A.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.lay_share_fm).performClick();
        // Sharing needs no login and opens the share dialog straight away.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        main.findViewById(R.id.lay_aboutUs_fm).performClick();
        Activity page = next(main);
        assertEquals(CommonWebCopy_A.class, page.getClass());
        // The page loads its text with loadDataWithBaseURL, so the checks read the data the
        // WebView shadow recorded. The wait covers that text arriving after the page opens.
        waitFor(() -> shadowOf((android.webkit.WebView) page.findViewById(R.id.web_base)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.web_base)).getLastLoadDataWithBaseURL().data.contains("关于我们"));
    }
}
