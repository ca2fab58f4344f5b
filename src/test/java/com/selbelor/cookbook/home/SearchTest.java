/*
 * Tests search: picking a category on the search home opens the list screen, where search fills
 * the box, triggers the search and returns the row texts once the answer has arrived. The tests
 * check category-filtered results and the empty view, the not-found form with its name check and
 * three-level area picker, and, with the network off, that a failed search keeps the form hidden.
 * They also check that a failed load-more is asked for again.
 */
package com.selbelor.cookbook.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.fg01.search.SearchHome_A;
import com.selbelor.cookbook.ui.fg01.search.SearchList_A;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {
    /** Types the word and taps search; returns the texts of the result rows once the search has answered. */
    private static List<String> search(Activity list, String word) {
        ((EditText) list.findViewById(R.id.et_search_sl)).setText(word);
        // Hiding the info layout first makes its return to VISIBLE mean that this search answered,
        // not an earlier one.
        list.findViewById(R.id.lay_info_sl).setVisibility(View.GONE);
        // In this screen the cancel view is the one that starts the search.
        list.findViewById(R.id.lay_cancle_sl).performClick();
        waitFor(() -> {
            // Each poll advances the main looper by 100 ms so posted results get a chance to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.findViewById(R.id.lay_info_sl).getVisibility() == View.VISIBLE;
        });
        return visibleTexts(list.findViewById(R.id.rlv_sl));
    }

    private static Activity open(int category) {
        Activity home = start(SearchHome_A.class, null);
        home.findViewById(category).performClick();
        // Choosing a category closes the search home and starts the list screen for that type.
        assertTrue(home.isFinishing());
        return next(home);
    }

    @Test
    public void aSearchListsOnlyMatchingItemsOfTheChosenTypeOrTheEmptyView() {
        Activity list = open(R.id.tv_txt_sh);
        List<String> rows = search(list, "汤");
        assertTrue(rows.contains("怎样熬一锅好汤"));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rlv_sl)).getAdapter().getItemCount());

        search(list, "没有这个词");
        // With no match, the error layout shows and the refresh layout is hidden.
        assertEquals(View.VISIBLE, list.findViewById(R.id.lay_error_sl).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.lay_refresh_sl).getVisibility());

        Activity cooks = open(R.id.tv_cookers_sh);
        rows = search(cooks, "王");
        assertTrue(rows.contains("王师傅"));
        assertEquals(1, ((RecyclerView) cooks.findViewById(R.id.rlv_sl)).getAdapter().getItemCount());
    }

    @Test
    public void theNotFoundFormRefusesAnEmptyNameAndSendsAFilledOne() {
        // Type 2 opens the list screen directly, and the not-found form appears after an empty
        // search.
        Activity list = start(SearchList_A.class, new Intent().putExtra("Type", 2));
        search(list, "没有这道菜");
        list.findViewById(R.id.btn_sl).performClick();
        assertEquals(list.getString(R.string.Toast_ErrorNameHint), ShadowToast.getTextOfLatestToast());
        assertTrue(!list.isFinishing());

        ((EditText) list.findViewById(R.id.et_name_sl)).setText("张三");
        list.findViewById(R.id.tv_ads_sl).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The area picker has three levels. Each pass waits for the current list to fill and takes
        // its first item, giving province, city and district.
        for (int level = 0; level < 3; level++) {
            ListView areas = find(picker.getWindow().getDecorView(), ListView.class);
            waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() > 0);
            areas.performItemClick(null, 0, 0);
        }
        waitFor(() -> !picker.isShowing());
        // The address text ends each level with a space, including the last one.
        assertEquals("广东省 广州市 天河区 ", ((TextView) list.findViewById(R.id.tv_ads_sl)).getText().toString());

        ((EditText) list.findViewById(R.id.et_pro_sl)).setText("想学佛跳墙");
        list.findViewById(R.id.btn_sl).performClick();
        waitFor(list::isFinishing);
        assertEquals("提交成功，我们会尽快联系您", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSearchShowsNoNotFoundFormAndAFailedLoadMoreIsAskedForAgain() {
        Activity list = start(SearchList_A.class, new Intent().putExtra("Type", 2));
        offline(() -> search(list, "面包"));
        // Unlike the empty result above, a failed search leaves the not-found form hidden.
        assertEquals(View.GONE, list.findViewById(R.id.lay_error_sl).getVisibility());

        moreRows("products", "6", 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        search(list, "面包");
        RecyclerView rlv = list.findViewById(R.id.rlv_sl);
        assertEquals(10, rlv.getAdapter().getItemCount());
        loadMoreAfterAFailure(list.findViewById(R.id.lay_refresh_sl), rlv);
        // Ten rows come back first, and the retried load-more adds one to reach 11.
        assertEquals(11, rlv.getAdapter().getItemCount());
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match in that order, or null if none matches.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }
}
