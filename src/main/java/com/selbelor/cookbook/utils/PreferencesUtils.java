/*
 * Wraps one private SharedPreferences file named "cookbook" with typed getters and setters,
 * looking it up through the context on each call. Every write uses apply: it returns at once and
 * reaches disk in the background, while later reads in the process already see the new value.
 * Objects are turned into bytes by Java serialization, then stored as unwrapped Base64 strings;
 * getObject reverses both steps.
 */
package com.selbelor.cookbook.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** The app's key-value store; objects are kept as Base64 of their Java serialization. */
public class PreferencesUtils {
    private static final String PREFERENCE_NAME = "cookbook";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // An absent key reads back as empty, which getObject treats as nothing stored.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        // An absent key reads as 0.
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return sp(context).getLong(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return sp(context).getInt(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return sp(context).getBoolean(key, defaultValue);
    }

    /**
     * value and everything it references must be Serializable. Otherwise writeObject throws, the
     * error is only logged, and the key keeps its old content.
     */
    public static void putObject(Context context, String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffer. Bytes taken before that could be
            // incomplete.
            out.close();
            // NO_WRAP keeps the text on one line, and getObject decodes it with the same flag.
            putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            LgU.e(e.toString());
        }
    }

    /** The stored object, or null when the key is absent or no longer reads back. */
    public static Object getObject(Context context, String key) {
        String str = getString(context, key);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            // Bad Base64, a truncated string or a class that changed since the bytes were written
            // all end here as null.
            LgU.e(e.toString());
            return null;
        }
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
