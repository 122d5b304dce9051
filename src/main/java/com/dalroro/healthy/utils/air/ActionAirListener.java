/*
 * Receiver contract for Air posts; instance() is the key each post is matched against.
 */
package com.dalroro.healthy.utils.air;

import android.content.Context;

/**
 * 监听广播的传递
 *
 * @param <T>
 */
public interface ActionAirListener<T> {
    void updata(T data, String tag);

    String instance();
    void update(Context content);
}
