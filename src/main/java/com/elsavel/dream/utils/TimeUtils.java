/*
 * Converts birth dates into whole years of age, and turns past millisecond timestamps into
 * relative hints such as minutes ago, hours ago, yesterday or a date. Both hint methods bucket the
 * elapsed gap the same way and differ only in how older times are formatted.
 */
package com.elsavel.dream.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elsavel.dream.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    /**
     * Age is the calendar-year difference, reduced by one when this year's birthday has not yet
     * come; the same Calendar is reused for the birth date after the current fields are read.
     * Example: a year gap of 30, today in month 3 day 10 and a birthday in month 3 day 15 give 29;
     * on the birthday itself the result stays 30.
     */
    public static int getAge(Date birthday) {
        int age = 0;
        Calendar now = Calendar.getInstance();
        // A birthday in the future yields 0.
        if (now.getTime().before(birthday)) return age;
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);

        now.setTime(birthday);
        int birthYear = now.get(Calendar.YEAR);
        int birthMonth = now.get(Calendar.MONTH);
        int birthDay = now.get(Calendar.DAY_OF_MONTH);
        age = nowYear - birthYear;
        if (nowMonth <= birthMonth) {
            if (nowMonth == birthMonth) {
                if (nowDay < birthDay) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    /**
     * Returns 0 for a null or empty string and when parsing with the given pattern fails; in that
     * case the exception is only printed.
     */
    public static int getAge(String birthday, String format) {
        if (TextUtils.isEmpty(birthday)) return 0;
        DateFormat dateFormat = new SimpleDateFormat(format);
        int age = 0;
        try {
            Date birth = dateFormat.parse(birthday);
            age = getAge(birth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return age;
    }

    public static String getTimeHint(Context context, long time, String format) {
        long currentTime = System.currentTimeMillis();
        long gap = currentTime - time;
        // Whole days by integer division: a 30-hour gap gives 1 and shows yesterday, while a
        // 50-hour gap gives 2 and shows the formatted date. A time in the future gives a negative
        // gap that fails every test and ends at just_now.
        long days = gap / (86400 * 1000);
        if (gap / (86400 * 1000) > 1) {
            SimpleDateFormat mdf = new SimpleDateFormat(format);
            return mdf.format(time);
        } else if (days == 1) {
            return context.getString(R.string.yesterday);
        } else {
            long hours = gap / (3600 * 1000);
            if (hours > 0) {
                return context.getString(R.string.hours_ago, (int) hours);
            } else {
                long mins = gap / (60 * 1000);
                if (mins > 0) {
                    return context.getString(R.string.minutes_ago, (int) mins);
                } else {
                    return context.getString(R.string.just_now);
                }
            }
        }
    }

    public static String getNodeTimeHint(Context context,long time) {
        long currentTime = System.currentTimeMillis();
        long gap = currentTime - time;
        long days = gap / (86400 * 1000);
        if (gap / (86400 * 1000) > 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String date=sdf.format(time);
            // The yyyy-MM-dd text is split back into numbers, so leading zeros drop and a month
            // part of 03 becomes 3. The year is written only when it differs from the current
            // calendar year.
            String[] dateParts=date.split("-");
            int currentYear =Calendar.getInstance().get(Calendar.YEAR);

            int year=Integer.parseInt(dateParts[0]);
            int month=Integer.parseInt(dateParts[1]);
            int day=Integer.parseInt(dateParts[2]);
            String finalTime="";
            if (year==currentYear){
                finalTime=month+"月"+day+"日";
            }else {
                finalTime=year+"年"+month+"月"+day+"日";
            }
            return finalTime;
        } else if (days == 1) {
            return context.getString(R.string.yesterday);
        } else {
            long hours = gap / (3600 * 1000);
            if (hours > 0) {
                return context.getString(R.string.hours_ago, (int) hours);
            } else {
                long mins = gap / (60 * 1000);
                if (mins > 0) {
                    return context.getString(R.string.minutes_ago, (int) mins);
                } else {
                    return context.getString(R.string.just_now);
                }
            }
        }
    }
}
