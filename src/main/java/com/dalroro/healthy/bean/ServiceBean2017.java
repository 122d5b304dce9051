/*
 * Serializable service package record with public string and int fields. Its item list can only be
 * filled from a JSON array through JsonUtils.parseList.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.UnsupportedTypeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ServiceBean2017 implements Serializable {

    public int id;
    public String title;
    public String frequency;
    public String diseaseTitle;
    public String crowdTitle;
    /**
     * price and defaultPrice are strings, so any arithmetic needs the caller to parse them.
     */
    public String price;
    public String defaultPrice;
    public String packageType;
    public String memo;
    public String residueDegree;
    public String Code;

    public int payType;
    public int signStatus;
    public String header;


    private List<ServiceItemBean2017> itemList;

    public List<ServiceItemBean2017> getItemList() {
        return itemList;
    }

    /**
     * This JSONArray overload is the only setter, so a parse failure (trace printed, null stored)
     * leaves getItemList returning null.
     */
    public void setItemList(JSONArray itemList) {
        ArrayList list = null;
        try {
            list = JsonUtils.parseList(itemList, ServiceItemBean2017.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        this.itemList = list;
    }
}
