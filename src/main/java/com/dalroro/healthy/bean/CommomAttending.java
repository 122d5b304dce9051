/*
 * Holds one record of nine fields, seven strings and two ints, through plain getters and setters
 * with no validation or derived values. It extends AbsObject and adds no behaviour of its own.
 */
package com.dalroro.healthy.bean;

public class CommomAttending extends AbsObject {
    private String certifiedCore;
    private String docId;
    private String docName;
    /**
     * An int, so an unset status reads as 0 rather than null; no code here gives meaning to any
     * particular value.
     */
    private int docStatus;
    private String gender;
    private String goodat;
    private String hisDocId;
    /**
     * Kept as an int, while the docId and hisDocId fields are strings and CommomYYGHLB keeps hosId
     * as a String, so callers that match records across these beans must convert types themselves.
     */
    private int hosId;
    private String jobTitle;

    public String getCertifiedCore() {
        return certifiedCore;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public int getDocStatus() {
        return docStatus;
    }

    public String getGender() {
        return gender;
    }

    public String getGoodat() {
        return goodat;
    }

    public String getHisDocId() {
        return hisDocId;
    }

    public int getHosId() {
        return hosId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setCertifiedCore(String certifiedCore) {
        this.certifiedCore = certifiedCore;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDocStatus(int docStatus) {
        this.docStatus = docStatus;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoodat(String goodat) {
        this.goodat = goodat;
    }

    public void setHisDocId(String hisDocId) {
        this.hisDocId = hisDocId;
    }

    public void setHosId(int hosId) {
        this.hosId = hosId;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }
}
