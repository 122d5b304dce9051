/*
 * Result of plugin initialisation, adding a device UUID to UPResponse.
 */
package com.unionpay.healthplugin.data.io.result;

import com.unionpay.healthplugin.data.io.UPResponse;

public class UPInitResult extends UPResponse {
    private static final long serialVersionUID = 2699202588485582537L;

    /**
     * This is held as a plain String; no UUID format is parsed or checked.
     */
    private String deviceUuid;

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }
}
