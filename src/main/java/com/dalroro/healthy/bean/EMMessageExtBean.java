/*
 * Holds a chat message's extension data: sender and receiver type, ID, name and avatar, group name
 * and picture, the em_apns_ext value and a video-call flag. EMMessageBean.getExt returns it from
 * the decoded payload.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class EMMessageExtBean implements Serializable {
    private static final long serialVersionUID = 4086391788680447273L;
    public int fromType;
    public long fromId;
    public String fromName;
    public String fromAvatar;
    public int toType;
    public long toId;
    public String toName;
    public String toAvatar;
    public String groupName;
    public String groupPic;
    public String em_apns_ext;
    public boolean is_video_call;

    public EMMessageExtBean() {
        super();
    }

	@Override
	public String toString() {
		// Lists every field; EMMessageBean.getExt writes this string to the debug log.
		return "EMMessageExtBean [fromType=" + fromType + ", fromId=" + fromId
				+ ", fromName=" + fromName + ", fromAvatar=" + fromAvatar
				+ ", toType=" + toType + ", toId=" + toId + ", toName="
				+ toName + ", toAvatar=" + toAvatar + ", groupName="
				+ groupName + ", groupPic=" + groupPic + ", em_apns_ext="
				+ em_apns_ext + ", is_video_call=" + is_video_call + "]";
	}
}
