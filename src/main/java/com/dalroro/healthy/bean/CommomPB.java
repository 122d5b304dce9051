/*
 * Holds one Serializable record of eighteen fields, mixing int ids, fee and count values with
 * string dates, times and labels. It offers only getters and setters. Nothing ties the fields to
 * each other, and no string is parsed or checked against a format.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

/**
 * No explicit serialVersionUID is declared, so the JVM derives one from the class's shape. Adding,
 * removing or retyping a member changes it and breaks reading of data written by the old shape.
 */
public class CommomPB implements Serializable {
    /**
     * count and total are set independently; no code here keeps count within total or checks that
     * either is non-negative.
     */
    private int count;
    /**
     * deptId and docId are ints here, while the other beans in this package keep the same-named
     * ids as strings, so values moved between them need conversion.
     */
    private int deptId;
    private String deptName;
    private int docId;
    private String docName;
    private String gender;
    /**
     * An int rather than a boolean; any non-zero meaning is up to callers, since this class never
     * reads it.
     */
    private int hasRes;
    /**
     * istime, schDate, time and timeFlag are stored as raw strings and returned unchanged, so
     * callers do any parsing and must handle null.
     */
    private String istime;
    private String jobTitle;
    /**
     * regFee and treatFee are plain ints with no unit conversion or rounding done in this class.
     */
    private int regFee;
    private String schDate;
    private String schId;
    private int schStatus;
    private int schType;
    private String time;
    private String timeFlag;
    private int total;
    private int treatFee;

    public int getCount() {
        return count;
    }

    public int getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public int getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public String getGender() {
        return gender;
    }

    public int getHasRes() {
        return hasRes;
    }

    public String getIstime() {
        return istime;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public int getRegFee() {
        return regFee;
    }

    public String getSchDate() {
        return schDate;
    }

    public String getSchId() {
        return schId;
    }

    public int getSchStatus() {
        return schStatus;
    }

    public int getSchType() {
        return schType;
    }

    public String getTime() {
        return time;
    }

    public String getTimeFlag() {
        return timeFlag;
    }

    public int getTotal() {
        return total;
    }

    public int getTreatFee() {
        return treatFee;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHasRes(int hasRes) {
        this.hasRes = hasRes;
    }

    public void setIstime(String istime) {
        this.istime = istime;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setRegFee(int regFee) {
        this.regFee = regFee;
    }

    public void setSchDate(String schDate) {
        this.schDate = schDate;
    }

    public void setSchId(String schId) {
        this.schId = schId;
    }

    public void setSchStatus(int schStatus) {
        this.schStatus = schStatus;
    }

    public void setSchType(int schType) {
        this.schType = schType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeFlag(String timeFlag) {
        this.timeFlag = timeFlag;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTreatFee(int treatFee) {
        this.treatFee = treatFee;
    }
}
