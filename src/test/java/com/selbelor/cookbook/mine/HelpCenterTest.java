package com.selbelor.cookbook.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.commom.CommonWebCopy_A;
import com.selbelor.cookbook.ui.commom.CommonWeb_A;
import com.selbelor.cookbook.ui.fg05.view.HelpCenter_A;
import com.selbelor.cookbook.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Checks the web screens. The help center opens an article in CommonWebCopy_A under the help
 * center title. Each WebType shows its own content: inline HTML, a URL, the server's agreement or
 * a message. Opening a message stores a read time, and the close button finishes a page. shown
 * returns the last data loaded into the page's WebView, which is null until something was loaded.
 */
public class HelpCenterTest extends AppTest {
    static ShadowWebView.LoadDataWithBaseURL shown(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_base)).getLastLoadDataWithBaseURL();
    }

    static Activity web(int type, String info) {
        // Starts the copy web screen with the given type and info and an empty title.
        return start(CommonWebCopy_A.class, new Intent().putExtra("WebType", type).putExtra("WebTitle", "").putExtra("WebInfo", info));
    }

    @Test
    public void aHelpArticleOpensWithItsBody() {
        Activity help = start(HelpCenter_A.class, new Intent());
        RecyclerView list = help.findViewById(R.id.rlv_hc);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out by hand makes the list create its child rows, so the article
        // can be found by its text.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i)).getText().toString().equals("如何收藏菜谱")) list.getChildAt(i).performClick();
        Activity page = next(help);
        assertEquals(CommonWebCopy_A.class, page.getClass());
        waitFor(() -> shown(page) != null);
        assertTrue(shown(page).data.contains("我的收藏"));
        assertEquals(help.getString(R.string.HelpCenter), ((TextView) page.findViewById(R.id.tv_base_title)).getText().toString());
    }

    @Test
    public void eachPageTypeShowsItsOwnContent() {
        // Type 1 loads the info as HTML data, while types 100 and 0 load it as a URL, in both web
        // screens.
        assertEquals("<b>hi</b>", shown(web(1, "<b>hi</b>")).data);
        assertEquals(server.baseUrl() + "h5/app", shadowOf((WebView) web(100, server.baseUrl() + "h5/app").findViewById(R.id.web_base)).getLastLoadedUrl());
        assertEquals(server.baseUrl() + "h5/app", shadowOf((WebView) web(0, server.baseUrl() + "h5/app").findViewById(R.id.web_base)).getLastLoadedUrl());
        Activity other = start(CommonWeb_A.class, new Intent().putExtra("WebType", 0).putExtra("WebTitle", "").putExtra("WebInfo", server.baseUrl() + "h5/app"));
        assertEquals(server.baseUrl() + "h5/app", shadowOf((WebView) other.findViewById(R.id.web_base)).getLastLoadedUrl());

        Activity agreement = web(2, "");
        // Type 2 ignores the info and loads the agreement from the server.
        waitFor(() -> shown(agreement) != null && shown(agreement).data.contains("用户协议"));

        // With timedis set, opening message 5 stores a Time_MsgCounts at least that large;
        // HomeTest's badge reads this value as the last-read time.
        PreferencesUtils.putLong(RuntimeEnvironment.getApplication(), "timedis", 1700000000L);
        Activity message = web(104, "5");
        waitFor(() -> shown(message) != null && shown(message).data.contains("番茄炒蛋"));
        assertTrue(PreferencesUtils.getLong(message, "Time_MsgCounts") >= 1700000000L);

        Activity product = web(103, server.baseUrl() + "h5/app");
        // The close button on a type 103 page finishes the screen.
        product.findViewById(R.id.img_base_close).performClick();
        assertTrue(product.isFinishing());
    }
}
