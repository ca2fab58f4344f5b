// Stands in for PictureSelector v2 com.luck.picture.lib.tools.PictureFileUtils: clears the picker's cache folder
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture");
        dir.mkdirs();
        return dir;
    }

    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files != null) for (File file : files) file.delete();
    }
}
