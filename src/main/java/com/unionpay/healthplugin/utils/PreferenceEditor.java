/*
 * Commits a SharedPreferences editor with apply, which returns without waiting for the disk write,
 * and quietly ignores a null editor.
 */
package com.unionpay.healthplugin.utils;

import android.content.SharedPreferences;

/**
 * SharedPreferences提交工具
 */
public final class PreferenceEditor {

    /**
     * 保存修改，异步写入文件
     */
    public static final void save(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
