/*
 * Result of a patient-info lookup, adding certificate ID, gender and name strings to UPResponse;
 * each stays null until its setter runs.
 */
package com.unionpay.healthplugin.data.io.result;

import com.unionpay.healthplugin.data.io.UPResponse;

public class UPGetPatientInfoResult extends UPResponse {
    private static final long serialVersionUID = 8752115197437841007L;

    private String certId;
    /**
     * Gender is kept as a free-form String, so no fixed set of values is enforced here.
     */
    private String gender;
    private String name;

    public String getCertId() {
        return certId;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }
}
