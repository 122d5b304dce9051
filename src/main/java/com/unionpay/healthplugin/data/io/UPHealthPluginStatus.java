/*
 * Holds the plugin's result codes and message keys as public string constants, with no instance
 * state or behaviour. The codes are strings so that leading zeros survive: SUCCESS is "0000",
 * which would become 0 as an int, so compare codes with equals. The four-digit codes group by
 * first digit, going by their inline comments: 1 for system and format errors, 2 for
 * initialisation and card, 3 for bank checks, 4 for biometrics and 5 for the health platform. The
 * five-digit 10xxx codes cover phone-side failures, and each of them has a MSG_ key with a
 * matching name, while no four-digit code has one here.
 */
package com.unionpay.healthplugin.data.io;

import java.io.Serializable;

public class UPHealthPluginStatus implements Serializable {

    /**
     * The value is fixed so that a serialized form still loads after the class is recompiled;
     * changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 8986407313430498674L;

    /**
     * 响应码
     */
    public static final String SUCCESS = "0000";//操作成功
    public static final String ERROR_SYSTEM = "1001";//系统异常
    public static final String ERROR_DATA_FORMAT = "1002";//数据格式错误
    public static final String ERROR_KEY_EXCHANGE = "2001";//密钥交换错误
    public static final String ERROR_INIT_APP_PACKAGE = "2002";//第三方APP包名错误
    public static final String ERROR_INIT_APP_HASH = "2003";//第三方APP签名错误
    public static final String ERROR_INIT_VERSION_CONTROLL = "2004";//版本错误
    public static final String ERROR_TERMINAL_AUTH = "2005";//终端认证不通过
    public static final String ERROR_HEALTHCARDNO = "2006";//健康卡卡号错误
    public static final String ERROR_BANK_INFO_NOT_FOUND = "2007";//查询银行信息错误
    public static final String ERROR_PARAM_INVALID = "2008";//参数无效
    public static final String ERROR_BIOMETRICS_NOT_MATCH = "4001";//生物认证识别结果不一致
    public static final String ERROR_BIOMETRICS_NO_RESPONSE = "4002";//生物认证无响应或取消
    public static final String ERROR_BIOMETRICS_CERID_INVALID = "4003";//生物认证证件号无效
    public static final String ERROR_BANK_CHECK_PAN_INVALID = "3001";//银行验证银行卡或证件号无效
    public static final String ERROR_BANK_NO_RESPONSE = "3002";//银行验证无响应或者查询异常
    public static final String ERROR_HEALTH_PLATFORM_NO_RESPONSE = "5001";//健康平台无响应
    /**
     * This code has five digits like the 10xxx block below, although it sits among the four-digit
     * codes; its message key is MSG_ERROR_NFC_NOT_ENABLE.
     */
    public static final String ERROR_NFC_NOT_ENABLE = "10024";//NFC未开启

    public static final String ERROR_NETWORK = "10001";//网络异常
    public static final String ERROR_ENCRYPTION_KEY_TIMEOUT = "10004";//密钥交换超时
    public static final String ERROR_HTTPS_TIME_SETTINGS = "10010";//手机时间设置异常
    public static final String ERROR_JSON_PARSE_FAILED = "10016";//接口返回JSON格式错误
    public static final String ERROR_NOT_SUPPORT = "10017";//当前手机不支持

    /**
     * 错误信息常量池
     */
    public static final String MSG_ERROR_JSON_PARSE_FAILED = "error_json_parse_failed";
    public static final String MSG_ERROR_NOT_SUPPORT = "error_not_support";//当前手机不支持
    public static final String MSG_ERROR_HTTPS_TIME_SETTINGS = "error_https_time";//手机时间错误
    public static final String MSG_ERROR_NETWORK = "error_network";//网络异常
    /**
     * Unlike every other key in this list, this value has no error_ prefix.
     */
    public static final String MSG_ERROR_NFC_NOT_ENABLE = "nfc_not_enable";//NFC未开启
    public static final String MSG_ERROR_ENCRYPTION_KEY_TIMEOUT = "error_key_time_out";//密钥交换过期
    public static final String MSG_ERROR_DEFAULT = "error_unrecognized";//无法识别错误
}
