/*
 * Compares two dotted numeric version strings after trimming. It returns 1 when serverVersion is
 * newer, -1 when locaVersion is newer, 0 when they are equal, and -2 when either is empty or not
 * made of digits and dots.
 */
package com.selbelor.cookbook.utils;

import android.text.TextUtils;

public class VersionUtils {
    public static int compareVersions(String locaVersion, String serverVersion) {

        if (TextUtils.isEmpty(locaVersion) || TextUtils.isEmpty(serverVersion)) {
            return -2;
        }

        String regex = "[0-9]+(\\.[0-9]+)*";
        int result = 0;
        locaVersion = locaVersion.trim();
        serverVersion = serverVersion.trim();

        // Segments are compared left to right as integers, so 1.10 is newer than 1.9, and the
        // first differing pair decides.
        if (locaVersion.matches(regex) && serverVersion.matches(regex)) {
            String[] oldVs = locaVersion.split("\\.");
            String[] newVs = serverVersion.split("\\.");
            int oldSize = oldVs.length;
            int newSize = newVs.length;
            int size = oldSize > newSize ? oldSize : newSize;
            for (int i = 0; i < size; i++) {
                if ((i < oldSize) && (i < newSize)) {
                    int oldV = Integer.parseInt(oldVs[i]);
                    int newV = Integer.parseInt(newVs[i]);
                    if (oldV > newV) {
                        return -1;
                    } else if (oldV < newV) {
                        return 1;
                    }
                } else {
                    if (oldSize > newSize) {
                        for (int j = i; j < oldSize; j++) {
                            if (Integer.parseInt(oldVs[j]) > 0) {
                                result = -1;
                            }
                        }
                        break;
                    } else if (oldSize < newSize) {
                        for (int j = i; j < newSize; j++) {
                            if (Integer.parseInt(newVs[j]) > 0) {
                                result = 1;
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            result = -2;
        }

        return result;
    }
}
