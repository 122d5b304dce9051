/*
 * Callback that receives either an error code with its description or a result Bundle.
 */
package com.unionpay.healthplugin;

import android.os.Bundle;

public abstract interface IUPHealthPluginCallback
{
  public abstract void onError(String errorCode, String errorDescription);

  public abstract void onResult(Bundle bundle);
}
