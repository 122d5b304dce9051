/*
 * Stores one schedule time point as four strings (time text, flag, point id and sequence), each
 * with a plain getter and setter.
 */
package com.dalroro.healthy.bean;

public class SchedulingTime {

    private String schTime;
    private String timeFlag;
    private String pointId;
    /**
     * seq is text, so sorting by it compares strings: "10" sorts before "9" unless the values are
     * parsed first.
     */
    private String seq;
    public String getPointId() {
        return pointId;
    }

    public String getSchTime() {
        return schTime;
    }

    public String getSeq() {
        return seq;
    }

    public String getTimeFlag() {
        return timeFlag;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setSchTime(String schTime) {
        this.schTime = schTime;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setTimeFlag(String timeFlag) {
        this.timeFlag = timeFlag;
    }
}
