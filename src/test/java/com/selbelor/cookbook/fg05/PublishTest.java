package com.selbelor.cookbook.fg05;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PublishTest extends AppTest {
    static String upload(Activity a) {
        a.findViewById(R.id.tv_base_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void explore() throws Exception {
        logIn();
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "APP_CheckFlag", "1");
        MainActivity2 main = start(MainActivity2.class, new Intent());
        main.findViewById(R.id.rb_main_check_05).performClick();
        waitFor(() -> main.findViewById(R.id.lay_myPublish_fm) != null);
        main.findViewById(R.id.lay_myPublish_fm).performClick();
        Activity mp = next(main);
        waitFor(() -> true);
        System.out.println("MP " + visibleTexts(mp.getWindow().getDecorView()));
        Activity pr = (Activity) null;
        mp.findViewById(R.id.tv_base_right).performClick();
        pr = next(mp);
        System.out.println("PR " + pr + visibleTexts(pr.getWindow().getDecorView()));
        System.out.println("T1 " + upload(pr));
        ((EditText) pr.findViewById(R.id.et_name_pr)).setText("凉拌黄瓜");
        ((EditText) pr.findViewById(R.id.et_note_pr)).setText("清爽");
        System.out.println("T2 " + upload(pr));
        pr.findViewById(R.id.tv_addimg).performClick();
        Intent pick = shadowOf(pr).getNextStartedActivity();
        System.out.println("PICK " + pick);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[]{1, 2, 3}); }
        shadowOf(pr).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        System.out.println("T3 " + upload(pr));
        ((EditText) pr.findViewById(R.id.et_name_itemsp)).setText("黄瓜");
        System.out.println("T4 " + upload(pr));
        ((EditText) pr.findViewById(R.id.et_note_itemcs_p)).setText("切片");
        System.out.println("T5 " + upload(pr));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        System.out.println("T6 " + ShadowToast.getTextOfLatestToast() + pr.isFinishing());

        mp.findViewById(R.id.tv_base_right).performClick();
        Activity any = next(mp);
        System.out.println("ANY " + any);
        ((com.shizhefei.view.indicator.ScrollIndicatorView) mp.findViewById(R.id.tab_p)).getItemView(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mp.findViewById(R.id.tv_base_right).performClick();
        Activity pv = next(mp);
        System.out.println("PV " + pv + visibleTexts(pv.getWindow().getDecorView()));
        ((EditText) pv.findViewById(R.id.et_name_pv)).setText("凉拌黄瓜");
        ((EditText) pv.findViewById(R.id.et_note_pv)).setText("清爽");
        System.out.println("V1 " + upload(pv));
        pv.findViewById(R.id.img_addtimg_pv).performClick();
        Intent vpick = shadowOf(pv).getNextStartedActivity();
        System.out.println("VPICK " + vpick);
        File v = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.mp4");
        try (FileOutputStream o = new FileOutputStream(v)) { o.write(new byte[]{1, 2, 3}); }
        shadowOf(pv).receiveResult(vpick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(v)));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("V2 " + upload(pv) + visibleTexts(pv.getWindow().getDecorView()));
        pv.findViewById(R.id.tv_addstep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) pv.findViewById(R.id.et_note_itemcs_p)).setText("切片");
        System.out.println("V3 " + upload(pv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        System.out.println("V4 " + ShadowToast.getTextOfLatestToast() + pv.isFinishing());
    }
}
