/*
 * Holds an int type tag fixed at construction, together with a mutable value of any object type
 * that starts as null.
 */
package com.unionpay.healthplugin.service;

public final class TypedValue2 {

    private Object value;
    private int type;

    public TypedValue2(int type) {
        this.type = type;
        this.value = null;
    }

    public final int getType() {
        return type;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    public final Object getValue() {
        return value;
    }
}
