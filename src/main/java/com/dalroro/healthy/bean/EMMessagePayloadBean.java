/*
 * Holds a decoded message payload as a list of bodies and one ext object; EMMessageBean builds it
 * through JsonUtils.toBean and reads the first body and the ext.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JsonUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public class EMMessagePayloadBean implements Serializable {
    private static final long serialVersionUID = -3154842858304883431L;
    public List<EMMessageBodyBean> bodies;
    public EMMessageExtBean ext;

    public List<EMMessageBodyBean> getBodies() {
        return bodies;
    }

    public void setBodies(List<EMMessageBodyBean> bodies) {
        this.bodies = bodies;
    }

    /**
     * Overload that takes the raw JSON array and converts it with JsonUtils.parseList; if that
     * throws, the trace is printed and bodies becomes null, replacing any earlier list.
     */
    public void setBodies(JSONArray bodies) {
        List<EMMessageBodyBean> list = null;
        try {
            list = JsonUtils.parseList(bodies,
                    EMMessageBodyBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.bodies = list;
    }

}
