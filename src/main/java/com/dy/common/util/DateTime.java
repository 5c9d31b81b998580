/*
 * Formats dates as "yyyy-MM-dd HH:mm:ss" in the JVM's default time zone.
 */
package com.dy.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTime {

    public static String yyyy_MM_dd_HH_mm_ss() {
        return yyyy_MM_dd_HH_mm_ss(new Date());
    }

    public static String yyyy_MM_dd_HH_mm_ss(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
