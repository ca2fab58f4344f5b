/*
 * Vibration helpers built on the Android Vibrator service. The Vibrate overloads keep the service
 * they obtain in the shared static vib, which stop later cancels; virateCancle looks the service
 * up itself and leaves that field alone.
 */
package com.selbelor.cookbook.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.selbelor.cookbook.ui.MainActivity;

public class TipHelp {
    private static Vibrator vib;

    //设置震动
    public static void Vibrate(final Activity activity, long milliseconds) {
        vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    //设置震动
    public static void Vibrate(final Activity activity, long[] pattern, boolean isRepeat) {
        vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The repeat argument is an index into pattern: 1 repeats from the second entry until
        // cancelled, and -1 plays the pattern once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }
    //设置震动
    public static void Vibrate(MainActivity mainActivity, long[] pattern, boolean isRepeat) {
        vib = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    //停止震动
    public static void stop() {
        if (vib != null) {
            vib.cancel();
        }
    }

    //停止震动
    public static void virateCancle(final Activity activity) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.cancel();
    }
}
