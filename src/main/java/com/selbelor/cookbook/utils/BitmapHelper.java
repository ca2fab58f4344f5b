/*
 * Saves a bitmap as a file in the app folder, and any write error reaches the caller as an
 * IOException.
 */
package com.selbelor.cookbook.utils;

import android.graphics.Bitmap;

import com.selbelor.cookbook.share.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {
    /** Writes the bitmap as PNG to Const.Data_FileDirPath/fileName. */
    public static void saveBitmap(String fileName, Bitmap bitmap) throws IOException {
        File dir = new File(Const.Data_FileDirPath);
        dir.mkdirs();
        // The stream is closed even if compress throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
