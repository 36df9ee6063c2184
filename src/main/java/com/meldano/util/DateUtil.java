/*
 * Turns Date objects and timestamps into display strings: relative "time ago" labels, year spans,
 * fixed-pattern dates and countdown text. Each call builds its own SimpleDateFormat, so no
 * formatter is shared between calls or threads. Inputs are epoch milliseconds, except getStrTime,
 * which takes seconds as a string.
 */
package com.meldano.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换工具类
 */
public class DateUtil {

    /**
     * 一年的毫秒数
     */
    public static final long YEAR_TIME = 365 * 24 * 60 * 60 * 1000L;


    /**
     * 一月的毫秒数
     */
    public static final long MONTH_TIME = 30 * 24 * 60 * 60 * 1000L;

    /**
     * 一天的分钟数
     */
    public static final long DAY = 24 * 60;

    /**
     * Sorts the elapsed minutes into buckets: zero or less (including future dates) gives 刚刚,
     * under 60 gives minutes, under DAY (1440) gives hours, up to 7 days gives days, and anything
     * older gives the yyyy-MM-dd date. For example, 1500 minutes ago gives 1500/1440 = 1, shown as
     * 1天前.
     */
    public static String getTimeInterval(Date date) {
        String str = "";
        long callTime = date.getTime();
        long newTime = new Date().getTime();
        // Integer division truncates, so a date 59 seconds old gives 0 minutes and shows 刚刚.
        long dur = (newTime - callTime) / 1000 / 60;
        if (dur <= 0) {
            str = "刚刚";
        } else if (dur < 60) {
            str = dur + "分钟前";
        } else if (dur >= 60 && dur < DAY) {
            str = dur / 60 + "小时前";
        } else if (dur >= DAY && dur <= DAY * 7) {
            str = dur / DAY + "天前";
        } else {
            str = getStrDate(date).substring(0, 10);
        }
        return str;
    }


    public static String getYearInterval(Date date) {
        String str = "";
        long callTime = date.getTime();
        long currTime = new Date().getTime();
        // Counts years of 365 days, cut to a whole number. For example, 2.7 gives 2年. Exactly 10
        // still shows 10年, more than 10 gives 10年以上, and a date now or in the future gives an
        // empty string.
        float duration = (currTime - callTime) * 1.0f / YEAR_TIME;
        if (duration <= 0) {
            str = "";
        } else if (duration < 1) {
            str = "一年以下";
        } else if (duration <= 10) {
            str = ((int) duration) + "年";
        } else {
            str = "10年以上";
        }
        return str;
    }

    /**
     * @description 获取日期 yyyy-MM-dd
     */
    public static String getStrDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 获得 yyyy.MM.dd
     *
     * @param cc_time
     * @return
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // 例如：cc_time=1291778220
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }

    // 20:30
    public static String getTime(long cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        re_StrTime = sdf.format(new Date(cc_time));
        return re_StrTime;
    }

    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The string must hold epoch milliseconds; new Long throws NumberFormatException on
        // non-numeric input.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String strTimeFormat(long mill, String formatStyle) {
        SimpleDateFormat sf = new SimpleDateFormat(formatStyle);
        Date date = new Date(mill);
        return sf.format(date);
    }

    public static String strTimeFormat(Date date, String formatStyle) {
        SimpleDateFormat sf = new SimpleDateFormat(formatStyle);
        return sf.format(date);
    }

    /**
     * On a parse failure it prints the trace and returns the current time, not null, so callers
     * cannot tell a bad string from now.
     */
    public static Date getDate(String str, String formatStyle) {
        Date date = null;
        try {
            SimpleDateFormat sf = new SimpleDateFormat(formatStyle);
            date = sf.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Splits a millisecond duration into days, hours, minutes and seconds with no zero padding,
     * and leaves out the day part when it is zero. For example, 90061000 ms gives 1天 1小时1分1秒.
     */
    public static String strDateTime(long time) {
        String dateStr = "" + (int) (time / 1000 / 60 / 60 / 24);
        String hourStr = "" + (int) (time / 1000 / 60 / 60 % 24);
        String minuteStr = "" + (int) (time / 1000 / 60 % 60);
        String secondStr = "" + (int) (time / 1000 % 60);

        if ("0".equals(dateStr)) {
            dateStr = "";
        } else {
            dateStr += "天 ";
        }

        return dateStr + hourStr + "小时" + minuteStr + "分" + secondStr + "秒";
    }
}
