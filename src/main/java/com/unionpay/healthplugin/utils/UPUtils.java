/*
 * Static helpers for an Android app: hex and hash formatting, date parsing and formatting,
 * ID-number and URL checks, card and phone number masking or spacing, package and process lookups,
 * storage and network queries, and bitmap and view sizing. The methods keep no state; several
 * build on one another, as calculateExpiredTime on getCurrentTime and getTime, verifyIDCard on
 * isValidDate and isValidIdCheckCode, getPackageName(Context,int) on getPackageInfo, and
 * getHashString(PackageInfo) on getSignature. Failures in parsing, hashing or package lookup are
 * mostly caught and turned into null, 0 or false rather than thrown.
 */
package com.unionpay.healthplugin.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public class UPUtils {

    // 获取存储空间大小时的路径类型 -- sdcard
    public static final int PATH_SDCARD = 0;

    // 获取存储空间大小时的路径类型 -- data
    public static final int PATH_DATA = 1;

    /**
     * 将字节数组转成16进制字符串
     *
     * @param bytes
     * @return
     */
    private static String bytesToHex(byte[] bytes) {
        // Returns null, not an empty string, for null or empty input; otherwise two uppercase
        // digits per byte, so {0x0F, 0xA0} gives "0FA0". getFileDigest is its only caller here.
        String hex = null;

        StringBuilder sb = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xFF);
                if (temp.length() < 2) {
                    sb.append(0);
                }
                sb.append(temp);
            }

            hex = sb.toString().toUpperCase();
        }
        return hex;
    }

    /**
     * 验证月份、日期
     *
     * @param date
     * @return
     */
    private static boolean isValidDate(String date) {
        // A 6-character value is checked as yyMMdd by ranges only; any other length is parsed as
        // yyyyMMdd. Number or parse failures are caught and leave the result false.
        boolean flag = false;

        try {
            // Only coarse ranges apply in this branch: month 1 to 12 and day 1 to 31, with no
            // per-month limit.
            if (6 == date.length()) {
                int month = Integer.parseInt(date.substring(2, 4));
                int day = Integer.parseInt(date.substring(4));
                if (month > 0 && month < 13 && day > 0 && day < 32) {
                    flag = true;
                }
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
                        Locale.CHINA);
                Date parseDate = dateFormat.parse(date);
                Date currentDate = new Date();
                if (currentDate.before(parseDate)) {// 出生日期晚于当前日期
                    return false;
                }

                GregorianCalendar gc = new GregorianCalendar();
                // Day limits are checked on the digits themselves because the default lenient
                // parser would roll an impossible day, such as 30 in month 2, into the next month
                // instead of failing.
                int month = Integer.parseInt(date.substring(4, 6));
                int day = Integer.parseInt(date.substring(6));
                if (month > 0 && month <= 12) {
                    gc.setTime(parseDate);

                    switch (month) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        flag = day > 0 && day < 32;
                        break;
                    case 2:
                        // The leap test uses the year of the parsed date: day 29 of month 2 passes
                        // for year 2000, a leap year, and fails for 1900, which is not.
                        if (gc.isLeapYear(gc.get(Calendar.YEAR))) {
                            flag = day > 0 && day < 30;
                        } else {
                            flag = day > 0 && day < 29;
                        }
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        flag = day > 0 && day < 31;
                        break;
                    default:
                        break;
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     *
     * 校验18位身份证的校验码。
     * 第十八位数字(校验码)的计算方法为： 1.将前面的身份证号码17位数分别乘以不同的系数。从第一位到第十七位的系数分别为：7 9 10 5 8 4 2 1 6 3 7 9 10 5 8 4
     * 2 2.将这17位数字和系数相乘的结果相加。 3.用加出来和除以11，看余数是多少
     * 4.余数只可能有0 1 2 3 4 5 6 7 8 9 10这11个数字。其分别对应的最后一位身份证的号码为1 0 X 9 8 7 6 5 4 3 2。
     * 校验码的X不区分大小写。
     *
     * @param idCard
     * @return
     */
    private static boolean isValidIdCheckCode(String idCard) {
        boolean flag = false;

        // Expects at least 17 characters; verifyIDCard calls it only for 18-character input, so
        // the check code is the single last character.
        String second17 = idCard.substring(0, 17);
        String checkCode = idCard.substring(17);
        // The digit check guarantees each parseInt below succeeds; a letter in the first 17
        // positions gives false.
        if (second17.matches("^[0-9]*$")) {
            int[] factors = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4,
                    2};// 系数数组
            String[] remainderValues = {"1", "0", "X", "9", "8", "7", "6", "5",
                    "4", "3", "2"};// 余数与校验码的对应关系

            int sumResult = 0;
            try {
                for (int i = 0; i < second17.length(); i++) {
                    sumResult += Integer.parseInt(String.valueOf(second17
                            .charAt(i))) * factors[i];
                }

                // The weighted sum modulo 11 picks the expected check character, so a sum of 200
                // leaves 2, which maps to "X"; the comparison ignores case, so "x" also matches.
                flag = checkCode.equalsIgnoreCase(remainderValues[sumResult % 11]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

    /**
     *
     * Bundle转Map集合
     *
     * @param bundle
     * @return
     */
    public static Map<String, String> bundle2Map(Bundle bundle) {
        // Copies every key; Bundle.getString yields null for values that are not strings, so such
        // entries map to null.
        HashMap<String, String> rtnMap = new HashMap<String, String>();
        Set<String> keySet = bundle.keySet();
        for (String key : keySet) {
            rtnMap.put(key, bundle.getString(key));
        }
        return rtnMap;
    }

    /**
     *
     * 计算到期时间距当前时间的天数
     *
     * @param expiredTime
     *            到期时间
     * @param format
     *            时间格式
     * @return
     */
    public static long calculateExpiredTime(String expiredTime, String format) {

        // The current time is formatted and re-parsed with the same pattern so both sides share
        // its precision; with "yyyyMMdd" both land on local midnight.
        String currentTime = UPUtils.getCurrentTime(format);
        long systime = UPUtils.getTime(currentTime, format);// 系统时间
        long expiretime = UPUtils.getTime(expiredTime, format);// 卡到期time

        // Whole days between the two, rounded toward zero, plus one: expiry tomorrow gives 1 + 1 =
        // 2, today gives 1, yesterday gives 0. An unparseable expiry is read as time 0 by getTime.
        long day = (expiretime - systime) / 60 / 60 / 24 / 1000 + 1;

        return day;
    }

    /**
     * 如果输入框中数字超过4位，则每隔四位用空格隔开
     *
     * @param s
     * @return
     */
    public static String cardFormat(CharSequence s) {
        // Drops spaces and inserts one before the 5th, 9th, 13th and later non-space characters,
        // so "62101234567" becomes "6210 1234 567".
        int len = s.length();
        int counter = 0;
        // 每隔4位数字前插入一个空格
        StringBuffer removeSpace = new StringBuffer();
        char c;
        for (int i = 0; i < len; i++) {
            c = s.charAt(i);
            if (c != ' ') {
                counter++;
                if (i != 0 && counter % 4 == 1) {
                    removeSpace.append(' ');
                }
            }
            if (c != ' ') {
                removeSpace.append(c);
            }
        }
        return removeSpace.toString();
    }

    /**
     * 检查传入的Url，如果不以"/"起始就添加"/"
     *
     * @param additionalCmd
     * @return
     */
    public static String checkAdditionalUrl(String additionalCmd) {
        // Null and empty values come back unchanged; "api/x" becomes "/api/x".
        if (!TextUtils.isEmpty(additionalCmd) && !additionalCmd.startsWith("/")) {
            additionalCmd = "/" + additionalCmd;
        }
        return additionalCmd;
    }

    /**
     * Wifi是否已连接
     *
     * @return true-已连接
     */
    public static boolean checkWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        // Queries the Wi-Fi network specifically, so it can be false while
        // ConnectionChecker.isConnected is true over another network.
        NetworkInfo networkInfo = manager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 提取字符串中的数字
     *
     * @param obj
     * @return
     */
    public static String extractNum(String obj) {
        // Removes every non-digit character, so "a1-2b 3" gives "123"; a string without digits
        // gives an empty string.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(obj);
        String result = m.replaceAll("");
        return result.trim();
    }

    /**
     * @apiNote 格式化日期
     *
     * @param sourcePattern
     *            --原始时间格式
     * @param targetPattern
     *            --目标时间格式
     * @param sourceDate
     *            --待转换的时间
     *
     * @return 格式化后的时间
     */
    public static String formatDate(String sourcePattern,
            String targetPattern, String sourceDate) {
        // Parses with sourcePattern and re-emits with targetPattern in the same locale; returns
        // null when sourceDate does not match sourcePattern.
        SimpleDateFormat format = new SimpleDateFormat(sourcePattern,
                Locale.CHINA);
        SimpleDateFormat targetFormat = new SimpleDateFormat(targetPattern,
                Locale.CHINA);
        String targetDate = null;
        try {
            targetDate = targetFormat.format(format
                    .parse(sourceDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return targetDate;
    }

    /**
     *
     * 将long类型的时间转化成指定格式的字符串
     *
     * @param currentTime
     *            long类型的时间
     * @param pattern
     *            指定的格式
     * @return
     */
    public static String formatTime(long currentTime, String pattern) {
        // Formats in the device's default time zone, unlike formatTimeWithOutTimeZoneFixed.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTime);
        String datetime = null;
        datetime = format.format(cal.getTime());
        return datetime;
    }

    /**
     * long类型日期转成可读的字符串
     * 此方法无需修改时区
     *
     * @param time --long型时间
     * @param pattern --时间格式
     *
     * @return 相应的时间字符串
     */
    public static String formatTimeWithOutTimeZoneFixed(long time,
            String pattern) {
        // Apache DateUtils formats in GMT with an English locale, so the output does not depend on
        // the device time zone; it pairs with getTimeWithOutTimeZoneFixed for round trips.
        return DateUtils.formatDate(new Date(time), pattern);
    }

    /**
     *
     * 生成随机一个64位的数字
     *
     * @return 返回随机数
     */
    public static long generateRandom() {
        // A new Random is made on each call; the value spans the full long range, negatives
        // included.
        Random random = new Random();
        return random.nextLong();
    }

    /**
     *
     * 获取当前时间
     *
     * @param pattern
     *            指定时间格式
     * @return 当前时间
     */
    public static String getCurrentTime(String pattern) {
        // Uses the device clock and default time zone through formatTime.
        String currentTime = formatTime(System.currentTimeMillis(), pattern);
        return currentTime;
    }

    /**
     *
     * 将时间字符串转换成Date类型
     *
     * @param dateTimeString
     *            时间字符串
     * @param format
     *            指定的时间格式
     * @return 返回Date类型的时间
     */
    public static Date getDate(String dateTimeString, String format) {
        // Returns null when the string does not match the format, so callers must check before
        // use.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        Date date = null;
        try {
            date = dateFormat.parse(dateTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 根据对应的Calendar类型取出对应的值
     *
     * @param dateTimeString 时间字符串
     * @param format 指定的时间格式
     * @param calendarTypeConstant Calendar类型常量，e.g: Calendar.DAY_OF_WEEK
     *
     * @return 相应的值
     */
    public static int getFieldFromDate(String dateTimeString, String format,
            int calendarTypeConstant) {
        // Parses in the default time zone and reads the requested field, so Calendar.DAY_OF_WEEK
        // gives 1 to 7; a parse failure returns 0.
        int value = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        try {
            Date date = dateFormat.parse(dateTimeString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            value = calendar.get(calendarTypeConstant);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取文件的散列值
     *
     * @param file 需要获取散列值的文件
     * @param digestAlgorithm 散列算法
     *
     * @return 生成的散列值(16进制字符串)
     */
    public static String getFileDigest(File file, String digestAlgorithm) {
        // Returns null for a path that is not a regular file, or when the algorithm is unknown or
        // reading fails; otherwise the digest as uppercase hex via bytesToHex.
        MessageDigest digest = null;

        String hash = null;
        if (file.isFile()) {
            byte[] buffer = new byte[1024];
            int len = 0;
            FileInputStream in = null;
            try {
                digest = MessageDigest.getInstance(digestAlgorithm);

                in = new FileInputStream(file);
                // Reads in 1024-byte chunks so large files are hashed without being loaded whole;
                // read returns -1 at end of stream.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                // The finally block still runs before this return and closes the stream.
                return hash;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            hash = bytesToHex(digest.digest());
        }
        return hash;
    }

    /**
     * 获取sha1 散列值
     *
     * @param file
     * @return
     */
    public static String getFileSHA1(File file) {
        // SHA-1 yields 20 bytes, so a file result is 40 uppercase hex characters.
        return getFileDigest(file, "SHA-1");
    }

    /**
     * 输入的cardNum，形如 (</br>e.g:'6210 **** **** 1234')
     *
     * @param cardNum
     * @return
     */
    public static String getFormatCardNum(String cardNum) {
        return getFormatCardNum(cardNum, " **** **** ");
    }

    /**
     * 保留前4位和后4位，中间用替换内容代替 (</br>e.g:'6210 **** **** 1234')
     *
     * @param cardNum
     * @param replaceStr 替换内容
     *
     * @return
     */
    public static String getFormatCardNum(String cardNum, String replaceStr) {
        // Strings of 8 characters or fewer come back unchanged; longer ones keep the first and
        // last four, so "123456789" with the default mask gives "1234 **** **** 6789", dropping
        // the middle "5".
        if (cardNum.length() > 8) {
            return cardNum.substring(0, 4) + replaceStr
                    + cardNum.substring(cardNum.length() - 4, cardNum.length());
        }
        return cardNum;
    }

    /**
     * 输入的cardNum，形如 (</br>e.g:'**** 1234')
     *
     * @param cardNum
     * @return
     */
    public static String getFormatCardNumForMyOrder(String cardNum) {
        // Keeps only the last four characters behind a fixed mask when the value is longer than 8;
        // shorter values are returned whole.
        if (cardNum.length() > 8) {
            return "**** "
                    + cardNum.substring(cardNum.length() - 4, cardNum.length());
        }
        return cardNum;
    }

    /**
     *
     * 拼接url
     *
     * @param url
     * @param params
     * @return
     */
    public static String getFullUrl(String url, HashMap<String, String> params) {
        // An empty url gives null; a null or empty params map leaves url unchanged.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        StringBuilder finalUrl = new StringBuilder();
        String oneArg = null;
        if (params != null && params.size() > 0) {
            // A ? is added only when url has none, so extra parameters extend an existing query
            // string.
            if (!url.contains("?")) {
                finalUrl.append("?");
            }

            // Pairs come in HashMap iteration order, not insertion order, and entries with null or
            // empty values are left out; keys and values are appended as given.
            for (String key : params.keySet()) {
                oneArg = params.get(key);
                if (TextUtils.isEmpty(oneArg)) {
                    continue;
                }
                finalUrl.append("&").append(key).append("=").append(oneArg);
            }

            if (finalUrl.toString().endsWith("&")) {
                finalUrl.deleteCharAt(finalUrl.length() - 1);
            }
        }
        finalUrl.insert(0, url);

        return finalUrl.toString();
    }

    /**
     *
     * 获取该APK签名中公钥哈希值
     *
     * @param pi
     * @return
     */
    public static String getHashString(PackageInfo pi) {
        // Hashes the first signature and uppercases the lowercase hex from
        // getHashString(MessageDigest).
        return getHashString(getSignature(pi)).toUpperCase();
    }

    /**
     *
     * 获取签名的SHA值
     *
     * @param signature 签名的包
     *
     * @return SHA值
     */
    public static String getHashString(Signature signature) {
        if (signature != null) {
            try {
                // The standard "SHA" algorithm name selects SHA-1, giving 40 hex characters; null
                // is returned for a null signature or when the algorithm is missing.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return getHashString(md);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取公钥哈希值
     *
     * @param message
     * @return
     */
    public static String getHashString(MessageDigest message) {
        // Calling digest() completes the hash and resets the MessageDigest, so each instance is
        // passed here once per input.
        StringBuilder sb = new StringBuilder();
        byte[] digest = message.digest();
        for (byte b : digest) {
            // Each byte becomes two lowercase digits, high nibble first; masking with 0xf undoes
            // sign extension, so byte -1 gives "f" then "f".
            sb.append(Integer.toHexString((b >> 4) & 0xf));
            sb.append(Integer.toHexString(b & 0xf));
        }
        return sb.toString();
    }

    /**
     *
     * 根据图片路径和分辨率拼接得出图片url。 调用前可通过verifyUrl校验路径地址合法性
     *
     * @param imgUrl 格式如http://img.example/upload/1_207.png
     * @param imgPrefix 格式如xxhdpi
     *
     * @return 拼接而成的图片地址
     */
    public static String getImgUrl(String imgUrl, String imgPrefix) {
        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(imgPrefix)) {
            // Inserts imgPrefix as a directory before the last path segment, so "a/b/c.png" with
            // "xxhdpi" gives "a/b/xxhdpi/c.png"; without any "/", or with an empty argument,
            // imgUrl is returned as is.
            int index = imgUrl.lastIndexOf("/");
            if (-1 != index) {
                String url = imgUrl.substring(0, index);// 得到/前url部分
                String fileName = imgUrl.substring(index);// 得到文件名称部分
                imgUrl = url + "/" + imgPrefix + fileName;
            }
        }
        return imgUrl;
    }

    /**
     * 获取银行卡字符串最后4位
     *
     * @param cardNum 银行卡字符串
     *
     * @return 最后4位
     */
    public static String getLastFourCardNum(String cardNum) {
        // A value longer than 8 characters gives its last four; otherwise the whole value comes
        // back.
        if (cardNum.length() > 8) {
            return cardNum.substring(cardNum.length() - 4, cardNum.length());
        }
        return cardNum;
    }

    /**
     * 获取内容MD5值
     *
     * @param contentValue
     * @return
     */
    public static String getMD5(String contentValue) {
        String md5 = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text hashes differently
            // if that charset differs. The result is 32 lowercase hex characters.
            messageDigest.update(contentValue.getBytes());
            md5 = getHashString(messageDigest);
            // Logs the content length and the hash, not the content itself.
            UPLog.e("getMD5 contentLength:" + contentValue.length()
                    + ", md5 = " + md5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * 根据应用的Uid获取应用的包信息（PackageInfo）
     *
     * @param context
     * @param uid
     * @return
     */
    public static PackageInfo getPackageInfo(Context context, int uid) {
        PackageManager packageManager = context.getPackageManager();
        // Several packages can share one uid; only the first listed is used, and null comes back
        // when none is found or the lookup fails.
        String[] packages = packageManager.getPackagesForUid(uid);
        if (packages != null && packages.length > 0) {
            PackageInfo packageInfo = null;
            try {
                // Signatures are requested so getSignature and getHashString can read them from
                // the result.
                packageInfo = packageManager.getPackageInfo(packages[0],
                        PackageManager.GET_SIGNATURES
                                | PackageManager.GET_ACTIVITIES);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            return packageInfo;
        }

        return null;
    }

    /**
     * 根据包名获取应用的PackageInfo
     *
     * @param context
     * @param packageName
     * @return
     */
    public static PackageInfo getPackageInfo(Context context,
            String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Null when the package is not installed.
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES
                            | PackageManager.GET_ACTIVITIES);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 根据进程Id获取包名
     *
     * @param context
     * @param pid
     * @return
     */
    public static String getPackageName(Context context, int pid) {
        List<RunningAppProcessInfo> appProcesses = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();
        RunningAppProcessInfo processInfo = null;
        // Linear scan of running processes for the pid; the match's uid then goes through
        // getPackageInfo, so for a shared uid the name is that of the first package listed.
        for (RunningAppProcessInfo info : appProcesses) {
            if (info.pid == pid) {
                processInfo = info;
                break;
            }
        }

        String packageName = null;
        if (processInfo != null) {
            packageName = getPackageName(getPackageInfo(context,
                    processInfo.uid));
        }

        return packageName;
    }

    /**
     * 根据包信息获取包名
     *
     * @param pi
     * @return
     */
    public static String getPackageName(PackageInfo pi) {
        // 得到包名
        String callerPackageName = null;
        // A null PackageInfo, as from a failed lookup, gives null.
        if (pi != null) {
            callerPackageName = pi.packageName;

        }
        return callerPackageName;
    }

    /**
     *
     * 获取提醒日期，取今天的日期，超过28号则为28号
     *
     * @return
     */
    public static String getRemindDay() {
        int result;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // 今天的日期
        int day = calendar.get(Calendar.DATE);
        // The day of month is capped at 28 so the value exists in every month: day 31 gives "28"
        // and day 5 gives "5". It is returned as text without zero padding.
        result = day <= 0 || day > 28 ? 28 : day;

        return "" + result;
    }

    /**
     *
     * 获取缩放后的图片
     *
     * @param bitmap 需要缩放的图片
     * @param targetWidth 图片目标宽度
     * @param targetHeight 图片目标高度
     * @return 返回缩放后的图片
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int targetWidth,
            int targetHeight) {
        if (null == bitmap) {
            return null;
        }

        // Scaling only happens when a dimension differs; an equal-sized bitmap is returned as the
        // same instance.
        if (targetWidth != bitmap.getWidth()
                || targetHeight != bitmap.getHeight()) {
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth,
                    targetHeight, true);
            // The source is recycled once a distinct copy exists, so callers must use only the
            // returned bitmap afterwards; createScaledBitmap can return the source itself, which
            // must not be recycled.
            if (newBitmap != bitmap) {
                bitmap.recycle();
            }
            // 生成一个新位图的拷贝作为缩放后的图片
            bitmap = newBitmap;
        }
        return bitmap;
    }

    /**
     *
     * 获取32位的流水号
     *
     * @return
     */
    public static String getSerialNo() {
        // A random UUID is 36 characters with four hyphens; removing them leaves 32 hex
        // characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 获取APK包签名
     *
     * @param pi
     * @return
     */
    public static Signature getSignature(PackageInfo pi) {
        Signature signature = null;
        // Only the first signature is used; the result is null when the info or its signature
        // array is null or empty.
        if (pi != null && pi.signatures != null && pi.signatures.length > 0) {
            signature = pi.signatures[0];
        }
        return signature;
    }

    /**
     *
     * 获取存储信息
     *
     * @param type 存储类型，如 {@link #PATH_DATA}, {@link #PATH_SDCARD}
     *
     * @return 返回存储空间大小
     */
    public static long getStorageFreeSize(int type) {
        String path = null;
        // Every type other than PATH_DATA falls back to external storage.
        if (PATH_DATA == type) {
            path = Environment.getDataDirectory().getPath();
        } else {
            path = Environment.getExternalStorageDirectory().getPath();
        }

        return getStorageFreeSize(path);
    }

    /**
     *
     * 获取存储空间信息
     *
     * @param path 存储文件路径
     *
     * @return 返回存储空间大小
     */
    public static long getStorageFreeSize(String path) {
        long freeSize = 0;
        File file = new File(path);
        // A missing path or a non-directory reports 0 free bytes instead of reaching StatFs, which
        // throws on an invalid path.
        if (!file.isDirectory() || !file.exists()) {
            return freeSize;
        }

        StatFs statfs = new StatFs(path);
        long size = statfs.getBlockSize(); // 获取分区的单元大小
        long nCount = statfs.getAvailableBlocks(); // 获取 可用的Block 数量
        // Both factors are held in long before multiplying, so large volumes do not overflow int:
        // 4096-byte blocks times 1,000,000 available gives 4,096,000,000 bytes.
        freeSize = size * nCount;

        return freeSize;
    }

    /**
     *
     * 根据指定的类型和时间获取Long类型的时间
     *
     * @param dateTimeString
     *            指定时间
     * @param format
     *            指定类型
     * @return
     */
    public static long getTime(String dateTimeString, String format) {
        // Parses in the default time zone; a parse failure gives 0.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        Date date = null;
        long time = 0;
        try {
            date = dateFormat.parse(dateTimeString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            time = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();

        }

        return time;
    }

    /**
     *
     * getTime(解决时间转毫秒,解析时加时区问题)
     *
     * @param dateTimeString
     *            需要解析的时间
     * @param pattern
     *            规定的解析类型
     * @return
     */
    public static long getTimeWithOutTimeZoneFixed(String dateTimeString,
            String pattern) {
        long time = 0;
        try {
            // Apache DateUtils parses in GMT, so the same string gives the same milliseconds on
            // any device; the result is 0 on failure.
            Date date = DateUtils.parseDate(dateTimeString,
                    new String[] { pattern });
            time = date.getTime();

        } catch (DateParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     *
     * 获取app工作目录
     *
     * @param type 目录类型，如  {@link #PATH_DATA}
     *
     * @return 相应的工作目录
     */
    public static String getWorkFolder(int type) {
        // Both paths end in "/", so callers such as LogConfig append subfolder names directly; any
        // type but PATH_DATA gives the external storage path.
        String workFolder = null;
        if (PATH_DATA == type) {
            workFolder = Environment.getDataDirectory()
                    + "/data/com.unionpay.healthplugin/";
        } else {
            workFolder = Environment.getExternalStorageDirectory()
                    + "/Android/data/com.unionpay.healthplugin/";
        }
        return workFolder;
    }

    /**
     * 判断系统是否支持卡模拟
     *
     * @param context
     * @return true 支持
     */
    public static boolean hasNfcHce(Context context) {
        // True when the platform reports host-based card emulation support.
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }

    /**
     * 判断某个应用是否已安装
     *
     * @param context
     * @param packName
     * @return
     */
    public static boolean isAppInstalled(Context context, String packName) {
        try {
            // Whether the app exists is decided only by whether this lookup throws
            // NameNotFoundException; GET_ACTIVITIES only shapes the result, which is discarded.
            context.getPackageManager().getPackageInfo(packName,
                    PackageManager.GET_ACTIVITIES);
        } catch (NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     *
     * 判断两个城市名或者代码是否都不为空
     *
     * @param cityName1 城市名或代码1
     * @param cityName2 城市名或代码2
     * @return true/false 是否都不为空
     */
    public static boolean isInCityList(String cityName1, String cityName2) {
        // Only checks that both values are non-empty; no city list is consulted.
        return !TextUtils.isEmpty(cityName1) && !TextUtils.isEmpty(cityName2);
    }

    /**
     *
     * 判断一个时间是否在现在起的n个时间单位之内（过去或未来）
     *
     * @param timeLong 需要比较的时间的long
     * @param YMD 需要比较的时间单位 {@link Calendar#YEAR} {@link Calendar#MONTH}
     *            {@link Calendar#DAY_OF_MONTH} {@link Calendar#HOUR} {@link Calendar#MINUTE}
     * @param duration 需要比较的间隔
     * @param isPastTime 表明要判断的是过去的时间与现在的比较结果还是未来的时间和现在的比较结果，true为过去，false为未来
     * @return true/fasle
     */
    public static boolean isInPeroid(long timeLong, int YMD, int duration,
            boolean isPastTime) {
        // Checks whether timeLong lies strictly between now and now moved by duration units of
        // field YMD, on the past or the future side. With YMD Calendar.DAY_OF_MONTH, duration 7
        // and the past side, a time three days ago gives true and eight days ago gives false; a
        // time equal to now is neither before nor after it, so it gives false.
        boolean result = false;
        Calendar calendar_targetTime = Calendar.getInstance();
        calendar_targetTime.setTimeInMillis(timeLong);
        Date targetTime = calendar_targetTime.getTime();
        Calendar calendar_currentTime = Calendar.getInstance();
        calendar_currentTime.setTimeInMillis(System.currentTimeMillis());
        Date currentTime = calendar_currentTime.getTime();
        // 判断要比较的是过去时间还是未来时间
        if (isPastTime) {
            // 过去时间
            if (targetTime.before(currentTime)) {
                // 过去时间和现在比较，先算出现在的时间，然后减去需要比较的时间
                calendar_currentTime.add(YMD, -duration);
                Date targetToCompareTime = calendar_currentTime.getTime();
                if (targetTime.after(targetToCompareTime)) {
                    result = true;
                }
            }
        } else {
            // 未来时间
            if (targetTime.after(currentTime)) {
                // 未来时间和现在比较，先算出现在的时间，然后加上需要比较的时间
                calendar_currentTime.add(YMD, duration);
                Date targetToCompareTime = calendar_currentTime.getTime();
                if (targetTime.before(targetToCompareTime)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     *
     * 判断经纬度是否合法,空为不合法
     *
     * @param latitude --纬度
     * @param longitude --经度
     * @return
     */
    public static boolean isLatAndLngValid(String latitude, String longitude) {
        // Only emptiness is checked; the values are not parsed or range-checked as coordinates.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * RSA16进制字符串长度
     * 512
     */
    private static final int RSALength = 512;

    /**
     *
     * 判断是否是合法的RSA字符串
     *
     * @param rsaStr
     * @return
     */
    public static boolean isRsaHexString(String rsaStr) {
        // Requires exactly 512 hex digits in either case, that is 256 bytes; any other length or a
        // non-hex character gives false.
        return RSALength == rsaStr.length()
                && rsaStr.matches("^[0-9A-Fa-f]*$");
    }

    /**
     * 判断某个Activity是否在前台
     *
     * @param context
     * @param packageName
     * @param activityName
     * @return true-在前台，false-不在前台
     */
    public static final boolean isTopActivity(Context context,
            String packageName, String activityName) {
        boolean isRunningForeGround = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested, and its top activity is compared by package and full
        // class name; both must match exactly.
        List<RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null) {
            ComponentName cn = taskList.get(0).topActivity;
            isRunningForeGround = cn.getPackageName().equals(packageName)
                    && cn.getClassName().equals(activityName);
        }
        return isRunningForeGround;
    }

    /**
     * Map集合转Bundle
     *
     * @param map
     * @return
     */
    public static Bundle map2Bundle(Map<String, String> map) {
        // Each entry is stored as a String extra under the same key; null values are kept as null.
        Iterator<String> iterator = map.keySet().iterator();
        Bundle bundle = new Bundle();
        while (iterator.hasNext()) {
            String key = iterator.next();
            bundle.putString(key, map.get(key));
        }
        return bundle;
    }

    /**
     * 手动测量view大小
     *
     * @param childView
     */
    public static void measureView(View childView) {
        // Lets a view report getMeasuredWidth and getMeasuredHeight before layout. Without layout
        // params it assumes match-parent width and wrap-content height.
        ViewGroup.LayoutParams p = childView.getLayoutParams();
        if (p == null) {
            p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a parent spec of 0, a fixed width becomes an exact spec, while match-parent or
        // wrap-content become unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive height is measured exactly; zero, match-parent or wrap-content let the view
        // take whatever height it wants.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        childView.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 手机号格式化，在第4位和第8位数字前插入空格
     *
     * @param s
     * @return
     */
    public static String phoneFormat(CharSequence s) {
        // Spaces are removed and one is inserted before the 4th and 8th non-space characters, so
        // "12345678901" gives "123 4567 8901".
        char c;
        int len = s.length();
        int counter = 0;
        // 在第4位和第8位数字前插入一个空格
        StringBuffer removeSpace = new StringBuffer();
        for (int i = 0; i < len; i++) {
            c = s.charAt(i);
            if (c != ' ') {
                counter++;
                if (counter == 4 || counter == 8) {
                    removeSpace.append(' ');
                }
            }
            if (c != ' ') {
                removeSpace.append(c);
            }
        }
        return removeSpace.toString();
    }

    /**
     * 验证15或18位身份证的合法性
     *
     * @param idCard
     * @return
     */
    public static boolean verifyIDCard(String idCard) {
        boolean flag = true;
        int length = idCard.length();
        // A 15-character number carries a yyMMdd date at positions 6 to 11 and must be all digits;
        // an 18-character one carries yyyyMMdd at positions 6 to 13 plus the check code. Any other
        // length is rejected.
        if (15 == length) {
            flag = isValidDate(idCard.substring(6, 12))
                    && idCard.matches("^[0-9]*$");
        } else if (18 == length) {
            flag = isValidDate(idCard.substring(6, 14))
                    && isValidIdCheckCode(idCard);
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     *
     * 验证url地址的合法性(以http://或https://起始)
     *
     * @param url
     * @return
     */
    public static boolean verifyUrl(String url) {
        return !TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
