/*
 * Starts a phone call, or opens the dial pad with the number filled in, for a given number. It
 * returns 1 once the activity is launched and -1 when the number is null or empty or when any
 * exception occurs.
 */
package com.dalroro.android.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {
    
    /**
     * 判断obj是否为空
     * @param object
     * @return
     */
    static boolean isEmpty(String object) {
        // Whitespace-only strings count as non-empty.
        return ((object == null) || (object.length() == 0));
    }

    public static String type="object";
    public  static int Call(Context context, String number,boolean ISCALL) {
        int result = -1;
        try {
            if (!isEmpty(number)) {
                // Adds the "tel:" scheme only when it is missing, so "tel:123" and "123" give the
                // same URI.
                Uri uri = Uri.parse(number.startsWith("tel:") ? number : ("tel:" + number));
                Intent intent;
                // 如果为true，直接拨打；否则打开拨号面板
                if (ISCALL) {
                    // ACTION_CALL needs the CALL_PHONE permission. Without it, startActivity
                    // throws and the result stays -1.
                    intent = new Intent(Intent.ACTION_CALL, uri); // call

                } else {
                    intent = new Intent(Intent.ACTION_DIAL, uri);
                }

                context.startActivity(intent);
                result = 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
