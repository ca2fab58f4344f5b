/*
 * Keeps the app's resources in one chosen locale. initLanguage reads the stored language code and
 * applies it, falling back to Simplified Chinese. changeLanguage applies a locale and stores only
 * its language part, so a country passed in is lost on the next initLanguage. setLocale updates
 * both the given context and the application context, because each holds its own Resources
 * configuration.
 */
package com.selbelor.cookbook.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.os.ConfigurationCompat;
import android.support.v4.os.LocaleListCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The app language (Simplified Chinese by default, or English), kept in preference SP_LANGUAGE. */
public class MultiLanguageUtils {
    private static final String SP_LANGUAGE = "SP_LANGUAGE";

    /** Applies the stored language to the context's resources. */
    public static void initLanguage(Context context) {
        String language = PreferencesUtils.getString(context, SP_LANGUAGE, "");
        setLocale(context, TextUtils.isEmpty(language) ? Locale.SIMPLIFIED_CHINESE : new Locale(language));
    }

    /** Switches to language/country and stores the language; null, null stores the language now in use. */
    public static void changeLanguage(Context context, String language, String country) {
        // With a null language the country argument is ignored, and the locale the app resources
        // already use is applied and stored again.
        Locale locale = language == null ? getAppLocale(context) : new Locale(language, country);
        setLocale(context, locale);
        PreferencesUtils.putString(context, SP_LANGUAGE, locale.getLanguage());
    }

    public static Locale getAppLocale(Context context) {
        // get(0) is the first, preferred entry of the app's current configuration.
        return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
    }

    public static List<Locale> getSystemLanguage() {
        // Resources.getSystem reads the device settings, which setLocale does not change because
        // it only touches the app's resources.
        LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        List<Locale> list = new ArrayList<>();
        for (int i = 0; i < locales.size(); i++) {
            list.add(locales.get(i));
        }
        return list;
    }

    private static void setLocale(Context context, Locale locale) {
        for (Resources res : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration config = res.getConfiguration();
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
