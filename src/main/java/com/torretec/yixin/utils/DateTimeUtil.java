/*
 * Formats and compares date-time strings in yyyy-MM-dd HH:mm(:ss) form, reads parts of the current
 * date, builds order-number strings and measures the time elapsed between two Dates. Each call
 * creates its own SimpleDateFormat, so no formatter is shared across threads.
 */
package com.torretec.yixin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class DateTimeUtil {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";
    /**
     * Counter appended to order numbers so that calls within the same millisecond still get
     * different values, for up to 1000 calls.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getNow() {
        return format(FULL, new Date());
    }

    public static String getNow2() {
        return format(MINUTE, new Date());
    }

    public static int judge(String a, String b) {
        SimpleDateFormat f = new SimpleDateFormat(MINUTE, Locale.CHINA);
        try {
            // Parsing with the minute pattern ignores trailing text such as seconds, and if either
            // string fails to parse, the two are compared as plain text instead.
            return f.parse(a).compareTo(f.parse(b));
        } catch (ParseException e) {
            return a.compareTo(b);
        }
    }

    public static int getNowYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getNowMonth() {
        // Calendar months start at 0, so adding 1 gives a value from 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getNowDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String getOrder() {
        // A millisecond timestamp followed by three sequence digits; for example, a counter value
        // of 1001 appends "001".
        return format("yyyyMMddHHmmssSSS", new Date()) + String.format(Locale.ROOT, "%03d", SEQ.incrementAndGet() % 1000);
    }

    public static String dealDateFormat(String date) throws ParseException {
        // Accepts ISO-style input by turning T into a space, tries seconds precision and then
        // minutes precision, and rethrows ParseException if both fail; minute-only input gains
        // ":00".
        String s = date.replace('T', ' ');
        Date d;
        try {
            d = new SimpleDateFormat(FULL, Locale.CHINA).parse(s);
        } catch (ParseException e) {
            d = new SimpleDateFormat(MINUTE, Locale.CHINA).parse(s);
        }
        return format(FULL, d);
    }

    public static String getTime(Date now, Date first) {
        long s = getTimeSecond(now, first);
        // For example, 90061 seconds gives 1天1小时1分1秒.
        return s / 86400 + "天" + s % 86400 / 3600 + "小时" + s % 3600 / 60 + "分" + s % 60 + "秒";
    }

    public static long getTimeMinute(Date now, Date first) {
        return (now.getTime() - first.getTime()) / 60000;
    }

    public static long getTimeSecond(Date now, Date first) {
        return (now.getTime() - first.getTime()) / 1000;
    }
}
