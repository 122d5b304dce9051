/*
 * Holds one Serializable record that extends BaseBean. Seven private fields are reached through
 * getters and setters, and five public fields are read and written directly. Nothing here parses
 * the time strings or keeps count within total.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class CommomPbHy extends BaseBean implements Serializable {
    private String beginTime;
    /**
     * bookId, needPay, surplusTime, takeCode and tipContent are public fields with no accessors,
     * so code that works only through getters and setters will not see them.
     */
    public String bookId;
    private int count;
    private String endTime;
    /**
     * A plain public boolean field; it is not computed from status or any other field.
     */
    public boolean needPay;
    private String pointId;
    private String seq;
    private int status;
    /**
     * A long that defaults to 0 when never set; no unit is applied or checked here.
     */
    public long surplusTime;
    public String takeCode;
    public String tipContent;
    private int total;

    public String getBeginTime() {
        return beginTime;
    }

    public int getCount() {
        return count;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPointId() {
        return pointId;
    }

    public String getSeq() {
        return seq;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
