/*
 * Stores a bank card string and a health-card flag in the private "config" preferences file; each
 * setter writes one key with commit, each getter reads it back with a default of "" or false when
 * the key was never set.
 */
package com.dalroro.healthy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static void setBankCard(Context context, String bankCard) {
        SharedPreferences fpUserData = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = fpUserData.edit();// 获取编辑器
        edit.putString("bankCard", bankCard);
        // commit writes synchronously on the calling thread and its boolean result is ignored
        // here.
        edit.commit();// 提交修改
    }

    public static String getBankCard(Context context) {
        // Mode 0 is the value of Context.MODE_PRIVATE, so this opens the same file as the setter.
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", 0);
        return sharedPreferences.getString("bankCard", "");
    }

    public static void setHasHealthCard(Context context, boolean paramBoolean) {
        SharedPreferences safe_sp = context.getSharedPreferences("config", 0);
        SharedPreferences.Editor editor = safe_sp.edit();
        editor.putBoolean("hasHealthCard", paramBoolean);
        editor.commit();
    }

    public static boolean hasHeathCard(Context context) {
        SharedPreferences safe_sp = context.getSharedPreferences("config", 0);
        return safe_sp.getBoolean("hasHealthCard", false);
    }

}
