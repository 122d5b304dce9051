/*
 * Describes an address as ids and names for province, city, district and town, plus street, zip,
 * title and mobile, and also serves as a region node whose children sit in region. Entries order
 * by the one-letter initial from getPinyin, with a missing pinyin counting as "Z". toJSON builds a
 * request body from the address fields, and getAddress joins the place names and the street into
 * one line.
 */
package com.dalroro.healthy.bean;

import android.text.TextUtils;

import com.dalroro.android.common.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressBean implements Serializable, Comparable<AddressBean> {
    private static final long serialVersionUID = -5912083596353327071L;
    public String zip;
    public boolean hasnext;

    public String district;
    public int district_id;
    public String town;
    public int town_id;

    public String mobile;
    public int country_id;
    public String country;
    public int id;
    public String address;

    public int province_id;
    public int city_id;
    public String province;
    public String city;

    public boolean checked;

    public String pinyin;

    public String title;

    /**
     * Child regions of this node, set either from a ready list or by parsing a JSON array of the
     * same shape.
     */
    private List<AddressBean> region;

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public AddressBean() {
    }

    /**
     * Compares only the initials from getPinyin, which is never empty, so the emptiness test only
     * rules out a null other. A greater initial gives 1, the same initial gives 0, and a smaller
     * initial or a null other gives -1. For example, "beijing" against "anhui" gives 1.
     */
    @Override
    public int compareTo(AddressBean o) {
        if (o != null && !TextUtils.isEmpty(getPinyin())
                && !TextUtils.isEmpty(o.getPinyin())) {
            if (getPinyin().charAt(0) > o.getPinyin().charAt(0)) {
                return 1;
            } else if (getPinyin().equals(o.getPinyin())) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Returns the first character with its case kept, so "shanghai" yields "s", and null or empty
     * yields "Z". Characters compare by code, so "Z" falls after uppercase initials but before
     * lowercase ones.
     */
    public String getPinyin() {
        return TextUtils.isEmpty(pinyin) ? "Z" : pinyin.substring(0, 1);
    }

    public List<AddressBean> getRegion() {
        return region;
    }

    public void setRegion(List<AddressBean> region) {
        this.region = region;
    }

    /**
     * Parses each array element into an AddressBean. If parsing throws, the stack trace is printed
     * and region becomes null instead of keeping its old list.
     */
    public void setRegion(JSONArray data) {
        ArrayList l = null;
        try {
            l = JsonUtils.parseList(data, AddressBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        region = l;
    }

    /**
     * With unsave true the id is left out of the body, and with false it is sent as address_id.
     * Country, checked, pinyin, region and hasnext are never written.
     */
    public JSONObject toJSON(boolean unsave) {
        JSONObject json = new JSONObject();
        if (!unsave)
            JsonUtils.put(json, "address_id", id);
        JsonUtils.put(json, "province_id", province_id);
        JsonUtils.put(json, "city_id", city_id);
        JsonUtils.put(json, "district_id", district_id);
        JsonUtils.put(json, "town_id", town_id);

        JsonUtils.put(json, "province", province);
        JsonUtils.put(json, "city", city);
        JsonUtils.put(json, "district", district);
        JsonUtils.put(json, "town", town);

        JsonUtils.put(json, "address", address);
        JsonUtils.put(json, "zip", zip);
        JsonUtils.put(json, "title", title);
        JsonUtils.put(json, "mobile", mobile);

        return json;
    }

    @Override
    public String toString() {
        return "AddressBean [id=" + id + ", mobile=" + mobile + ", address="
                + address + ", country_id=" + country_id + ", country="
                + country + ", province=" + province + ", province_id="
                + province_id + ", city=" + city + ", city_id=" + city_id
                + ", district=" + district + ", district_id=" + district_id + ", town_id=" + town_id
                + ", town=" + town
                + ", checked=" + checked + ", pinyin=" + pinyin + ", title=" + title + ", region=" + region + ", zip="
                + zip + ", hasnext=" + hasnext + "]";
    }

    /**
     * Joins the five parts with no separator between them, and string concatenation writes any
     * null part as the text "null".
     */
    public String getAddress() {
        return province + city + district + town + address;
    }
}
