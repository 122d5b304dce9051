/*
 * Holds a service package's details and a list of ValueServiceItemBean entries. The list can be
 * set directly or parsed from a JSONArray; both setters replace itemList, and getItemList returns
 * the stored reference.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.UnsupportedTypeException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public class ValueServiceBean implements Serializable {

    private static final long serialVersionUID = -5585901457311119143L;

    public int id;
    public String title;//标题
    public String crowdTitle;//人群
    public String diseaseTitle;//疾病
    /**
     * price and defaultPrice are strings, so nothing here does arithmetic on them or formats them.
     */
    public String price; //价格
    public String defaultPrice;

    public int payType;
    public String code;
    public String memo; //详情
    public int packageType;

    private List<ValueServiceItemBean> itemList;

    public List<ValueServiceItemBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ValueServiceItemBean> itemList) {
        this.itemList = itemList;
    }

    /**
     * Parses the array into items with JsonUtils.parseList. On UnsupportedTypeException the trace is
     * printed and itemList becomes null, replacing any earlier list.
     */
    public void setItemList(JSONArray jsonArray) {
        // Starts as null, which is what gets assigned below when parsing throws.
        List<ValueServiceItemBean> valueServiceItemBeanList = null;
        try {
            valueServiceItemBeanList = JsonUtils.parseList(jsonArray, ValueServiceItemBean.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }

        this.itemList = valueServiceItemBeanList;
    }

}
