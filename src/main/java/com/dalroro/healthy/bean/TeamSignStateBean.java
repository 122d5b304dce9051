/*
 * Holds a team's signing record as serializable public fields and turns its numeric status into a
 * Chinese display label. getStatusTxt switches on status over the STATIC_ constants only, so
 * RELIEVE_APPLY, RELIEVE_APPLY_SUCCESS and any other code give an empty string.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class TeamSignStateBean implements Serializable {

    private static final long serialVersionUID = 727707870433111125L;

    /**
     * Codes come in groups: 0, then 10 to 12 for signing, 20 to 21 for release and 31 for expiry.
     */
    public final static int STATIC_NONE = 0;
    public final static int STATIC_APPLY = 10;
    public final static int STATIC_SUCCESS = 11;
    public final static int STATIC_FAILED = 12;

    public static final int RELIEVE_APPLY = 20;
    public static final int RELIEVE_APPLY_SUCCESS = 21;

    public final static int STATIC_EXPIRED = 31;

    public long teamId;
    public long teamLeaderDid;
    public String teamName;
    public String groupId;
    public String groupPic;
    public String signId;
    public String expireTime;

    public String createTime;
    public String signTime;
    public int status;

    public boolean skipCheckNoneSign;

    /**
     * Example: status 11 returns 已签约, while status 20 matches no case and returns "".
     */
    public String getStatusTxt() {
        String txt = "";

        switch (status) {

            case STATIC_APPLY:
                txt = "申请中";
                break;

            case STATIC_SUCCESS:
                txt = "已签约";
                break;

            case STATIC_FAILED:
                txt = "签约失败";
                break;

            case STATIC_NONE:
                txt = "未签约";
                break;
            case STATIC_EXPIRED:
                txt = "已过期";
                break;
            default:
                break;

        }

        return txt;
    }

}
