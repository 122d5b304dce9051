/*
 * Exposes a process-wide singleton that validates health-card requests, checks connectivity and
 * forwards them to HealthPluginService2. Each call returns an int status at once: 0 submitted, -1
 * not connected, -2 missing or invalid input, and -3 (init only) when UPUtils.hasNfcHce is false.
 * Most requests store the caller's callback in a per-operation field and give the service a
 * PluginCallbackRouter tagged with that operation's index. When the service answers, the router
 * reads that field at that moment, and deliverResult splits success from error by errorCode.
 * getDefaultHealthCard, getHealthCardList and clearHealthCard instead hand the caller's callback
 * straight to the service.
 */
package com.unionpay.healthplugin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.healthplugin.request.ApplyHealthCardRequestParams;
import com.unionpay.healthplugin.request.ClearHealthCardRequestParams;
import com.unionpay.healthplugin.request.GetBankInfoRequestParams;
import com.unionpay.healthplugin.request.GetDefaultHealthCardRequestParams;
import com.unionpay.healthplugin.request.GetHealthCardListReqeustParams;
import com.unionpay.healthplugin.request.GetPatientInfoRequestParams;
import com.unionpay.healthplugin.request.InitRequestParams;
import com.unionpay.healthplugin.request.SetDefaultHealthCardRequestParams;
import com.unionpay.healthplugin.service.HealthPluginService2;
import com.unionpay.healthplugin.utils.ConnectionChecker;
import com.unionpay.healthplugin.utils.DeviceInfo;
import com.unionpay.healthplugin.utils.IJniInterface;
import com.unionpay.healthplugin.utils.UPUtils;

public class UPHealthPlugin
{
  /**
   * Created by the first getInstance call with a non-null context and kept for the process;
   * contexts passed later are ignored.
   */
  private static UPHealthPlugin instance;
  private Context context;
  private IUPHealthPluginCallback initCallback;
  private HealthPluginService2 service;
  private IUPHealthPluginCallback applyCallback;
  private IUPHealthPluginCallback defaultCardCallback;
  private IUPHealthPluginCallback setDefaultCallback;
  private IUPHealthPluginCallback healthCardListCallback;
  private IUPHealthPluginCallback patientInfoCallback;
  private IUPHealthPluginCallback bankInfoCallback;
  private IUPHealthPluginCallback clearCallback;
  private ConnectionChecker connectionChecker;

  /**
   * A failed native library load is only printed, so the class still initialises and getInstance
   * can still be called.
   */
  static
  {
    try
    {
      System.loadLibrary("uphealthplugin");
    }
    catch (UnsatisfiedLinkError error)
    {
      error.printStackTrace();
    }
    instance = null;
  }

  /**
   * Builds the service and connection checker on the application context and registers it with
   * DeviceInfo. A false result from IJniInterface.iJE aborts with RuntimeException, which leaves
   * instance null so the next getInstance tries again.
   */
  private UPHealthPlugin(Context context)
  {
    this.context = context.getApplicationContext();
    this.service = new HealthPluginService2(this.context);
    this.connectionChecker = ConnectionChecker.getInstance(this.context);
    DeviceInfo.setContext(this.context);
    int i = IJniInterface.iJE(this.context) ? 1 : 0;
    if (i == 0)
      throw new RuntimeException();
  }

  // Maps a router type index to the callback registered by the matching API call
  private IUPHealthPluginCallback getCallback(int callbackType)
  {
    // The indexes match the numbers passed to new PluginCallbackRouter(...) in the API methods,
    // for example 5 for getPatientInfo; an unknown index yields null, which deliverResult ignores.
    switch (callbackType)
    {
    case 0:
      return this.initCallback;
    case 1:
      return this.applyCallback;
    case 2:
      return this.defaultCardCallback;
    case 3:
      return this.setDefaultCallback;
    case 4:
      return this.healthCardListCallback;
    case 5:
      return this.patientInfoCallback;
    case 6:
      return this.bankInfoCallback;
    case 7:
      return this.clearCallback;
    default:
      return null;
    }
  }

