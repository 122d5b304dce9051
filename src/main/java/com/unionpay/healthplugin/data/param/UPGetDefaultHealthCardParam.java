package com.unionpay.healthplugin.data.param;

/**
 * 获取默认健康卡
 */
public class UPGetDefaultHealthCardParam {
}
