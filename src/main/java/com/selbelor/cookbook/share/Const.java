/*
 * Shared constants: a debug switch, two argument key names, the enter and exit animations for
 * dialogs, and the app folder on external storage.
 */
package com.selbelor.cookbook.share;

import android.os.Environment;

import com.flyco.animation.BounceEnter.BounceEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;

import java.io.File;

public class Const {
    public static final boolean ISDebug = false;
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * Each animation is one static instance that every dialog using it shares.
     */
    public static final BounceEnter DialogIn = new BounceEnter();
    public static final SlideBottomExit DialogOut = new SlideBottomExit();
    /** App folder on external storage (shared logo image, downloaded APK). */
    public static final String Data_FileDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "CookBook";
}
