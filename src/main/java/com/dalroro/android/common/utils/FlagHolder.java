/*
 * Generic holder for one private boolean flag, which starts out false.
 */
package com.dalroro.android.common.utils;

public class FlagHolder<T> {
    private boolean flag = false;
}
