/*
 * Adds a list of strings, held as panList, to the shared status and message fields; the setter
 * keeps whatever list reference it is given.
 */
package com.unionpay.healthplugin.data.io.result;

import com.unionpay.healthplugin.data.io.UPResponse;

import java.util.List;

/**
 * 绑定银行卡查询的响应
 */
public class UPGetBankInfoResult extends UPResponse {
    private static final long serialVersionUID = 6095143390571822918L;

    private List<String> panList;

    public List<String> getPanList() {
        return panList;
    }

    public void setPanList(List<String> panList) {
        this.panList = panList;
    }
}
