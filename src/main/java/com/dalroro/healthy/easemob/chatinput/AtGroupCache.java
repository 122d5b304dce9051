/*
 * Keeps one set of strings in private shared preferences under the key AT_GROUPS, through a lazily
 * created singleton that opens the preferences with the context held by ChatNotifier and reuses
 * one editor. saveAtGroups replaces the stored set and writes it asynchronously with apply.
 */
package com.dalroro.healthy.easemob.chatinput;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import com.dalroro.healthy.easemob.notify.ChatNotifier;

public class AtGroupCache {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static AtGroupCache instance;

    @SuppressLint("CommitPrefEdits")
    private AtGroupCache() {
        prefs = ChatNotifier.getInstance().getContext().getSharedPreferences(
                "EM_SP_AT_MESSAGE", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static AtGroupCache getInstance() {
        if (instance == null) {
            instance = new AtGroupCache();
        }
        return instance;
    }

    public void saveAtGroups(Set<String> groups) {
        editor.remove("AT_GROUPS");
        editor.putStringSet("AT_GROUPS", groups);
        editor.apply();
    }


    public Set<String> getAtGroups() {
        // Returns null until a set has been saved.
        return prefs.getStringSet("AT_GROUPS", null);
    }
}
