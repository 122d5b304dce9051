/*
 * Wraps one raw chat message whose payload arrives as a JSON string, and decodes that string on
 * demand into an EMMessagePayloadBean. While payloadBean is still null, getBody, getExt and
 * getType each call getPayloadBean before reading from the cached result. A payload that cannot be
 * decoded leaves payloadBean null, so the next getter call tries again.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class EMMessageBean implements Serializable {
    private static final long serialVersionUID = -2877877378230717934L;
    public String type;
    public String from;
    public String id;
    public String chat_type;
    public String msgId;
    public String payload;
    public long timestamp;
    public String to;

    /**
     * Cache for the decoded payload; null until a getter decodes it successfully.
     */
    public EMMessagePayloadBean payloadBean = null;

    public EMMessageBean() {

    }

    /**
     * Gives payloadBean a value only when one of up to three parses yields an object with at least
     * one key and JsonUtils.toBean succeeds; a null or empty payload, three failed parses or a
     * mapping exception leaves it null.
     */
    private void getPayloadBean() {
        if (!StringUtils.isEmpty(this.payload)) {
            // Parses the payload as it is first; only when that fails is every backslash
            // stripped and the result parsed again.
            String json_string = this.payload;
            JSONObject json_payload = JsonUtils.parse(json_string);
            if (json_payload == null) {
                json_string = this.payload.replace("\\", "");
                json_payload = JsonUtils.parse(json_string);
            }
            if (json_payload == null) {
                // drop the em_apns_ext value, which may break the JSON, and parse again
                int em_apns_ext_start = json_string.lastIndexOf("em_apns_ext\":\"") + 14;
                String start_string = json_string.substring(0, em_apns_ext_start);
                // The kept tail starts at the last "} pair, so only the em_apns_ext value is
                // removed and an empty string is left in its place.
                int em_apns_ext_end = json_string.lastIndexOf("\"}");
                String end_string = json_string.substring(em_apns_ext_end);
                // For example, {"ext":{"em_apns_ext":"abc"}} keeps the head up to the value's
                // opening quote and the tail "}}, giving {"ext":{"em_apns_ext":""}}.
                json_string = start_string + end_string;
                json_payload = JsonUtils.parse(json_string);
            }
            // An object with no keys is treated like a failed parse, so payloadBean stays null.
            if (json_payload != null && json_payload.length() > 0) {
                try {
                    this.payloadBean = JsonUtils.toBean(json_payload,
                            EMMessagePayloadBean.class);
                } catch (Exception e) {
                    // Mapping failures are logged and swallowed; callers see them only as a null
                    // body, a null ext or an empty type.
                    LogUtils.error("BasicsHttpClient",
                            "decodeJSONObject", e);
                }
            }
        }
    }

    /**
     * Returns only the first entry of bodies and logs it; returns null when the payload is absent
     * or undecodable, or when StringUtils.isEmpty reports the list empty.
     */
    public EMMessageBodyBean getBody() {
        if (this.payloadBean == null) {
            getPayloadBean();
        }
        EMMessageBodyBean body = null;
        if (this.payloadBean != null && !StringUtils.isEmpty(this.payloadBean.bodies)) {
            LogUtils.debug(this.payloadBean.bodies.get(0).toString());
            body = this.payloadBean.bodies.get(0);
        }
        return body;
    }

    /**
     * Returns the decoded ext object and logs it, or null when the payload is missing, cannot be
     * decoded or carries no ext.
     */
    public EMMessageExtBean getExt() {
        if (this.payloadBean == null) {
            getPayloadBean();
        }
        EMMessageExtBean ext = null;
        if (this.payloadBean != null && this.payloadBean.ext != null) {
            LogUtils.debug(this.payloadBean.ext.toString());
            ext = this.payloadBean.ext;
        }
        return ext;
    }

    /**
     * Reads the type of the first body, not this bean's own type field; returns an empty string
     * rather than null when no body is available.
     */
    public String getType() {
        if (this.payloadBean == null) {
            getPayloadBean();
        }
        if (this.payloadBean != null && !StringUtils.isEmpty(this.payloadBean.bodies)) {
            return this.payloadBean.bodies.get(0).type;
        }
        return "";
    }

	@Override
	public String toString() {
		// Leaves out msgId and payload, and prints payloadBean as it stands without decoding it.
		return "EMMessageBean [type=" + type + ", from=" + from + ", id=" + id
				+ ", chat_type=" + chat_type + ", timestamp=" + timestamp
				+ ", to=" + to + ", payloadBean=" + payloadBean + "]";
	}

    
}
