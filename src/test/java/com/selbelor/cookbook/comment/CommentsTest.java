/*
 * Tests comments on recipes through the comment list and reply-detail screens. The static helpers
 * post comments straight to the API as whoever logged in last, open the full comment list from a
 * recipe's detail, find a list row by its text, and drive the publish sheet and confirm dialogs.
 * The tests check that the row action shows reply or delete depending on authorship, that delete
 * asks first, that replies are shown and can be removed, and that reply paging and load-more retry
 * after a failed request.
 */
package com.selbelor.cookbook.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.recipe.RecipeDetailTest;
import com.selbelor.cookbook.recipe.RecipeTabTest;
import com.selbelor.cookbook.ui.fg01.view.ComentList_A;
import com.selbelor.cookbook.ui.fg01.view.ReplyDetail_A;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CommentsTest extends AppTest {
    /** Adds a comment on a recipe (a reply when replyTo is set) as the logged-in user; returns its id. */
    public static String comment(String recipe, String replyTo, String text) {
        // type "2" with an empty reply_comment_id posts a top-level comment; a comment id makes it
        // a reply to that comment.
        Map<String, String> m = new HashMap<>();
        m.put("type", "2");
        m.put("source_id", recipe);
        m.put("reply_comment_id", replyTo);
        m.put("content", text);
        try {
            // The token belongs to whichever user logIn stored last, so that user becomes the
            // author.
            String b = RetrofitUtils.INSTANCE.getApiService(RuntimeEnvironment.getApplication(), true).API_AddComment(m).execute().body().string();
            // The new comment's id is read from the data object of the JSON answer.
            return new JSONObject(b).getJSONObject("data").getString("id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** All comments of 玉米排骨汤, opened from its detail, once the given text is listed. */
    static Activity allComments(String text) {
        Activity d = RecipeDetailTest.openRecipe("玉米排骨汤");
        // The detail screen's short comment list must show the text before its "all comments" link
        // is used.
        waitFor(() -> shows(d.findViewById(R.id.rlv_comend_rd), text));
        d.findViewById(R.id.tv_allpj_rd).performClick();
        Activity list = next(d);
        assertEquals(ComentList_A.class, list.getClass());
        waitFor(() -> shows(list.findViewById(R.id.rlv_cl), text));
        return list;
    }

    static boolean shows(View v, String text) {
        // Matches against the joined list text, so a substring such as a reply with its "：" prefix
        // also counts.
        return visibleTexts(v).toString().contains(text);
    }

    /** The row of the list (or nested reply list) that holds the text. */
    public static View row(View list, String text) {
        View v = RecipeTabTest.findText(list, text);
        // Falls back to a visible text that contains the given one, for rows whose text has extra
        // words around it.
        if (v == null) for (String s : visibleTexts(list)) if (s.contains(text)) v = RecipeTabTest.findText(list, s);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static Dialog publish(String text) {
        // The sheet is the latest dialog, so a tap must open it before publish is called.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_eb_dialog)).setText(text);
        sheet.findViewById(R.id.tv_publish_dialog).performClick();
        return sheet;
    }

    static void confirm() {
        RecipeTabTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Two seconds of looper time let the dialog's action run.
        idle();
    }

    @Test
    public void aReplyToAnothersCommentShowsAndItsAuthorDeletesIt() {
        logIn();
        // Posted by the first user; the second logIn makes the screen's user someone else, so the
        // row offers a reply instead of delete.
        comment("5", "", "别人的排骨汤评论");
        logIn();
        Activity list = allComments("别人的排骨汤评论");
        TextView action = row(list.findViewById(R.id.rlv_cl), "别人的排骨汤评论").findViewById(R.id.tv_replay_itemcoment);
        assertEquals("回复", action.getText().toString());

        action.performClick();
        Dialog sheet = publish("");
        assertTrue(sheet.isShowing());
        // With empty text the sheet stays open and its publish button is not clickable.
        assertFalse(sheet.findViewById(R.id.tv_publish_dialog).isClickable());
        publish("汤要小火炖");
        // A reply is listed with a "：" before its text.
        waitFor(() -> shows(list.findViewById(R.id.rlv_cl), "：汤要小火炖"));

        // The reply's author, still logged in, removes it by long-pressing its row in the nested
        // reply list.
        row(list.findViewById(R.id.rlv_childs_itemcoment), "汤要小火炖").performLongClick();
        confirm();
        waitFor(() -> !shows(list.findViewById(R.id.rlv_cl), "汤要小火炖"));
    }

    @Test
    public void deletingOnesOwnCommentAsksFirstThenRemovesIt() {
        logIn();
        comment("5", "", "我要删的评论");
        Activity list = allComments("我要删的评论");
        TextView action = row(list.findViewById(R.id.rlv_cl), "我要删的评论").findViewById(R.id.tv_replay_itemcoment);
        assertEquals("删除", action.getText().toString());

        action.performClick();
        // Cancel must leave the comment in place.
        RecipeTabTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        idle();
        assertTrue(shows(list.findViewById(R.id.rlv_cl), "我要删的评论"));
        action.performClick();
        confirm();
        waitFor(() -> !shows(list.findViewById(R.id.rlv_cl), "我要删的评论"));
    }

    @Test
    public void replyDetailPagesThroughItsRepliesAndTakesAReply() {
        logIn();
        String c = comment("5", "", "回复很多的评论");
        // Twelve replies: the reply detail shows 10 on its first page and loads the other 2 with
        // load-more.
        for (int i = 1; i <= 12; i++) comment("5", c, "第" + i + "条回复");
        logIn();
        Activity list = allComments("回复很多的评论");
        row(list.findViewById(R.id.rlv_cl), "回复很多的评论").findViewById(R.id.tv_AllReply_itemcomment).performClick();
        Activity rd = next(list);
        assertEquals(ReplyDetail_A.class, rd.getClass());
        RecyclerView replies = rd.findViewById(R.id.rlv_rd);
        waitFor(() -> replies.getAdapter().getItemCount() == 10);
        assertEquals("共12条回复", ((TextView) rd.findViewById(R.id.tv_replyCounts_rd)).getText().toString());

        SmartRefreshLayout refresh = rd.findViewById(R.id.lay_refresh_rd);
        loadMoreAfterAFailure(refresh, replies);
        assertEquals(12, replies.getAdapter().getItemCount());
        idle();
        // With every reply loaded, a further load-more is refused.
        assertFalse(refresh.autoLoadMore());

        rd.findViewById(R.id.tv_replay_rd).performClick();
        publish("回复详情里的回复");
        // Publishing from the detail raises the total from 12 to 13.
        waitFor(() -> ((TextView) rd.findViewById(R.id.tv_replyCounts_rd)).getText().toString().equals("共13条回复"));
    }

    @Test
    public void aFailedLoadMoreOfTheCommentsIsAskedForAgain() {
        logIn();
        // Eleven comments on recipe 6 fill a first page of 10 and leave 1 for load-more.
        for (int i = 1; i <= 11; i++) comment("6", "", "翻页评论" + i);
        Activity list = start(ComentList_A.class, new Intent().putExtra("Title", "6").putExtra("Time", 2));
        RecyclerView rlv = list.findViewById(R.id.rlv_cl);
        waitFor(() -> rlv.getAdapter().getItemCount() == 10);
        loadMoreAfterAFailure(list.findViewById(R.id.lay_refresh_cl), rlv);
    }

    @Test
    public void theAuthorDeletesHisCommentFromItsReplyDetailWhichThenCloses() {
        logIn();
        String c = comment("5", "", "自己的热门评论");
        for (int i = 1; i <= 4; i++) comment("5", c, "自己回复" + i);
        Activity list = allComments("自己的热门评论");
        row(list.findViewById(R.id.rlv_cl), "自己的热门评论").findViewById(R.id.tv_AllReply_itemcomment).performClick();
        Activity rd = next(list);
        TextView action = rd.findViewById(R.id.tv_replay_rd);
        assertEquals("删除", action.getText().toString());
        action.performClick();
        confirm();
        // Deleting the comment from its reply detail finishes that screen, and the list underneath
        // drops the comment.
        waitFor(rd::isFinishing);
        waitFor(() -> !shows(list.findViewById(R.id.rlv_cl), "自己的热门评论"));
    }
}
