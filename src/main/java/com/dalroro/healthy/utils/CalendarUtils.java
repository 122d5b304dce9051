/*
 * Provides date helpers for a calendar grid: a blank-cell count and a list of consecutive days
 * parsed from a "yyyy-MM-dd" string.
 */
package com.dalroro.healthy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarUtils {

    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * 返回需要空几个格子
     */
    public static int countNeedHowMuchEmpety(Calendar calendar) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a Sunday-first grid needs 0 to 6
        // blank cells before this date; a Wednesday gives 3.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static SimpleDateFormat setSimpleDateFormat(String dateFormat) {
        return new SimpleDateFormat(dateFormat);
    }

    /**
     * Returns days consecutive dates starting at time. Days of 0 or less gives an empty list, and
     * a parse failure ends the loop early.
     */
    public static List<Calendar> theTimeRetards(String time, int days) {
        List<Calendar> calendarList = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sdf.parse(time));
                if (i == 0) {
                    calendarList.add(calendar);
                } else {
                    // DAY_OF_YEAR addition rolls over into the next month or year; starting on a
                    // Monday with days 3 yields Monday, Tuesday and Wednesday.
                    calendar.add(Calendar.DAY_OF_YEAR, i);
                    calendarList.add(calendar);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                break;
            }
        }
        return calendarList;
    }

}
