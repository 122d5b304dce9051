package com.unionpay.healthplugin.request;

/**
 * 获取电子健康卡接口请求参数
 */
public class GetHealthCardListReqeustParams extends RequestParams {
}
