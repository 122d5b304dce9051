/*
 * Pairs a URL with its describe text.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class IndexHeaderBean implements Serializable {
    private static final long serialVersionUID = -3282611569837901500L;
    public String url;
    public String describe;
}
