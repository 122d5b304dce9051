/*
 * Groups the slot records shown for one day: a Calendar, a month-and-day label, an int type and
 * week, a date string, and two record lists.
 */
package com.dalroro.healthy.bean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReservationPBShow {

    /**
     * mcalendar, monthAndDay, week and date are set separately; nothing here keeps them consistent
     * with each other.
     */
    private Calendar mcalendar;
    private String monthAndDay;
    private int type;
    private int week;
    private String date;

    /**
     * Both lists start as empty ArrayLists, so getters return non-null until a setter stores null;
     * setters keep the passed list reference itself.
     */
    private List<ReservationPB> mpb = new ArrayList<>();
    private List<CommomPB> commompb = new ArrayList<>();


    public List<CommomPB> getCommompb() {
        return commompb;
    }

    public String getDate() {
        return date;
    }

    public Calendar getMcalendar() {
        return mcalendar;
    }

    public String getMonthAndDay() {
        return monthAndDay;
    }

    public List<ReservationPB> getMpb() {
        return mpb;
    }

    public int getType() {
        return type;
    }

    public int getWeek() {
        return week;
    }

    public void setCommompb(List<CommomPB> commompb) {
        this.commompb = commompb;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMcalendar(Calendar mcalendar) {
        this.mcalendar = mcalendar;
    }

    public void setMonthAndDay(String monthAndDay) {
        this.monthAndDay = monthAndDay;
    }

    public void setMpb(List<ReservationPB> mpb) {
        this.mpb = mpb;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
