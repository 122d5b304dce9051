/*
 * Parses a payment result string into public fields when it is constructed. Braces are stripped,
 * and each value is cut out from after its "resultStatus=", "memo=" or "result=" marker up to the
 * next marker. The status is parsed as an int and given a message from a fixed table of codes.
 * Only status 9000 runs checkSign, and success is set only there. Any exception during parsing is
 * logged and leaves the fields as far as they had been filled.
 */
package com.dalroro.healthy.pay2;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayResult
{
  /**
   * Keys are status codes as text, so the lookup uses the raw extracted string rather than the
   * parsed int.
   */
  private static final Map<String, String> statusMessages;
  public int resultStatus = 0;
  public String resultMessage = null;
  public String memo = null;
  public String result = null;
  public boolean success = false;
  private String resultString;

  public PayResult(String paramString)
  {
    this.resultString = paramString;
    parseResult();
  }

  // Returns the text between the start marker and the end marker (or the end of the string).
  private String getValue(String paramString1, String paramString2, String paramString3)
  {
    // i points just past the first occurrence of the start marker.
    int i = paramString1.indexOf(paramString2) + paramString2.length();
    String str;
    try
    {
      if (paramString3 == null)
        str = paramString1.substring(i);
      else
        str = paramString1.substring(i, paramString1.indexOf(paramString3));
    }
    catch (Exception localException)
    {
      // When the end marker is missing, indexOf gives -1 and substring throws, so the whole input
      // string is returned instead.
      localException.printStackTrace();
      str = paramString1;
    }
    return str;
  }

  private void parseResult()
  {
    if (this.resultString != null)
    {
      try
      {
        // For example "resultStatus={9000};memo={};result={x}" becomes
        // "resultStatus=9000;memo=;result=x", which gives status "9000", memo "" and result "x".
        String str1 = this.resultString.replace("{", "");
        String str2 = str1.replace("}", "");
        String str3 = getValue(str2, "resultStatus=", ";memo");
        try
        {
          this.resultStatus = Integer.parseInt(str3);
        }
        catch (Exception localException)
        {
          // the status stays 0 when it is not a number
        }
        // Unknown or non-numeric codes get a generic fallback message.
        if (statusMessages.containsKey(str3))
          this.resultMessage = statusMessages.get(str3);
        else
          this.resultMessage = "其他错误";
        this.memo = getValue(str2, "memo=", ";result");
        this.result = getValue(str2, "result=", null);
        if (this.resultStatus == 9000)
        {
          this.success = checkSign(this.result);
          if (!this.success)
            this.resultMessage = "不合法的支付通知!";
        }
      }
      catch (Exception localException1)
      {
        Log.e("PayResult", "parseResult", localException1);
      }
    }
  }

  private boolean checkSign(String paramString)
  {
    // bool stays false if parsing or verification throws.
    boolean bool = false;
    // the public key is empty, so the signature check is skipped
    if (("" != null) && (!"".equals("")))
    {
      try
      {
        JSONObject localJSONObject = splitToJson(paramString, "&");
        // The signed content is everything in result before "&sign_type=", so sign_type and sign
        // must come after the signed fields.
        String str = paramString.substring(0, paramString.indexOf("&sign_type="));
        String str1 = localJSONObject.getString("sign_type");
        String str2 = str1.replace("\"", "");
        String str3 = localJSONObject.getString("sign");
        String str4 = str3.replace("\"", "");
        // Only the RSA sign type is verified; any other type leaves the result false.
        if (str2.equalsIgnoreCase("RSA"))
          bool = RsaVerifier.verify(str, str4, "");
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        Log.i("Result", "Exception =" + localException);
      }
      Log.i("Result", "checkSign =" + bool);
    }
    else
    {
      bool = true;
    }
    return bool;
  }

  public JSONObject splitToJson(String paramString1, String paramString2)
  {
    JSONObject localJSONObject = new JSONObject();
    try
    {
      // Each pair keeps everything after its key and the first '=' as its value, so "sign=ab=="
      // gives key "sign" and value "ab==". A pair without '=' makes substring throw, which stops
      // the loop and returns the pairs parsed so far.
      String[] arrayOfString1 = paramString1.split(paramString2);
      for (int i = 0; i < arrayOfString1.length; i++)
      {
        String[] arrayOfString2 = arrayOfString1[i].split("=");
        String str = arrayOfString2[0];
        int j = arrayOfString2[0].length();
        localJSONObject.put(str, arrayOfString1[i].substring(j + 1));
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localJSONObject;
  }

  /**
   * Runs at class load, before any instance is built, and registers 11 status codes.
   */
  static
  {
    HashMap<String, String> localHashMap = new HashMap<String, String>();
    statusMessages = localHashMap;
    localHashMap.put("9000", "订单支付成功，你可以在我的订单中查看订单详情");
    statusMessages.put("4000", "订单支付失败,支付服务异常");
    statusMessages.put("4001", "订单支付失败,数据格式不正确");
    statusMessages.put("4003", "您绑定的支付宝账户被冻结或不允许支付");
    statusMessages.put("4004", "该用户已解除绑定");
    statusMessages.put("4005", "绑定失败或没有绑定");
    statusMessages.put("4006", "订单支付失败");
    statusMessages.put("4010", "重新绑定账户");
    statusMessages.put("6000", "支付服务正在进行升级操作");
    statusMessages.put("6001", "您已取消订单支付");
    statusMessages.put("7001", "网页支付失败");
  }
}
