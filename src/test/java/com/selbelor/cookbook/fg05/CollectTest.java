package com.selbelor.cookbook.fg05;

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
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.HashMap;
import java.util.Map;

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils;
import iam.lfc.myretrofitcache.api.ApiService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CollectTest extends AppTest {
    static ApiService api() { return RetrofitUtils.INSTANCE.getApiService(RuntimeEnvironment.getApplication(), true); }

    static void toggle(String type, String id) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("type", type);
        m.put("source_id", id);
        api().API_SourceToggle(m).execute();
    }

    @Test
    public void explore() throws Exception {
        logIn();
        toggle("2", "4");
        toggle("2", "5");
        api().API_ProInfo("7").execute();
        api().API_ProInfo("4").execute();
        MainActivity2 main = start(MainActivity2.class, new Intent());
        main.findViewById(R.id.rb_main_check_05).performClick();
        waitFor(() -> main.findViewById(R.id.lay_myCollect_fm) != null);
        main.findViewById(R.id.lay_myCollect_fm).performClick();
        Activity c = next(main);
        View root = c.getWindow().getDecorView();
        ((ScrollIndicatorView) c.findViewById(R.id.tab_mch)).getItemView(1).performClick();
        waitFor(() -> visibleTexts(root).contains("番茄炒蛋"));
        System.out.println("COL " + visibleTexts(root));
        c.findViewById(R.id.tv_base_right).performClick();
        waitFor(() -> true);
        System.out.println("EDIT " + visibleTexts(root));
        RecyclerView rv = root.findViewById(R.id.rlv_frc);
        rv.getChildAt(0).performClick();
        root.findViewById(R.id.tv_del_frc).performClick();
        View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println("DLG " + visibleTexts(dlg));
        click(dlg, "确定");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> !visibleTexts(root).contains("玉米排骨汤"));
        System.out.println("DEL " + visibleTexts(root) + ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.lay_myHis_fm).performClick();
        Activity h = next(main);
        View hr = h.getWindow().getDecorView();
        ((ScrollIndicatorView) h.findViewById(R.id.tab_mch)).getItemView(2).performClick();
        waitFor(() -> visibleTexts(hr).contains("十分钟蒜蓉西兰花"));
        System.out.println("HIS " + visibleTexts(hr));
        h.findViewById(R.id.tv_base_right).performClick();
        View dlg2 = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println("DLG2 " + visibleTexts(dlg2));
        click(dlg2, "确定");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> !visibleTexts(hr).contains("十分钟蒜蓉西兰花"));
        System.out.println("CLR " + visibleTexts(hr) + ShadowToast.getTextOfLatestToast());
        ((ScrollIndicatorView) h.findViewById(R.id.tab_mch)).getItemView(1).performClick();
        waitFor(() -> true);
        System.out.println("HIS1 " + visibleTexts(hr));
    }

    static void click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) { v.performClick(); return; }
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) click(((android.view.ViewGroup) v).getChildAt(i), text);
    }
}
