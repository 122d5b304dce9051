/*
 * Public-field record with long ids and strings for time, content, user, avatar and evaluation.
 */
package com.dalroro.healthy.bean;

/**
 *  团队评论
 */

public class TeamAppriseBean {

    public long id;
    public long teamId;
    public String createTime;
    public String content;
    public String username;
    public String avatar;
    public String evaluate;

}
