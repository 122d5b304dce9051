/*
 * Result of internal authentication, adding a mac string to UPResponse.
 */
package com.unionpay.healthplugin.data.io.result;

import com.unionpay.healthplugin.data.io.UPResponse;

public class UPInternalAuthenticationResult extends UPResponse {
    private static final long serialVersionUID = 5433569173244159335L;

    /**
     * This field is package-private, so classes in this package can reach it without the
     * accessors.
     */
    String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
