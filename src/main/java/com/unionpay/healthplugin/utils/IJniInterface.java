/*
 * Declares static native entry points implemented in native code. Four of them are synchronized on
 * the class, so calls among those four run one at a time, and this class loads no library itself.
 */
package com.unionpay.healthplugin.utils;

import android.content.Context;

public class IJniInterface {
    public static final synchronized native boolean cI(String paramString);
    public static final synchronized native boolean cS(String paramString);
    public static final synchronized native String dD(String paramString);
    public static final synchronized native String eD(String paramString);
    public static final native boolean cLTF();
    public static final native boolean iDM();
    public static final native boolean iJE(Context paramContext);
    public static final native boolean lTF();
}
