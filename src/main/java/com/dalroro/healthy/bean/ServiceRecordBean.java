/*
 * Serializable record of a delivered service: id, image, creation time, servant name, item and
 * package titles, evaluation time and content, details, ename, and two int evaluation fields.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class ServiceRecordBean implements Serializable {

    public String id;
    public String image;
    public String createTime;
    public String servantName;
    public String itemTitle;
    public String packageTitle;
    public String evaluationTime;
    public String content;
    public String details;
    public String ename;
    public int evaluate;
    public int evaluationState;
}
