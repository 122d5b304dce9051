/*
 * Static helpers for an Android app: reading a URL's query into a map, converting between dp and
 * px, masking phone and ID numbers, and formatting dates and decimals. Other helpers read screen,
 * view and package sizes and versions, check input against regular expressions, shrink over-wide
 * images in an HTML string, and run a one-shot location lookup. Nearly all methods stand alone;
 * URLRequest relies on TruncateUrlPage and resizeImageHtml relies on px2dip. startPositioning is
 * the only asynchronous path: it starts a location client and hands the first result to a
 * StartLocation callback.
 */
package com.dalroro.basics.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;

        strURL = strURL.trim();

        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }

        return strAllParam;
    }

    /**
     * Builds a key-to-value map without URL-decoding anything. Trace for "p?a=1&b&c=&a=2": the
     * pairs split on '&' give a→"1", then b→"" and c→"" (split drops the empty value after '=',
     * leaving one piece), and the later a→"2" replaces the earlier one. For "a=1=2" only "1" is
     * kept, because pieces after the second are ignored. With no query the map is empty, never
     * null.
     */
    public static Map<String, String> URLRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String[] arrSplit = null;

        String strUrlParam = TruncateUrlPage(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }
        //每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                // An empty piece, as from "a=1&&b=2", has no key and is skipped.
                if (!"".equals(arrSplitEqual[0])) {
                    //只有参数没有值,值记为空
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /* dip px 互转 */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
        // 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 切换时间格式
     */
    public static String getDate(String fadeTime, String formattype) {
        String fomattimer = "";
        try {
            // fadeTime is first reduced to the "yyyy-MM-dd" pattern by the helper and parsed back,
            // so only the day part reaches the output format. Any exception from either helper, or
            // from an invalid formattype pattern, is printed and the empty string is returned.
            Date date = DateFormatUtils.parseDate(DateFormatUtils.formatDate(fadeTime, "yyyy-MM-dd"), "yyyy-MM-dd");
            SimpleDateFormat sdf = new SimpleDateFormat(formattype, Locale.getDefault());
            fomattimer = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fomattimer;
    }

    /**
     * Masks the fourth to seventh characters: "13812345678" becomes "138****5678". Null, empty or
     * input shorter than 11 characters comes back unchanged; longer input keeps everything after
     * index 7.
     */
    public static String getDecodeMobile(String mobile) {
        String newMobile = mobile;
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
            newMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
        }
        return newMobile;
    }

    /**
     * Keeps the first three and last four characters around eight asterisks, so
     * "123456789012345678" becomes "123********5678". Both 15- and 18-character inputs come out 15
     * characters long; shorter or empty input is returned as given.
     */
    public static String getDecodeIdCard(String idCard) {
        String newidCard = idCard;
        if (!TextUtils.isEmpty(idCard) && idCard.length() >= 15) {
            return idCard.substring(0, 3) + "********" + idCard.substring(idCard.length() - 4, idCard.length());
        }
        return newidCard;

    }

    /**
     * Formats to two decimals with at least one integer digit: "3.14159" gives "3.14", "5" gives
     * "5.00" and ".5" gives "0.50". Empty or non-numeric input yields "0.00". DecimalFormat rounds
     * half-even by default, so "0.125" gives "0.12".
     */
    public static String getFloat(String str) {
        String data = "0.00";
        if (StringUtils.isEmpty(str)) {
            return data;
        } else {
            try {
                DecimalFormat df = new DecimalFormat("#0.00");
                data = df.format(Double.parseDouble(str));
            } catch (NumberFormatException e) {

            }
            return data;
        }
    }

    /**
     * The context must be an Activity, otherwise the cast throws; the result is the default
     * display's height in pixels.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        return screenHeight;

    }

    /**
     * Has the same Activity requirement as getScreenHeight and returns the width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        String versionName = "";
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Measures the view with no size limit on either axis, so the result is the height its content
     * asks for, not its laid-out height. The measure call also replaces the view's stored measured
     * size until the next layout pass.
     */
    public static int getViewHeight(View v) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        int height = v.getMeasuredHeight();
        return height;
    }

    /**
     * Uses the same unconstrained measurement as getViewHeight and reads the width instead.
     */
    public static int getViewWidth(View v) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        int width = v.getMeasuredWidth();
        return width;
    }

    /**
     * 验证邮箱
     */
    public static boolean isEmail(String data) {
        boolean flag = false;
        Pattern p = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
        Matcher m = p.matcher(data);
        flag = m.matches();
        return flag;
    }

    /**
     * Accepts exactly 11 characters: '1', one character from the bracketed set, then nine digits.
     * "13812345678" passes; "12812345678" and "1381234567" fail.
     */
    public static boolean isMobile(String mobile) {
        boolean isMobile = false;
        String reg = "^[1][3,4,5,7,8][0-9]{9}$";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(mobile);
        isMobile = m.matches();
        return isMobile;
    }

    /**
     * True only when an active network exists and reports itself available; a missing connectivity
     * service also yields false.
     */
    public static boolean isNet(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        return network != null && network.isAvailable();
    }

    /**
     * Accepts six or more ASCII letters and digits and nothing else: "abc123" passes, while
     * "abc12" and "abc12!" fail.
     */
    public static boolean isPwd(String pwd) {
        boolean isPwd = false;
        String reg = "^[0-9a-zA-Z]{6,}$";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(pwd);
        isPwd = m.matches();
        return isPwd;
    }

    /* px dip 互转 */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 15 px at density 1.5 gives 10 + 0.5, which
        // truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Scales down over-wide images in an HTML fragment. The text is cut at each "<img", and in
     * every piece holding both "style=" and "/>", the digits after "width:" and "height:" are
     * read. If the width exceeds mwidth converted to dp, the height is scaled by the same factor
     * and the width is set to the limit. Those digit strings are then replaced throughout the
     * piece, and the pieces are rejoined with "<img".
     */
    public static String resizeImageHtml(String host, Context context, int mwidth) {
        String[] images = host.split("<img");
        StringBuilder sBuilder = new StringBuilder();
        if (images.length > 0) {
            for (int i = 0; i < images.length; i++) {
                String oldCode = images[i];
                int styleStart = oldCode.indexOf("style=");
                int styleEnd = oldCode.indexOf("/>");
                if (styleStart != -1 && styleEnd != -1) {
                    String style = oldCode.substring(oldCode.indexOf("style="), oldCode.indexOf("/>"));
                    String[] styles = style.split(";");
                    LogUtils.debug(Arrays.toString(styles));
                    String newWidth = "";
                    String newHeight = "";
                    for (String stylec : styles) {
                        if (stylec.contains("height")) {
                            String height = stylec.substring(stylec.indexOf("height:") + "height:".length());
                            // Only the digits are kept, so "600px" becomes "600".
                            newHeight = height.replaceAll("[^0-9]", "");
                        } else if (stylec.contains("width")) {
                            String width = stylec.substring(stylec.indexOf("width:") + "width:".length());
                            newWidth = width.replaceAll("[^0-9]", "");
                        }
                    }
                    float newW = 100f;
                    float newH = 100f;
                    // If the width fails to parse, both values stay 100; if only the height fails,
                    // the parsed width is kept with height 100.
                    try {
                        newW = Float.parseFloat(newWidth);
                        newH = Float.parseFloat(newHeight);
                    } catch (Exception e) {
                    }
                    float width = px2dip(context, mwidth);
                    // Example: width 720 and height 480 with mwidth 720 at density 2 give a limit
                    // of 360 dp. So newH = 480 / (720 / 360) = 240.0, and the style's "480" and
                    // "720" become "240.0" and "360.0".
                    if (newW > width) {
                        newH = newH / (newW / width);
                        newW = width;
                        oldCode = oldCode.replace(newHeight, "" + newH);
                        oldCode = oldCode.replace(newWidth, "" + newW);
                    }
                    LogUtils.debug("Result=height:" + newH + "width:" + newW);
                }
                // No "<img" follows the last piece, which restores the original separators only
                // between pieces.
                if (i == images.length - 1) {
                    sBuilder.append(oldCode);
                } else {
                    sBuilder.append(oldCode).append("<img");
                }
            }
        } else {
            // Reached when the split yields no pieces, as for a host of just "<img"; the input is
            // then returned unchanged.
            sBuilder.append(host);
        }

        return sBuilder.toString();
    }

    /**
     * Creates a new location client on each call and stops it inside the first callback, so the
     * listener receives one result. The callback gets longitude before latitude, both as decimal
     * strings. A null location is reported as three empty strings and a null BDLocation, and a
     * null startLocation drops the result.
     */
    public static void startPositioning(Context context, StartLocation startLocation) {
        final LocationClient mClient = new LocationClient(context);
        mClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation == null) {
                    if (startLocation != null)
                        startLocation.onLocation("", "", "", bdLocation);
                } else {
                    String latitude = bdLocation.getLatitude() + "";
                    String longitude = bdLocation.getLongitude() + "";
                    if (startLocation != null)
                        startLocation.onLocation(longitude, latitude, bdLocation.getAddrStr(), bdLocation);
                }
                // Stopping here ends the repeated 5000 ms scans configured below once the first
                // result has been delivered.
                mClient.stop();
            }

            @Override
            public void onReceivePoi(BDLocation bdLocation) {

            }
        });
        mClient.setAK("YOUR_BAIDU_AK");
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.disableCache(true);
        option.setPoiNumber(5);
        option.setPoiDistance(1000);
        option.setPoiExtraInfo(true);
        mClient.setLocOption(option);
        // The client is started before requestLocation asks it for a fix.
        mClient.start();
        mClient.requestLocation();
    }

    /**
     * Set through setLocation; startPositioning is static and uses its parameter, not this field.
     */
    public StartLocation startLocation;

    public interface setOnClickListener {
        void onClick();
    }

    public void setLocation(StartLocation startLocation) {
        this.startLocation = startLocation;
    }

    /**
     * Receives longitude, latitude and address text along with the raw location object, which is
     * null when no location arrived.
     */
    public interface StartLocation {
        void onLocation(String longitude,
                        String latitude, String addr, BDLocation bdLocation);
    }
}
