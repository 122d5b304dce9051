/*
 * Holds folder paths derived from UPUtils.getWorkFolder and three flags read once from
 * IJniInterface, all fixed at class initialization. Because getWorkFolder ends each path with a
 * slash, subfolder names are appended directly, and fields built on DATA_FOLDER or LOG_FOLDER are
 * declared after them so they read initialized values.
 */
package com.unionpay.healthplugin.utils;

/**
 * 日志配置
 */
public final class LogConfig {

    /**
     * 数据
     */
    public static final String DATA_FOLDER = UPUtils.getWorkFolder(UPUtils.PATH_DATA);

    /**
     * 配置
     */
    public static final String CONFIG_FOLDER = DATA_FOLDER
            + "healthpluginconfig/";

    /**
     *  日志
     */
    public static final String LOG_FOLDER = UPUtils.getWorkFolder(UPUtils.PATH_SDCARD)
            + "log/";

    /**
     * 更新
     */
    public static final String UPDATE_FOLDER = UPUtils
            .getWorkFolder(UPUtils.PATH_SDCARD) + "update/";

    /**
     * 崩溃
     */
    public static final String CRASH_FOLDER = LOG_FOLDER + "crash/";

    /**
     * JNI
     */
    public static final boolean JNI_CLTF = IJniInterface.cLTF();
    public static final boolean JNI_LTF = IJniInterface.lTF();
    public static final boolean JNI_IDM = IJniInterface.iDM();
}
