/*
 * Opens an article as a logged-in user and checks its title and body. It then likes the article
 * and unlikes it, checking the label each time. It publishes a comment from the edit dialog and
 * checks that the all-comments link starts the comment list with Time 1.
 */
package com.selbelor.cookbook.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.fg01.view.ComentList_A;
import com.selbelor.cookbook.ui.fg01.view.TxtDetail_A;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TxtDetailTest extends AppTest {
    @Test
    public void anArticleShowsItsBodyAndALikeChangesItsCount() {
        logIn();
        Activity a = start(TxtDetail_A.class, new Intent().putExtra("Title", "2"));
        TextView title = a.findViewById(R.id.tv_title_td), zan = a.findViewById(R.id.tv_zan_bottom_td);
        waitFor(() -> title.getText().toString().equals("怎样熬一锅好汤"));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.web_td)).getLastLoadDataWithBaseURL().data.contains("小火慢炖"));
        // Strips every non-digit from the label to get the count, then checks the label equals the
        // Zan string formatted with it. A label whose only digits are 12, for example, gives likes
        // = 12.
        int likes = Integer.parseInt(zan.getText().toString().replaceAll("\\D", ""));
        assertEquals(a.getString(R.string.Zan, String.valueOf(likes)), zan.getText().toString());

        a.findViewById(R.id.lay_zan_bottom_td).performClick();
        // A like switches the label to ZanEd with the count plus one, and a second tap restores
        // Zan with the original count.
        waitFor(() -> zan.getText().toString().equals(a.getString(R.string.ZanEd, String.valueOf(likes + 1))));
        settle();
        a.findViewById(R.id.lay_zan_bottom_td).performClick();
        waitFor(() -> zan.getText().toString().equals(a.getString(R.string.Zan, String.valueOf(likes))));

        a.findViewById(R.id.lay_pj_bottom_td).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_eb_dialog)).setText("火候写得清楚");
        edit.findViewById(R.id.tv_publish_dialog).performClick();
        // The comment must show up in the comments section of the page after publishing.
        waitFor(() -> visibleTexts(a.findViewById(R.id.lay_pj_td)).contains("火候写得清楚"));

        a.findViewById(R.id.tv_allpj_td).performClick();
        Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals(ComentList_A.class.getName(), all.getComponent().getClassName());
        assertEquals(1, all.getIntExtra("Time", 0));
    }
}
