/*
 * Carries one scheduling result: a time string, an address string, an int type, a list of
 * SchedulingTime points and a list of FirstSubsequentVisit groups.
 */
package com.dalroro.healthy.bean;

import java.util.List;

public class SchedulingSemicolon {

    /**
     * Because the fields are named getTime and getAddress, their accessors come out as getGetTime
     * and getGetAddress.
     */
    private String getTime;
    private String getAddress;
    private int catchaType;
    /**
     * Both lists start null and stay null until set, so callers must check before iterating.
     */
    private List<SchedulingTime> list;
    private List<FirstSubsequentVisit> groups;

    public int getCatchaType() {
        return catchaType;
    }

    public String getGetAddress() {
        return getAddress;
    }

    public String getGetTime() {
        return getTime;
    }

    public List<FirstSubsequentVisit> getGroups() {
        return groups;
    }

    public List<SchedulingTime> getList() {
        return list;
    }

    public void setCatchaType(int catchaType) {
        this.catchaType = catchaType;
    }

    public void setGetAddress(String getAddress) {
        this.getAddress = getAddress;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public void setGroups(List<FirstSubsequentVisit> groups) {
        this.groups = groups;
    }

    public void setList(List<SchedulingTime> list) {
        this.list = list;
    }
}
