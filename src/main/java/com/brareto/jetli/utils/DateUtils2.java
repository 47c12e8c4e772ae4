/*
 * Formats an epoch-millisecond string with the given pattern. Surrounding whitespace is trimmed,
 * and non-numeric text makes Long.parseLong throw NumberFormatException.
 */
package com.brareto.jetli.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {

    /** time is epoch milliseconds as a decimal string, like the other "addtime" fields. */
    public static String formatDate(String time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(time.trim())));
    }
}
