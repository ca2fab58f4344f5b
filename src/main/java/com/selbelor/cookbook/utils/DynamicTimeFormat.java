/*
 * A DateFormat whose pattern is chosen on each call by comparing the date with the current time,
 * and whose parse returns null for any input.
 */
package com.selbelor.cookbook.utils;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Puts a time into format's %s, shortened by closeness: HH:mm today, MM-dd HH:mm this year, else the full date. */
public class DynamicTimeFormat extends DateFormat {
    private final String mFormat;

    public DynamicTimeFormat(String format) {
        mFormat = format;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // The year is checked first, then the day of the year. For example, with format "Updated
        // %s", a time earlier today gives "Updated 14:05" and one from yesterday gives "Updated
        // 06-11 09:30".
        String pattern = now.get(Calendar.YEAR) != then.get(Calendar.YEAR) ? "yyyy-MM-dd HH:mm"
                : now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR) ? "MM-dd HH:mm" : "HH:mm";
        // A new SimpleDateFormat in the default locale is built on each call. If mFormat has no
        // %s, the time is left out of the result.
        return toAppendTo.append(String.format(mFormat, new SimpleDateFormat(pattern, Locale.getDefault()).format(date)));
    }

    @Override
    public Date parse(String source, ParsePosition pos) {
        return null;
    }
}
