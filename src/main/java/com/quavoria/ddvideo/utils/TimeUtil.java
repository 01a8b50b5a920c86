/*
 * Provides millisecond duration constants, relative "time ago" text for a past timestamp, and
 * parsing of "yyyy-MM-dd HH:mm:ss" strings into epoch milliseconds.
 */
package com.quavoria.ddvideo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static final int MSEC = 1;
    public static final int SEC = 1000;
    public static final int MIN = 60000;
    public static final int HOUR = 3600000;
    public static final int DAY = 86400000;
    /**
     * MONTH is 30 days (30 × DAY), and YEAR is 12 × MONTH, which is 360 days rather than a
     * calendar year.
     */
    public static final long MONTH = 2592000000L;
    public static final long YEAR = 31104000000L;

    /**
     * 指定时间转字符串
     *
     * @param timeStamp
     * @return
     */
    public static String getRecentTimeSpanByNow(final long timeStamp) {
        // Buckets are checked from smallest to largest, so a 90,000 ms delta gives "1分钟前". A
        // future timestamp makes delta negative and returns "刚刚". A delta of exactly 12 × MONTH
        // passes both year checks and is formatted as a date by %tF.
        long delta = System.currentTimeMillis() - timeStamp;
        if (delta < 1 * SEC) return "刚刚";
        if (delta < 1 * MIN) return String.format(Locale.getDefault(), "%d秒前", delta / SEC);
        if (delta < 1 * HOUR) return String.format(Locale.getDefault(), "%d分钟前", delta / MIN);
        if (delta < 1 * DAY) return String.format(Locale.getDefault(), "%d小时前", delta / HOUR);
        if (delta < MONTH) return String.format(Locale.getDefault(), "%d天前", delta / DAY);
        if (delta < 12 * MONTH) return String.format(Locale.getDefault(), "%d月前", delta / MONTH);
        if (delta > 12 * MONTH) return String.format(Locale.getDefault(), "%d年前", delta / YEAR);
        return String.format("%tF", timeStamp);
    }

    /**
     * 字符串转时间戳
     *
     * @param time
     * @throws ParseException
     */
    public static long stringToLong(String time) throws ParseException {
        long c = 0;
        // Parsing uses the default time zone, and input that does not fit the pattern throws
        // ParseException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(time);

        if (date == null) {

            return 0;
        } else {
            c = date.getTime();
            return c;

        }

    }


}
