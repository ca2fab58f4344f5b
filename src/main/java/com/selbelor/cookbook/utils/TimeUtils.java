package com.selbelor.cookbook.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /** Date text in the given format to a Unix timestamp in seconds; "" when it does not parse. */
    public static String date2TimeStamp(String date, String format) {
        try {
            return String.valueOf(new SimpleDateFormat(format).parse(date).getTime() / 1000);
        } catch (Exception e) {
            return "";
        }
    }

    /** Unix timestamp in seconds to date text in the given format. */
    public static String timetodate(String time, String format) {
        return new SimpleDateFormat(format).format(new Date(Long.parseLong(time) * 1000));
    }
}
