/*
 * Public-field holder for a service provider's id, name, hospital, department, title, avatar link,
 * introduction and details.
 */
package com.dalroro.healthy.bean;

public class ServantBean {
    public String servantId;
    public String name;
    public String hospitalName;
    public String deptName;
    public String jobTitle;
    public String avatarUrl;
    public String introduce;
    public String details;
}
