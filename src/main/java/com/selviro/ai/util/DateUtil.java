/*
 * Formats epoch times and durations as text and sorts an hour of day into three periods. Durations
 * are split with integer division. ms2TimeStr rounds to the nearest second, then uses either a GMT
 * SimpleDateFormat or generateTime.
 */
package com.selviro.ai.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Uses the device's default locale and default time zone.
     */
    public static String convertAbsoluteTime(long timeMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(timeMillis);
        return dateFormat.format(date);
    }

    public static String convertAbsoluteTime(long timeMillis, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        Date date = new Date(timeMillis);
        return dateFormat.format(date);
    }


    /**
     * Unlike the overloads above, no Locale is passed, so the single-argument constructor's
     * default locale applies.
     */
    public static String convertData(Date timeMillis, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(timeMillis);
    }


    /**
     * Truncates to whole seconds and shows hours only when nonzero: 3,725,000 ms gives 3725 s and
     * "01:02:05", while 65,000 ms gives "01:05".
     */
    public static String convertMillisecondsToHHMMSS(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }


    /**
     * Minutes are not capped at 59, so 3,725,000 ms gives "62:05".
     */
    public static String convertMillisecondsToMMSS(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }



    /**
     * Rounds half up to the nearest second: 1,499 ms gives "00:00:01" and 1,500 ms gives
     * "00:00:02". Hours keep growing past 23.
     */
    public static String generateTime(long time) {
        // 判断毫秒部分是否需要进位
        int totalSeconds = (int) (time / 1000);
        // 剩余的毫秒
        long milliseconds = time % 1000;
        boolean roundUp = milliseconds >= 500;
        if (roundUp) {
            totalSeconds += 1;
        }

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }



    public static TimePeriod getTimePeriod(long timeInMillis, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeInMillis);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Hours 6–11 are MORNING, 12–17 are AFTERNOON, and everything else (18–23 and 0–5) is
        // EVENING.
        if (hour >= 6 && hour < 12) {
            return TimePeriod.MORNING;
        } else if (hour >= 12 && hour < 18) {
            return TimePeriod.AFTERNOON;
        } else {
            return TimePeriod.EVENING;
        }
    }

    public enum TimePeriod {
        MORNING, AFTERNOON, EVENING
    }


    /**
     * type selects the layout: 0 picks automatically, 1 is HH:mm, 2 is mm:ss and 3 is HH:mm:ss.
     */
    public static String ms2TimeStr(long milliseconds, int type) {
        int remainder = (int) (milliseconds % 1000);
        // A remainder of 500 or more pushes the value up to the next whole second, so 61,600 ms
        // becomes 62,000 ms and prints "01:02" as type 2.
        long reversedNumber = milliseconds + (remainder >= 500 ? 1000 - remainder : 0);

        if (reversedNumber > 0) {
            SimpleDateFormat simpleDateFormat = null;
            if (type == 0) {
                // 自动
                type = reversedNumber >= 3600000 ? 3 : 2;
            }

            if (type == 1) {
                simpleDateFormat = new SimpleDateFormat("HH:mm");
            } else if (type == 2) {
                simpleDateFormat = new SimpleDateFormat("mm:ss");
            } else if (type == 3) {
                simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            }

            // GMT keeps the local offset from shifting the hours when a duration is formatted as
            // an epoch time.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

            // Type 3 goes through generateTime because the HH field would wrap at 24 hours.
            if (type == 3) {
                return generateTime(reversedNumber);
            } else {
                return simpleDateFormat.format(reversedNumber);
            }
        } else {
            // Zero or negative input returns all zeros in the same width as the chosen type.
            if (type == 3) {
                return "00:00:00";
            } else {
                return "00:00";
            }
        }
    }
}
