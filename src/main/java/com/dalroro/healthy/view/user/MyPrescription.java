/*
 * Reuses WebviewActivity unchanged under its own class name, adding no behaviour.
 */
package com.dalroro.healthy.view.user;

import com.dalroro.healthy.view.base.WebviewActivity;

public class MyPrescription extends WebviewActivity {
}
