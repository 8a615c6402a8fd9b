/*
 * Formats numbers, timestamps, dates and IPv4 addresses as strings, and parses dates back. Each
 * method builds its own formatter per call, so no formatter is shared between threads.
 */
package com.selverio.covers.common.util;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据转换工具类
 */
@SuppressLint("SimpleDateFormat")
public class FormatUtil {

    /**
     * 格式化数据，保留两位小数点，添加千分位符
     */
    @SuppressWarnings("rawtypes")
    public static <T> String formatMoney(T value) {
        // Values go through toString and Double.valueOf, so non-numeric input throws
        // NumberFormatException; 1234567.891 becomes "1,234,567.89".
        DecimalFormat df = new DecimalFormat("##,###,###,###,##0.00");
        String result = df.format(Double.valueOf(value.toString())).toString();

        // A small negative such as -0.001 rounds to "-0.00", which is shown as "0.00".
        return result.equals("-0.00") ? "0.00" : result;
    }

    /**
     * 整型使用
     */
    @SuppressWarnings("rawtypes")
    public static <T> String formatInteger(T value) {
        // DecimalFormat rounds half to even by default, so 1234.5 gives "1,234" and 1235.5 gives
        // "1,236".
        DecimalFormat df = new DecimalFormat("##,###,###,###,##0");
        String result = df.format(Double.valueOf(value.toString())).toString();

        return result.equals("-0") ? "0" : result;
    }

    /**
     * 将yyyy-MM-dd HH:mm:ss格式String转换为Date类型
     */
    public static Date parseDate(String date) {
        return parseDateWithPattern(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTimestampString(String timeStr) {
        try {
            long temp = Long.parseLong(timeStr);
            // A 10-digit value is read as seconds and scaled to milliseconds; other lengths are
            // taken as milliseconds already.
            if (timeStr.length() == 10) { // 单位为秒
                temp = temp * 1000;
            }
            Date date = new Date(temp);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (Exception e) {
            // On non-numeric input the current time is returned, in Date.toString format rather
            // than yyyy-MM-dd HH:mm:ss.
            return new Date().toString();
        }
    }

    public static String formatShortTimestamp(String timeStr) {
        try {
            long temp = Long.parseLong(timeStr);
            if (timeStr.length() == 10) { // 单位为秒
                temp = temp * 1000;
            }
            Date date = new Date(temp);
            return new SimpleDateFormat("MM-dd HH:mm").format(date);
        } catch (Exception e) {
            return new Date().toString();
        }
    }

    /**
     * 按指定格式将字符串转换为Date类型
     */
    public static Date parseDateWithPattern(String date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // The ParsePosition form returns null instead of throwing when the text does not match.
        return sdf.parse(date, new ParsePosition(0));
    }

    /**
     * 将Date类型数据转换为yyyy-MM-dd格式String
     */
    public static String formatDate(Date date) {
        return formatDateWithPattern(date, "yyyy-MM-dd");
    }

    /**
     * 将Date类型数据转换为格式String
     */
    public static String formatDateWithPattern(Date date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * int转化为IP地址String
     */
    public static String intToIpString(int longIp) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(String.valueOf((longIp & 0x000000FF)));
        buffer.append(".");
        buffer.append(String.valueOf((longIp & 0x0000FF00) >> 8));
        buffer.append(".");
        buffer.append(String.valueOf((longIp & 0x00FF0000) >> 16));
        buffer.append(".");
        // The top byte is masked after shifting because >> keeps the sign: without the mask, 0xC0
        // there would print as -64.
        buffer.append(String.valueOf((longIp >> 24) & 0xFF));

        return buffer.toString();
    }

    /**
     * 格式化时间戳
     */
    public static String formatDateTime(long time) {
        return formatDateTimeWithPattern(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDateTimeWithPattern(long time,
                                                   String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(time));
    }
}
