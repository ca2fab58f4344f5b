/*
 * Tests the recipe detail screen. openRecipe opens it from the matching card on the recipes tab
 * and waits until the step list has items, so callers get a loaded page. text reads a TextView,
 * and serverInfo fetches a recipe synchronously so counts and flags can be checked on the server.
 * Recipe "4" is the one titled 番茄炒蛋, as its share link shows. shownPicture uses reflection to read
 * the URL held by the pager page now in view. Tests that change server state log in first and call
 * settle between taps.
 */
package com.selbelor.cookbook.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.Beans.ProInfoM;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.comment.CommentsTest;
import com.selbelor.cookbook.ui.fg02.view.CookerHome_A;
import com.selbelor.cookbook.ui.fg03.view.RecipeDetail_A;

import java.util.Arrays;
import java.util.List;

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RecipeDetailTest extends AppTest {
    /** Opens a recipe's detail from its card on the recipes tab and waits until its steps show. */
    public static Activity openRecipe(String title) {
        Activity main = RecipeTabTest.recipesTab();
        CommentsTest.row(main.findViewById(R.id.rlv_fg03), title).performClick();
        Activity d = next(main);
        assertEquals(RecipeDetail_A.class, d.getClass());
        waitFor(() -> ((RecyclerView) d.findViewById(R.id.rlv_step_rd)).getAdapter().getItemCount() > 0);
        return d;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ProInfoM serverInfo(String id) throws Exception {
        return RetrofitUtils.INSTANCE.getApiService(RuntimeEnvironment.getApplication(), true).API_ProInfo(id).execute().body().getData();
    }

    @Test
    public void detailShowsSeasoningsStepsAndLatestComments() {
        logIn();
        // Four comments go to recipe "6", which is opened below, so the bottom bar must read 评论 4.
        for (int i = 1; i <= 4; i++) CommentsTest.comment("6", "", "面包评论" + i);
        Activity d = openRecipe("全麦面包");
        View root = d.getWindow().getDecorView();
        // Waits for both the newest comment and the related recipe, because they can arrive after
        // the steps.
        waitFor(() -> visibleTexts(root).containsAll(Arrays.asList("面包评论4", "番茄炒蛋")));
        List<String> shown = visibleTexts(root);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("全麦面包", "全麦粉", "300克", "揉面至出膜", "面包评论2", "相关菜谱", "番茄炒蛋")));
        // 面包评论2 and 面包评论4 are shown but the oldest comment, 面包评论1, is not, so the preview holds
        // only the newest comments.
        assertFalse(shown.contains("面包评论1"));
        assertEquals("评论 4", text(d, R.id.tv_pj_bottomRd));
    }

    @Test
    public void likeAndCollectChangeTheCountsAndTheServerAndASecondTapUndoes() throws Exception {
        logIn();
        Activity d = openRecipe("番茄炒蛋");
        // The expected labels are derived from the server's counts read before any tap. With 10
        // likes, the first tap must show "已赞 11" and the second "赞 10".
        int likes = Integer.parseInt(serverInfo("4").getLike_num()), collects = Integer.parseInt(serverInfo("4").getCollect_num());
        d.findViewById(R.id.lay_zan_bottomRd).performClick();
        waitFor(() -> text(d, R.id.tv_zan_bottomRd).equals("已赞 " + (likes + 1)));
        assertEquals("1", serverInfo("4").getIs_like());
        settle();
        d.findViewById(R.id.lay_collect_bottomRd).performClick();
        waitFor(() -> text(d, R.id.tv_collect_bottomRd).equals("已收藏 " + (collects + 1)));
        assertEquals("1", serverInfo("4").getIs_collect());

        settle();
        d.findViewById(R.id.lay_zan_bottomRd).performClick();
        waitFor(() -> text(d, R.id.tv_zan_bottomRd).equals("赞 " + likes));
        settle();
        d.findViewById(R.id.lay_collect_bottomRd).performClick();
        waitFor(() -> text(d, R.id.tv_collect_bottomRd).equals("收藏 " + collects));
        // After the second taps, both flags read "0" on the server again.
        assertEquals("0", serverInfo("4").getIs_like());
        assertEquals("0", serverInfo("4").getIs_collect());
    }

    @Test
    public void cookCardOpensTheCookAndFollowToggles() throws Exception {
        logIn();
        Activity d = openRecipe("番茄炒蛋");
        waitFor(() -> text(d, R.id.tv_cookerAttend_rd).equals("关注"));
        d.findViewById(R.id.lay_cookerAttend_rd).performClick();
        waitFor(() -> text(d, R.id.tv_cookerAttend_rd).equals("已关注"));
        // Following sets is_collect on the cook's user_info, not on the recipe itself.
        assertEquals("1", serverInfo("4").getUser_info().getIs_collect());
        settle();
        d.findViewById(R.id.lay_cookerAttend_rd).performClick();
        waitFor(() -> text(d, R.id.tv_cookerAttend_rd).equals("关注"));

        d.findViewById(R.id.lay_cookerInfo_rd).performClick();
        // The cook card only starts CookerHome_A; the test checks the intent and does not open the
        // screen.
        Intent cook = shadowOf(d).getNextStartedActivity();
        assertEquals(CookerHome_A.class.getName(), cook.getComponent().getClassName());
    }

    @Test
    public void aCommentTypedInTheSheetAppearsAndAnEmptyOneIsNotSent() {
        logIn();
        Activity d = openRecipe("番茄炒蛋");
        d.findViewById(R.id.lay_pj_bottomRd).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText input = sheet.findViewById(R.id.et_eb_dialog);
        input.setText("  ");
        sheet.findViewById(R.id.tv_publish_dialog).performClick();
        // A blank comment leaves the sheet open.
        assertTrue(sheet.isShowing());

        input.setText("番茄要熟透");
        sheet.findViewById(R.id.tv_publish_dialog).performClick();
        waitFor(() -> visibleTexts(d.findViewById(R.id.rlv_comend_rd)).contains("番茄要熟透"));
        // The sheet closes once the comment has been sent.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void shareHandsTheRecipeLinkToTheShareIntent() {
        Activity d = openRecipe("番茄炒蛋");
        d.findViewById(R.id.lay_share_bottomRd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_wx_ds).performClick();
        Intent chooser = shadowOf(d).getNextStartedActivity();
        // The share button starts a chooser, and the ACTION_SEND intent is carried inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("h5/info?id=4"));
        // The toast is checked right after the chooser starts, before any result could come back
        // from a share target.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** The picture URL that Glide loads into the page of the large view that shows now. */
    static String shownPicture(ViewPager pager) throws Exception {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page counts as shown when its left edge equals the pager's scroll offset. If the
            // pager is 1080 wide and scrollX is 1080, only the page whose left edge is at 1080
            // matches.
            if (page.getLeft() != pager.getScrollX()) continue;
            java.lang.reflect.Field model = page.getTag().getClass().getDeclaredField("model");
            model.setAccessible(true);
            return (String) model.get(page.getTag());
        }
        // Returns null when no page lines up, for example before layout.
        return null;
    }

    @Test
    public void aStepPictureOpensTheLargeViewAtThatStepWhichPagesAndClosesOnATap() throws Exception {
        Activity d = openRecipe("番茄炒蛋");
        RecyclerView steps = d.findViewById(R.id.rlv_step_rd);
        // The recipe has two steps; the second step's picture opens the viewer at that step.
        waitFor(() -> steps.getChildCount() == 2);
        steps.getChildAt(1).findViewById(R.id.img_itemcs).performClick();
        Dialog large = ShadowDialog.getLatestDialog();
        // The pager is the first child of the dialog's content view.
        ViewPager pager = (ViewPager) ((ViewGroup) large.findViewById(android.R.id.content)).getChildAt(0);
        // Pages have no position until the pager has a width, so shownPicture could return null
        // before this point.
        waitFor(() -> pager.getWidth() > 0);
        assertTrue(shownPicture(pager), shownPicture(pager).endsWith("img/s4b.png"));

        // Jumping without animation puts page 0's left edge at the scroll offset at once.
        pager.setCurrentItem(0, false);
        waitFor(() -> shownPicture(pager).endsWith("img/s4a.png"));
        // A tap on a page closes the viewer.
        pager.getChildAt(0).performClick();
        assertFalse(large.isShowing());
    }
}
