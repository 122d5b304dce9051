/*
 * Holds one list entry with a numeric ID, a name, a meterdate string and a URL.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class HeartMonitorListBean implements Serializable {
    private static final long serialVersionUID = -5456771063370831823L;
    public long id;
    public String name;
    public String meterdate;
    public String url;
}
