package com.dalroro.healthy.bean;

import java.io.Serializable;

/**
 * One body of a message payload: type ("txt", "img", "audio"), the text, or the file url, name and
 * voice length in seconds.
 */
public class EMMessageBodyBean implements Serializable {
    private static final long serialVersionUID = 6412738419305786642L;
    public String type;
    public String msg;
    public String url;
    public String filename;
    public int length;

    public EMMessageBodyBean() {
        super();
    }

	@Override
	public String toString() {
		return "EMMessageBodyBean [type=" + type + ", msg=" + msg + ", url="
				+ url + ", filename=" + filename + ", length=" + length + "]";
	}
}
