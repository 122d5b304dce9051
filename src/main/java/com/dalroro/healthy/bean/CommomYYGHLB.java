/*
 * Holds one Serializable appointment record that extends BaseBean, and derives display and action
 * values from its bookStatus and schDate fields. getState maps the status to a Chinese label and
 * getStateColor picks a colour resource. needCancel and needPay gate actions on the status, and
 * isNow asks the static compare_date whether the schedule date still lies after the current time.
 * A few getters turn null strings into "" or strip spaces, so callers get a non-null value.
 * cardNo, surplusTime and utype are public fields with no accessors.
 */
package com.dalroro.healthy.bean;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dalroro.android.healthy.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommomYYGHLB extends BaseBean implements Serializable {
    private String bookId;
    private int bookStatus;
    private String branchId;
    /**
     * cardNo, surplusTime and utype are public fields that no method here reads or writes.
     */
    public String cardNo;
    private String channel;
    private String createTime;
    private String deptId;
    private String deptName;
    private String docName;
    private String fdocId;
    private String hosId;
    private String hosName;
    private String oper;
    private String orderSource;
    private String outBookId;
    private String patId;
    private String patName;
    private String pointBeginTime;
    private String pointEndTime;
    private String pointId;
    private String pointSeq;
    private int regFee;
    private String schDate;
    private String schId;
    private String schTime;
    private int schType;
    private String spId;
    public long surplusTime;
    private int timeFlag;
    private int treatFee;
    public int utype;

    /**
     * Compares a date string with a Date and returns 1 when the string is later, -1 when earlier,
     * and 0 when equal. Any failure also gives 0, including a null string or text that does not
     * parse. New formatters are built on each call, so no formatter instance is shared between
     * calls.
     */
    @SuppressLint("SimpleDateFormat")
    public static int compare_date(String dateStr, Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        int result = 0;
        try {
            // The pattern is chosen by length: more than 10 characters is read as date and time,
            // otherwise as a date only. A 10-character yyyy-MM-dd value therefore parses as
            // midnight, and compared with the current time on that same day it returns -1.
            Date parse = dateStr.length() > 10 ? simpleDateFormat.parse(dateStr) : simpleDateFormat2.parse(dateStr);
            if (parse.getTime() > date.getTime()) {
                return 1;
            }
            // Millisecond values that match exactly give 0, the same result as a failed parse, so
            // callers cannot tell the two apart.
            return parse.getTime() < date.getTime() ? -1 : 0;
        } catch (Exception e) {
            // A null dateStr causes a NullPointerException, which lands here as well, so the
            // method never throws for bad input and returns 0 instead.
            e.printStackTrace();
            return result;
        }
    }

    public String getBookId() {
        return this.bookId;
    }

    public int getBookStatus() {
        return this.bookStatus;
    }

    public String getBranchId() {
        return this.branchId;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getDeptId() {
        return this.deptId;
    }

    public String getDeptName() {
        return this.deptName;
    }

    public String getDocName() {
        return this.docName;
    }

    public String getFdocId() {
        return this.fdocId;
    }

    public String getHosId() {
        return this.hosId;
    }

    public String getHosName() {
        return this.hosName;
    }

    public String getOper() {
        return this.oper;
    }

    public String getOrderSource() {
        return this.orderSource;
    }

    public String getOutBookId() {
        return this.outBookId;
    }

    public String getPatId() {
        return this.patId;
    }

    public String getPatName() {
        return this.patName;
    }

    public String getPointBeginTime() {
        // getPointBeginTime and getPointEndTime return "" instead of null, so callers can
        // concatenate or measure them without a null check.
        return this.pointBeginTime != null ? this.pointBeginTime : "";
    }

    public String getPointEndTime() {
        return this.pointEndTime != null ? this.pointEndTime : "";
    }

    public String getPointId() {
        return this.pointId;
    }

    public String getPointSeq() {
        return this.pointSeq;
    }

    public int getRegFee() {
        return this.regFee;
    }

    public String getSchDate() {
        return this.schDate;
    }

    public String getSchId() {
        return this.schId;
    }

    public String getSchTime() {
        // Returns "" for null. Otherwise every space is removed, so a value with a space between
        // its parts comes back joined with no gap; strings without spaces pass through unchanged.
        return this.schTime != null ? (this.schTime.contains(" ") ? this.schTime.replaceAll(" ", "") : this.schTime) : "";
    }

    public int getSchType() {
        return this.schType;
    }

    public String getSpId() {
        return this.spId;
    }

    /**
     * Maps each bookStatus from -1 to 6 to a fixed Chinese label: -1 awaiting payment, 0
     * processing, 1 booking succeeded, 2 booking failed, 3 booking cancelled, 4 clinic suspended,
     * 5 registration succeeded, 6 offline refund. Any other value, such as 7, falls through the
     * switch and yields "".
     */
    public String getState() {
        String str = "";
        switch (this.bookStatus) {
            case -1:
                str = "等待支付";
                break;
            case 0:
                str = "处理中";
                break;
            case 1:
                str = "预约成功";
                break;
            case 2:
                str = "预约失败";
                break;
            case 3:
                str = "预约取消";
                break;
            case 4:
                str = "停诊";
                break;
            case 5:
                str = "挂号成功";
                break;
            case 6:
                str = "线下退费";
                break;
        }
        return str;
    }

    public int getStateColor(Context context) {
        // Status 1 or 5 gets the orange colour and every other status, including unknown ones,
        // gets themeColor; both are resolved through the given Context's resources.
        return (this.bookStatus == 1 || this.bookStatus == 5) ? context.getResources().getColor(R.color.orange) : context.getResources().getColor(R.color.themeColor);
    }

    public int getTimeFlag() {
        return this.timeFlag;
    }

    public int getTreatFee() {
        return this.treatFee;
    }

    /**
     * True only when schDate parses to a moment after now and bookStatus is not 3. A date-only
     * schDate parses to midnight, so it is true only while that day is still ahead, and on the day
     * itself it is already false. A null or unparseable schDate gives 0 from compare_date, so the
     * result is false.
     */
    public boolean isNow() {
        boolean now = compare_date(getSchDate(), new Date()) == 1;
        if (this.bookStatus == 3) {
            now = false;
        }
        return now;
    }

    public boolean needCancel() {
        // Cancelling is offered for status -1 and status 1 only; every other status returns false.
        return this.bookStatus == -1 || this.bookStatus == 1;
    }

    public boolean needPay() {
        // Requires status -1 and a regFee above 0, so a zero or negative fee never reports a
        // pending payment even while awaiting payment.
        return this.bookStatus == -1 && getRegFee() > 0;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setFdocId(String fdocId) {
        this.fdocId = fdocId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setOutBookId(String outBookId) {
        this.outBookId = outBookId;
    }

    public void setPatId(String patId) {
        this.patId = patId;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public void setPointBeginTime(String pointBeginTime) {
        this.pointBeginTime = pointBeginTime;
    }

    public void setPointEndTime(String pointEndTime) {
        this.pointEndTime = pointEndTime;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setPointSeq(String pointSeq) {
        this.pointSeq = pointSeq;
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

    public void setSchTime(String schTime) {
        this.schTime = schTime;
    }

    public void setSchType(int schType) {
        this.schType = schType;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setTimeFlag(int timeFlag) {
        this.timeFlag = timeFlag;
    }

    public void setTreatFee(int treatFee) {
        this.treatFee = treatFee;
    }
}
