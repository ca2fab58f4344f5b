/*
 * Logs through android.util.Log under the fixed "CookBook" tag unless one is given. String.valueOf
 * turns a null message into "null".
 */
package com.selbelor.cookbook.utils;

import android.util.Log;

public class LgU {
    private static final String TAG = "CookBook";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
