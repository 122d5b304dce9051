/*
 * Serializable item held in ServiceBean2017.itemList; every field is a string, including price,
 * frequency and residueDegree.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class ServiceItemBean2017 implements Serializable {

    public String code;
    public String title;
    public String memo;
    public String payType;
    public String frequency;
    public String expires;
    public String residueDegree;
    public String diseaseTitle;
    public String crowdTitle;
    public String price;
}
