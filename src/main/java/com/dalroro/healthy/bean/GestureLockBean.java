/*
 * Pairs a user ID with a stored lockSHAL value; it declares no serialVersionUID.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class GestureLockBean implements Serializable {
    public String uid;
    public String lockSHAL;

    public GestureLockBean() {}
}
