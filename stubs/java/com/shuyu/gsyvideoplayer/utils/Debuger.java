// Stands in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.utils.Debuger
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    public static void printfError(String log) {
        Log.e("GSYVideoPlayer", log);
    }
}
