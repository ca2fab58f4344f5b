package com.selbelor.cookbook.fg02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.fg02.view.CookerHome_A;
import com.selbelor.cookbook.ui.fg05.view.MyAttention_A;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CookerTest extends AppTest {
    @Test
    public void cooksTabListsTheCooksOfALabel() {
        logIn();
        MainActivity2 main = start(MainActivity2.class, new Intent());
        main.findViewById(R.id.rb_main_check_02).performClick();
        View root = main.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("王师傅"));
        RecyclerView rv = root.findViewById(R.id.rlv_fgcl);
        rv.getChildAt(0).findViewById(R.id.tv_zan_itemmcs).performClick();
        waitFor(() -> "点赞成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        waitFor(() -> { System.out.println("ZAN " + visibleTexts(root)); return true; });
        root.findViewById(R.id.lay_search_fg02).performClick();
        Intent si = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        System.out.println("SEARCH " + si + si.getExtras());
        rv.getChildAt(0).performClick();
        Activity home = next(main);
        System.out.println("HOME " + home);
        waitFor(() -> "王师傅".equals(((TextView) home.findViewById(R.id.tv_name_ch)).getText().toString()));
        TextView count = home.findViewById(R.id.tv_attendtions_ch);
        int before = Integer.parseInt(count.getText().toString());
        System.out.println(visibleTexts(home.getWindow().getDecorView()));
        home.findViewById(R.id.lay_attendtion_ch).performClick();
        waitFor(() -> count.getText().toString().equals(String.valueOf(before + 1)));
        System.out.println(visibleTexts(home.getWindow().getDecorView()));
        ((com.shizhefei.view.indicator.ScrollIndicatorView) home.findViewById(R.id.tab_ch)).getItemView(1).performClick();
        waitFor(() -> visibleTexts(home.getWindow().getDecorView()).contains("十分钟蒜蓉西兰花"));
        System.out.println("VID " + visibleTexts(home.getWindow().getDecorView()));
        home.findViewById(R.id.lay_attendtion_ch).performClick();
        waitFor(() -> count.getText().toString().equals(String.valueOf(before)));
        System.out.println("UNF " + visibleTexts(home.getWindow().getDecorView()));
        home.findViewById(R.id.lay_attendtion_ch).performClick();
        waitFor(() -> count.getText().toString().equals(String.valueOf(before + 1)));

        main.findViewById(R.id.rb_main_check_05).performClick();
        shadowIdle();
        main.findViewById(R.id.lay_myAttendtion_fm).performClick();
        Activity att = next(main);
        waitFor(() -> visibleTexts(att.getWindow().getDecorView()).contains("王师傅"));
        ((RecyclerView) att.findViewById(R.id.rlv_base_ma)).getChildAt(0).performClick();
        System.out.println("ROW " + org.robolectric.Shadows.shadowOf(att).getNextStartedActivity());
        att.findViewById(R.id.tv_cancle_itemma).performClick();
        View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println(visibleTexts(dlg));
        click(dlg, "确定");
        waitFor(() -> att.findViewById(R.id.lay_total_empty).getVisibility() == View.VISIBLE);
    }

    static void shadowIdle() { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); }

    static void click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) { v.performClick(); return; }
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) click(((android.view.ViewGroup) v).getChildAt(i), text);
    }
}
