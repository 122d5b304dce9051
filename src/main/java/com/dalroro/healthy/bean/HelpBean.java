/*
 * Holds one help entry with an ID, a name, a URL and a note, and has a no-argument constructor.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class HelpBean implements Serializable {
    private static final long serialVersionUID = 4852303130890145836L;
    public long id;
    public String name;
    public String url;
    public String note;

    public HelpBean(){}
}
