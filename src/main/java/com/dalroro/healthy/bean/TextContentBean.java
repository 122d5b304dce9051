/*
 * Public-field record: a numeric category plus created, title, url and body strings.
 */
package com.dalroro.healthy.bean;

public class TextContentBean {

    public int category;
    public String created;
    public String title;
    public String url;
    public String body;

}
