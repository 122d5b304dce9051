/*
 * Holds one schedule slot record as uppercase fields plus two free-form date and time strings.
 * Each getter and setter keeps its field's exact name, so the record has no logic beyond storing
 * what callers put in.
 */
package com.dalroro.healthy.bean;

public class ReservationPB {

    private String BEGIN_TIME;
    private String DEPT_CODE;
    private String DEPT_NAME;
    private String DOCT_CODE;
    private String DOCT_NAME;
    private String END_TIME;
    private String ID;
    private String NOONCODE;

    private String SEE_DATE;//挂号日期
    private int TEL_LMT;//放号数
    private String TEL_REGED;//已放号数
    private String WEEK;
    /*用户自定义的时间*/
    private String date;
    /*用户自定义的时间*/
    private String time;


    public String getBEGIN_TIME() {
        return BEGIN_TIME;
    }

    public String getDEPT_CODE() {
        return DEPT_CODE;
    }

    public String getDEPT_NAME() {
        return DEPT_NAME;
    }

    public String getDOCT_CODE() {
        return DOCT_CODE;
    }

    public String getDOCT_NAME() {
        return DOCT_NAME;
    }

    /**
     * date and time are independent of SEE_DATE and BEGIN_TIME; nothing in this class fills one
     * from the other, so callers must set them explicitly.
     */
    public String getDate() {
        return date;
    }

    public String getEND_TIME() {
        return END_TIME;
    }

    public String getID() {
        return ID;
    }

    public String getNOONCODE() {
        return NOONCODE;
    }

    public String getSEE_DATE() {
        return SEE_DATE;
    }

    /**
     * TEL_LMT is an int but TEL_REGED is a String, so comparing the count given out with the limit
     * needs TEL_REGED parsed first; an unset TEL_LMT reads as 0.
     */
    public int getTEL_LMT() {
        return TEL_LMT;
    }

    public String getTEL_REGED() {
        return TEL_REGED;
    }

    public String getTime() {
        return time;
    }

    public String getWEEK() {
        return WEEK;
    }

    /**
     * Parameters shadow fields with identical uppercase names, so the this. qualifier is required;
     * without it the assignment would only overwrite the parameter and leave the field null.
     */
    public void setBEGIN_TIME(String BEGIN_TIME) {
        this.BEGIN_TIME = BEGIN_TIME;
    }

    public void setDEPT_CODE(String DEPT_CODE) {
        this.DEPT_CODE = DEPT_CODE;
    }

    public void setDEPT_NAME(String DEPT_NAME) {
        this.DEPT_NAME = DEPT_NAME;
    }

    public void setDOCT_CODE(String DOCT_CODE) {
        this.DOCT_CODE = DOCT_CODE;
    }

    public void setDOCT_NAME(String DOCT_NAME) {
        this.DOCT_NAME = DOCT_NAME;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEND_TIME(String END_TIME) {
        this.END_TIME = END_TIME;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setNOONCODE(String NOONCODE) {
        this.NOONCODE = NOONCODE;
    }

    public void setSEE_DATE(String SEE_DATE) {
        this.SEE_DATE = SEE_DATE;
    }

    public void setTEL_LMT(int TEL_LMT) {
        this.TEL_LMT = TEL_LMT;
    }

    public void setTEL_REGED(String TEL_REGED) {
        this.TEL_REGED = TEL_REGED;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWEEK(String WEEK) {
        this.WEEK = WEEK;
    }
}