  // Error code "10000" means success; anything else is reported as an error
  private static void deliverResult(IUPHealthPluginCallback callback, Bundle bundle)
  {
    // A null callback drops the result silently. Exceptions thrown by the callback, or by a null
    // bundle, are caught and printed rather than propagated to whoever called the router.
    if (callback != null)
      try
      {
        String errorCode = bundle.getString("errorCode");
        if ("10000".equals(errorCode))
          callback.onResult(bundle);
        else
          callback.onError(errorCode, bundle.getString("errorDesc"));
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
  }

  public static synchronized UPHealthPlugin getInstance(Context context)
  {
    // A null context returns null instead of throwing; otherwise only the first caller's
    // application context is ever used.
    if (context == null)
      return null;
    if (instance == null)
      instance = new UPHealthPlugin(context.getApplicationContext());
    return instance;
  }

  public Context getContext()
  {
    return this.context;
  }

  public synchronized int init(InitRequestParams params, IUPHealthPluginCallback callback)
  {
    int result = -2;
    // NFC support is checked before the arguments, so a device without it returns -3 even when
    // params or callback is null.
    if (!UPUtils.hasNfcHce(this.context))
    {
      result = -3;
    }
    else if ((callback != null) && (params != null))
    {
      // Stored before the user id is checked, so an empty id returns -2 yet still replaces the
      // callback that any earlier pending init is routed to.
      this.initCallback = callback;
      if (!TextUtils.isEmpty(params.getmUserId()))
      {
        this.service.init(params, new PluginCallbackRouter(0));
        result = 0;
      }
    }
    return result;
  }

  public synchronized int applyHealthCard(ApplyHealthCardRequestParams params, IUPHealthPluginCallback callback)
  {
    int result = -2;
    if ((callback != null) && (params != null))
    {
      // Connectivity is checked before field validation here, so an offline call returns -1 even
      // when required fields are empty; the serial-number methods validate first.
      if (!this.connectionChecker.isConnected())
        return -1;
      String certId = params.getmCertId();
      String name = params.getmName();
      String gender = params.getmGender();
      String mobile = params.getmMobile();
      String minorFlag = params.getmMinorFlag();
      String username = params.getmUsername();
      String authFlag = params.getmAuthFlag();
      String ip = params.getmIp();
      // All eight fields must be non-empty; pan, minorCertId, minorName and picLife are read
      // afterwards and checked only by the rules below.
      if (!TextUtils.isEmpty(certId) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(gender)
          && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(minorFlag) && !TextUtils.isEmpty(username)
          && !TextUtils.isEmpty(authFlag) && !TextUtils.isEmpty(ip))
      {
        String pan = params.getmPan();
        String minorCertId = params.getmMinorCertId();
        String minorName = params.getmMinorName();
        String picLife = params.getmPicLife();
        // Stored before the auth and minor checks, so a rejected request still replaces the
        // callback that results routed as type 1 will reach.
        this.applyCallback = callback;
        // "00" requires a card number, "01" requires a photo of at most 100 KB
        boolean authValid;
        if ("00".equals(authFlag))
          authValid = !TextUtils.isEmpty(pan);
        else
          authValid = "01".equals(authFlag) && !TextUtils.isEmpty(picLife) && picLife.getBytes().length <= 100 * 1024;
        // With minorFlag "1" both minor fields are required; any other minorFlag value skips them.
        if (authValid && (!"1".equals(minorFlag) || (!TextUtils.isEmpty(minorCertId) && !TextUtils.isEmpty(minorName))))
        {
          this.service.applyHealthCard(params, new PluginCallbackRouter(1));
          result = 0;
        }
      }
    }
    return result;
  }

  public synchronized int getDefaultHealthCard(GetDefaultHealthCardRequestParams params, IUPHealthPluginCallback callback)
  {
    if (callback == null)
      return -2;
    if (!this.connectionChecker.isConnected())
      return -1;
    // The caller's callback goes straight to the service, so no errorCode split by deliverResult
    // applies; params is not read and may be null.
    this.service.getDefaultHealthCard(callback);
    return 0;
  }

  public synchronized int setDefaultHealthCard(SetDefaultHealthCardRequestParams params, IUPHealthPluginCallback callback)
  {
    int result = -2;
    if ((callback != null) && (params != null))
    {
      // Stored before the serial number and connectivity checks, so a -2 or -1 return still
      // replaces the callback for type 3.
      this.setDefaultCallback = callback;
      String serialNo = params.getmHealthCardSerialNo();
      if (!TextUtils.isEmpty(serialNo))
      {
        if (!this.connectionChecker.isConnected())
        {
          result = -1;
        }
        else
        {
          params.setmHealthCardSerialNo(serialNo);
          this.service.setDefaultHealthCard(params, new PluginCallbackRouter(3));
          result = 0;
        }
      }
    }
    return result;
  }

  public synchronized int getHealthCardList(GetHealthCardListReqeustParams params, IUPHealthPluginCallback callback)
  {
    if (callback == null)
      return -2;
    if (!this.connectionChecker.isConnected())
      return -1;
    // As with getDefaultHealthCard, params is ignored and the callback is passed to the service
    // unwrapped.
    this.service.getHealthCardList(callback);
    return 0;
  }

  public synchronized int getPatientInfo(GetPatientInfoRequestParams params, IUPHealthPluginCallback callback)
  {
    int result = -2;
    if ((callback != null) && (params != null))
    {
      // Same order as setDefaultHealthCard: callback stored, serial checked (-2), then
      // connectivity (-1), then routed as type 5.
      this.patientInfoCallback = callback;
      if (!TextUtils.isEmpty(params.getmHealthCardSerialNo()))
      {
        if (!this.connectionChecker.isConnected())
        {
          result = -1;
        }
        else
        {
          this.service.getPatientInfo(params, new PluginCallbackRouter(5));
          result = 0;
        }
      }
    }
    return result;
  }

  public synchronized int getBankInfo(GetBankInfoRequestParams params, IUPHealthPluginCallback callback)
  {
    int result = -2;
    if ((callback != null) && (params != null))
    {
      // Mirrors getPatientInfo, routed as type 6.
      this.bankInfoCallback = callback;
      if (!TextUtils.isEmpty(params.getmHealthCardSerialNo()))
      {
        if (!this.connectionChecker.isConnected())
        {
          result = -1;
        }
        else
        {
          this.service.getBankInfo(params, new PluginCallbackRouter(6));
          result = 0;
        }
      }
    }
    return result;
  }

  public synchronized int clearHealthCard(ClearHealthCardRequestParams params, IUPHealthPluginCallback callback)
  {
    int result;
    if (callback == null)
    {
      result = -2;
      return result;
    }
    // Recorded before the connectivity check; the service itself receives the caller's callback
    // directly, so its results do not pass through deliverResult.
    this.clearCallback = callback;
    if (!this.connectionChecker.isConnected())
      return -1;
    result = 0;
    this.service.clearHealthCards(callback);
    return result;
  }

  /**
   * Passed to the service in place of the caller's callback. It holds only an operation index and
   * resolves the outer instance's field at delivery time, so a callback registered later for the
   * same operation receives earlier pending results.
   */
  public final class PluginCallbackRouter
    implements IUPHealthPluginCallback
  {
    private int callbackType;

    private PluginCallbackRouter(int callbackType)
    {
      this.callbackType = callbackType;
    }

    @Override
    public final void onError(String errorCode, String errorDescription)
    {
      // Errors are repacked under the same keys deliverResult reads, so they go through the same
      // check; an errorCode of "10000" arriving here would reach onResult.
      Bundle bundle = new Bundle();
      bundle.putString("errorCode", errorCode);
      bundle.putString("errorDesc", errorDescription);
      UPHealthPlugin.deliverResult(UPHealthPlugin.this.getCallback(this.callbackType), bundle);
    }

    @Override
    public final void onResult(Bundle bundle)
    {
      // Success bundles from the service are still checked: one whose errorCode is not "10000" is
      // reported through onError.
      UPHealthPlugin.deliverResult(UPHealthPlugin.this.getCallback(this.callbackType), bundle);
    }
  }
}
