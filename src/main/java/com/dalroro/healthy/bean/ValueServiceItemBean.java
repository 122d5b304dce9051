package com.dalroro.healthy.bean;

/**
 * One entry of ValueServiceBean's itemList, filled from JSON by JsonUtils.parseList.
 */
public class ValueServiceItemBean implements java.io.Serializable {

    public String title;
    public String price;
    public String crowdTitle;
    public String diseaseTitle;
    public String expires;
    public String memo;
    public String code;
    public int payType;

}
