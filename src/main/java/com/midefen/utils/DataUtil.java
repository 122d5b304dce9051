/*
 * Holds fixed Bluetooth command frames and turns received device bytes into readable text. A
 * device name is first mapped to an internal code by getCount; getCommands uses that code to pick
 * the frame to send, and getResults uses the same code to choose how to parse the reply. Most
 * parsers check header bytes at fixed offsets and build a Chinese label string, and the name 15
 * parser builds a JSON string. The ReadID parser also writes into the shared static decodeInfo
 * array, so concurrent calls would overwrite each other's fields. Unmatched replies yield an empty
 * string.
 */
package com.midefen.utils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.UUID;

/**
 * 蓝牙指令
 */
public class DataUtil {
    /**
     * Display labels for the available commands; getCount does not match "血压配对", "开启血压收" or "-",
     * so those entries resolve to code 0, and getCommands returns a zero-filled buffer for them.
     */
    public static String[] commands = {"查询版本", "使能发参数", "使能发波形"
            , "定时心跳", "倍泰血压"
            , "倍泰血压史", "WL-1测试", "WL-1取历史"
            , "-", "-", "血压配对", "开启血压收"
            , "体重接收", "-", "-"
            , "-", "-", "-", "-"
            ,"ReadID"};

    // head
    public static byte[] _command_3_head_on = {(byte) 0xAA, (byte) 0x55, (byte) 0x0F, (byte) 0x03, (byte) 0x80, (byte) 0x02, (byte) 0x85};
    public static byte[] _command_1_slave_on = {(byte) 0xAA, (byte) 0x55, (byte) 0x0F, (byte) 0x03, (byte) 0x84, (byte) 0x01, (byte) 0x68};
    // version
    public static byte[] _command_0_version = {(byte) 0xAA, (byte) 0x55, (byte) 0x0F, (byte) 0x02, (byte) 0x83, (byte) 0x77};
    // waves
    public static byte[] _command_2_wave_on = {(byte) 0xAA, (byte) 0x55, (byte) 0x0F, (byte) 0x03, (byte) 0x85, (byte) 0x01, (byte) 0x24};

    /**
     * Returned by getCommands for the name "倍泰血压"; _command_5 and _command_5a below are returned
     * for "WL-1测试" and "WL-1取历史".
     */
    public static byte[] _command_4 = {(byte) 0xAA, (byte) 0x05, (byte) 0x11, (byte) 0x05, (byte) 0xBB};
    public static byte[] _command_4r = {(byte) 0xAA, (byte) 0x05, (byte) 0x55, (byte) 0x05, (byte) 0xFF};

    public static byte[] _command_5 = {(byte) 0x53, (byte) 0x4E, (byte) 0x08, (byte) 0x00, (byte) 0x04, (byte) 0x01, (byte) 0x53
            , (byte) 0x49, (byte) 0x4E, (byte) 0x4F, (byte) 0x46};
    public static byte[] _command_5a = {(byte) 0x53, (byte) 0x4E, (byte) 0x06, (byte) 0x00, (byte) 0x04, (byte) 0x05, (byte) 0x00, (byte) 0x00, (byte) 0x0D
    };
    public static byte[] _command_tok = {(byte) 0x54, (byte) 0x4F, (byte) 0x4B, (byte) 0xFF, (byte) 0xFF};
    public static byte[] _command_gmd = {(byte) 0x47, (byte) 0x4D, (byte) 0x44, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
    public static byte[] _command_tz = {(byte) 0xAA, (byte) 0x0A, (byte) 0x29, (byte) 0x06, (byte) 0x00, (byte) 0x8F};

    //身份证
    //SAM卡，上电
    public static byte[] _command_sfz_SAM = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x12, (byte) 0xFF, (byte) 0xEE
    };
    //寻卡
    public static byte[] _command_sfz_find = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x20, (byte) 0x01, (byte) 0x22
    };
    //选卡
    public static byte[] _command_sfz_selt = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x20, (byte) 0x02, (byte) 0x21
    };
    //readcard
    public static byte[] _command_sfz_read = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x03, (byte) 0x30, (byte) 0x01, (byte) 0x32
    };
    //休眠
    public static byte[] _command_sfz_sleep = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x02, (byte) 0x00, (byte) 0x02
    };
    public static byte[] _command_sfz_weak = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69, (byte) 0x00, (byte) 0x02, (byte) 0x01, (byte) 0x03
    };

    /**
     * Shared across all calls; each ReadID parse overwrites all ten slots with name, gender,
     * nation, birth date, address, ID number, issuing authority, validity start, validity end and
     * trailing text.
     */
    public static String[] decodeInfo = new String[10];

    /**
     * Instance field, not static, so it is parsed from the string each time a DataUtil is
     * constructed and is not reachable from the static methods.
     */
    UUID SFZ_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


    /**
     * Maps the name to a code and then to a frame. The shared static array itself is returned, so
     * a caller that writes to it changes later sends. Codes 0, 4 and 9 and above get a fresh
     * 1024-byte zero array.
     */
    public static byte[] getCommands(String name) {
        byte[] result = new byte[1024];
        switch (getCount(name)) {
            case 1:
                result = _command_0_version;
                break;
            case 2:
                result = _command_1_slave_on;
                break;
            case 3:
                result = _command_2_wave_on;
                break;
            case 5:
                result = _command_3_head_on;
                break;
            case 6:
                result = _command_4;
                break;
            case 7:
                result = _command_5;
                break;
            case 8:
                result = _command_5a;
                break;
        }
        return result;

    }

    /**
     * Returns 0 for any unknown name, and throws NullPointerException for a null name. Two
     * spellings both map to 4. The codes are shared by getCommands and getResults, so renumbering
     * one branch means changing both switches.
     */
    private static int getCount(String name) {
        int c = 0;
        if (name.equals("查询版本")) {
            c = 1;
        } else if (name.equals("使能发参数")) {
            c = 2;
        } else if (name.equals("使能发波形")) {
            c = 3;
        } else if (name.equals("倍泰历史血压") || name.equals("倍泰血压史")) {
            c = 4;
        } else if (name.equals("定时心跳")) {
            c = 5;
        } else if (name.equals("倍泰血压")) {
            c = 6;
        } else if (name.equals("WL-1测试")) {
            c = 7;
        } else if (name.equals("WL-1取历史")) {
            c = 8;
        } else if (name.equals("体重接收")) {
            c = 9;
        } else if (name.equals("ReadID")) {
            c = 10;
        } else if (name.equals("SPO2")) {
            c = 11;
        } else if (name.equals("MEDXING-IRT")) {
            c = 12;
        } else if (name.equals("BP:HC-503B")) {
            c = 13;
        } else if (name.equals("BG:HC-601B")) {
            c = 14;
        } else if (name.equals("FAT:HC-301B")) {
            c = 15;
        }
        return c;
    }


    /**
     * recvBytes must be long enough for the fixed offsets each case reads, or
     * ArrayIndexOutOfBoundsException escapes. curpos is used only by the cases that read it, as
     * the count of valid bytes.
     */
    public static String getResults(String name, byte[] recvBytes, int curpos) {
        String result = "";
        switch (getCount(name)) {
            case 1:
                if (recvBytes[0] == (byte) 0xAA && recvBytes[1] == (byte) 0x55 && recvBytes[2] == (byte) 0x0F && recvBytes[4] == (byte) 0x03) {

                    // Each version byte is split into high and low nibbles, e.g. 0x12 gives "1.2".
                    // The model text spans from offset 7 up to but not including the final array
                    // byte, e.g. a 12-byte array yields bytes 7 to 10.
                    result = "软件版本 " + (recvBytes[5] >> 4) + "." + (recvBytes[5] & 0x0F) + " 硬件版本 " + (recvBytes[6] >> 4) + "." + (recvBytes[6] & 0x0F) +
                            " 型号 " + new String(recvBytes, 7, recvBytes.length - 8);
                }
                break;
            case 2:
            case 5:
                // The three checks differ only in byte 4, so at most one matches; the values are
                // printed as signed bytes.
                if (recvBytes[0] == (byte) 0xAA && recvBytes[1] == (byte) 0x55 && recvBytes[2] == (byte) 0x0F && recvBytes[4] == (byte) 0x04) {
                    result = "参数包发送频率 " + recvBytes[5];
                }
                if (recvBytes[0] == (byte) 0xAA && recvBytes[1] == (byte) 0x55 && recvBytes[2] == (byte) 0x0F && recvBytes[4] == (byte) 0x00) {
                    result = "心跳包时间间隔(2s~60s) " + recvBytes[5];
                }
                if (recvBytes[0] == (byte) 0xAA && recvBytes[1] == (byte) 0x55 && recvBytes[2] == (byte) 0x0F && recvBytes[4] == (byte) 0x01) {
                    result = "血氧:" + recvBytes[5] + ",脉率:" + recvBytes[6] + ",PI " + recvBytes[7] + "状态1" + recvBytes[8] + "状态2" + recvBytes[9];
                }
                break;
            case 3:
                if (recvBytes[0] == (byte) 0xAA && recvBytes[1] == (byte) 0x55 && recvBytes[2] == (byte) 0x0F && recvBytes[4] == (byte) 0x05) {
                    result = "波形包发送频率 " + recvBytes[5];
                }
                if (recvBytes[0] == (byte) 0xAA && recvBytes[1] == (byte) 0x55 && recvBytes[2] == (byte) 0x0F && recvBytes[4] == (byte) 0x02) {
                    result = "不支持波形显示";
                }
                break;
            case 4:
                if (recvBytes[0] == (byte) 0x05 && recvBytes[1] == (byte) 0x11) {
                    // Systolic = (byte9 & 0x7F) * 128 + byte10, e.g. 0x01 and 0x10 give 144. A top
                    // bit set in byte 9 makes the signed shift -1, which selects 心律不齐, and the top
                    // bit of byte 5 picks kpa the same way.
                    result = "高压 " + ((recvBytes[9] & 0x7F) * 128 + recvBytes[10]) + "低压 " + recvBytes[11] + "脉搏 " +
                            recvBytes[12] + "诊断 " + ((recvBytes[9] >> 7 == 0) ? "正常" : "心律不齐") + "单位 " + ((recvBytes[5] >> 7 == 0) ? "mmHg" : "kpa");
                }
                break;
            case 6:
                // The two header pairs use the identical field layout as the history parser above.
                if (recvBytes[0] == (byte) 0x05 && recvBytes[1] == (byte) 0x22) {
                    result = "高压 " + ((recvBytes[9] & 0x7F) * 128 + recvBytes[10]) + "低压 " + recvBytes[11] + "脉搏 " +
                            recvBytes[12] + "诊断 " + ((recvBytes[9] >> 7 == 0) ? "正常" : "心律不齐") + "单位 " + ((recvBytes[5] >> 7 == 0) ? "mmHg" : "kpa");
                }
                if (recvBytes[0] == (byte) 0x39 && recvBytes[1] == (byte) 0x22) {
                    result = "高压 " + ((recvBytes[9] & 0x7F) * 128 + recvBytes[10]) + "低压 " + recvBytes[11] + "脉搏 " +
                            recvBytes[12] + "诊断 " + ((recvBytes[9] >> 7 == 0) ? "正常" : "心律不齐") + "单位 " + ((recvBytes[5] >> 7 == 0) ? "mmHg" : "kpa");
                }
                break;
            case 7:
            case 8:
                // Byte 5 is a message code. For codes 1 to 3, the first curpos bytes are decoded
                // as text with the platform default charset.
                switch (recvBytes[5]) {
                    case 1:
                        result = "返回正常：" + new String(recvBytes, 0, curpos);
                        break;
                    case 2:
                        result = "返回错误：" + new String(recvBytes, 0, curpos);
                        break;
                    case 3:
                        result = "滴血符闪烁：" + new String(recvBytes, 0, curpos);
                        break;
                    case 4:
                        // The date fields print as raw signed bytes. The reading is big-endian
                        // bytes 11 and 12 in tenths, e.g. 0x00 0x5A gives 90 and then 9.0 mmol/L.
                        result = "测试时间为：" + recvBytes[6] + "年" + recvBytes[7] + "月" + recvBytes[8] + "日" +
                                recvBytes[9] + "点" + recvBytes[10] + "分" + "测试值为：" + (double) ((recvBytes[11] & 0xFF) * 256 + (recvBytes[12] & 0xFF)) / 10 + "mmol/L";
                        break;
                    case 5:
                        result = "历史数据：";
                        break;
                    case 10:
                        result = "开始测试";
                        break;
                    case 11:
                        result = "仪器关机";
                        break;
                }
                break;
            case 9:
                // Matches a first byte of 0xFF, which is -1 as a Java byte. The multi-byte fields
                // are big-endian, e.g. weight bytes 0x02 0x58 give 600.
                if (recvBytes[0] == -1) {
                    result = "产口序列号： " + new String(new byte[]{recvBytes[3], recvBytes[4], recvBytes[5]}) + " 用户编号：" + recvBytes[6] + " 性别：" +
                            ((recvBytes[14] >> 7) & 1) + " 身高：" + recvBytes[15] + "CM 体重：" + ((recvBytes[17] & 0xFF) * 256 + (recvBytes[18] & 0xFF)) + " 脂肪：" + ((recvBytes[19] & 0xFF) * 256 + (recvBytes[20] & 0xFF)) + " 骨量：" + recvBytes[21]
                            + " 肌肉：" + ((recvBytes[22] & 0xFF) * 256 + (recvBytes[23] & 0xFF)) + " 内脏脂肪：" + recvBytes[24] + " 人体阻抗：" + ((recvBytes[25] & 0xFF) * 256 + (recvBytes[26] & 0xFF)) + " BMI：" + ((recvBytes[27] & 0xFF) * 256 + (recvBytes[28] & 0xFF))
                            + " 水份：" + ((recvBytes[29] & 0xFF) * 256 + (recvBytes[30] & 0xFF)) + " KCAL：" + ((recvBytes[31] & 0xFF) * 256 + (recvBytes[32] & 0xFF));
                }
                break;
            case 10:
                Cvr100b cvr100b = new Cvr100b();
                byte[] data = new byte[256];
                // Takes 256 bytes from offset 13 when byte 8 is 0x90 and from offset 14 otherwise,
                // so the reply needs at least 270 bytes.
                for (int i = 0; i < 256; i++) {
                    if (recvBytes[8] == (byte) 0x90) {
                        data[i] = recvBytes[i + 13];
                    } else {
                        data[i] = recvBytes[i + 14];
                    }
                }
                try {
                    // 256 bytes of UTF-16LE give 128 characters, which the fixed-width substrings
                    // below slice up. The UTF-8 round trip is decoded back with the default
                    // charset.
                    String strTemp = new String(data, "UTF-16LE");
                    strTemp = new String(strTemp.getBytes("UTF-8"));
                    decodeInfo[0] = strTemp.substring(0, 15);
                    decodeInfo[1] = strTemp.substring(15, 16);
                    decodeInfo[2] = strTemp.substring(16, 18);
                    decodeInfo[3] = strTemp.substring(18, 26);
                    decodeInfo[4] = strTemp.substring(26, 61);
                    decodeInfo[5] = strTemp.substring(61, 79);
                    decodeInfo[6] = strTemp.substring(79, 94);
                    decodeInfo[7] = strTemp.substring(94, 102);
                    decodeInfo[8] = strTemp.substring(102, 110);
                    decodeInfo[9] = strTemp.substring(110, 128);
                    if (decodeInfo[1].equals("1")) {
                        decodeInfo[1] = "男";
                    } else {
                        decodeInfo[1] = "女";
                    }
                    try {
                        // Any parse or lookup failure, such as non-digit nation text, leaves the
                        // nation empty instead of aborting the whole record.
                        int iNation = Integer.parseInt(decodeInfo[2].toString());
                        decodeInfo[2] = cvr100b.decodeNation(iNation);
                    } catch (Exception e) {
                        decodeInfo[2] = "";
                    }

                    result = "姓名：" + decodeInfo[0] + "\n性别：" + decodeInfo[1] + "\n民族：" + decodeInfo[2]
                            + "\n出生日期：" + decodeInfo[3] + "\n地址：" + decodeInfo[4]
                            + "\n身份号码：" + decodeInfo[5] + "\n签发机关：" + decodeInfo[6]
                            + "\n有效期限：" + decodeInfo[7] + "-" + decodeInfo[8] + "\n" + decodeInfo[9] + "\n";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;
            case 11:

                // Tries four alignments where a 0x00 byte is followed three bytes later by 0x80.
                // The byte two after the 0x00 is SpO2 and the byte one after is pulse. A later
                // matching alignment overwrites an earlier one.
                if (recvBytes.length > 10) {
                    if (recvBytes[0] == 0x00 && recvBytes[3] == (byte) 0x80) {
                        result = "血氧:" + (recvBytes[2] & 0xff) + ",脉率:" + (recvBytes[1] & 0xff);
                    }
                    if (recvBytes[1] == 0x00 && recvBytes[4] == (byte) 0x80) {
                        result = "血氧:" + (recvBytes[3] & 0xff) + ",脉率:" + (recvBytes[2] & 0xff);
                    }
                    if (recvBytes[2] == 0x00 && recvBytes[5] == (byte) 0x80) {
                        result = "血氧:" + (recvBytes[4] & 0xff) + ",脉率:" + (recvBytes[3] & 0xff);
                    }
                    if (recvBytes[3] == 0x00 && recvBytes[6] == (byte) 0x80) {
                        result = "血氧:" + (recvBytes[5] & 0xff) + ",脉率:" + (recvBytes[4] & 0xff);
                    }
                }
                break;
            case 12:
                int index = 0;

                if (recvBytes.length < 6) {
                    result = "";
                } else {
                    // payload starts 5 bytes after the FF FE header
                    if (recvBytes[0] == (byte) 0xFF && recvBytes[1] == (byte) 0xFE) {
                        index = 5;
                    } else if (recvBytes[1] == (byte) 0xFF && recvBytes[2] == (byte) 0xFE) {
                        index = 6;
                    } else if (recvBytes[2] == (byte) 0xFF && recvBytes[3] == (byte) 0xFE) {
                        index = 7;
                    } else if (recvBytes[3] == (byte) 0xFF && recvBytes[4] == (byte) 0xFE) {
                        index = 8;
                    } else if (recvBytes[4] == (byte) 0xFF && recvBytes[5] == (byte) 0xFE) {
                        index = 9;
                    } else if (recvBytes.length > 6 && recvBytes[5] == (byte) 0xFF && recvBytes[6] == (byte) 0xFE) {
                        index = 10;
                    } else if (recvBytes.length > 7 && recvBytes[6] == (byte) 0xFF && recvBytes[7] == (byte) 0xFE) {
                        index = 11;
                    } else if (recvBytes.length > 8 && recvBytes[7] == (byte) 0xFF && recvBytes[8] == (byte) 0xFE) {
                        index = 12;
                    } else if (recvBytes.length > 9 && recvBytes[8] == (byte) 0xFF && recvBytes[9] == (byte) 0xFE) {
                        index = 13;
                    }

                    // When no FF FE header is found in the first ten bytes, index stays 0 and byte
                    // 0 is tested as the code character.
                    if (recvBytes[index] == 'a') {
                        result = "READY";
                    }

                    if (recvBytes[index] == 'b') {
                        result = "请测温";
                    }

                    if (recvBytes[index] == 'f') {
                        result = "错误";
                    }

                    if (recvBytes[index] == 'e') {
                        double temp = 0;
                        double wd = 0;
                        // The reading is little-endian in tenths, e.g. index+1 = 0x6E and index+2
                        // = 0x01 give 366, printed as 36.6. The reply must extend to index+4.
                        temp = (((recvBytes[index + 2] << 8) & 0xFF00) + (recvBytes[index + 1] & 0xFF)) * 0.1;
                        wd = (((recvBytes[index + 4] << 8) & 0xFF00) + (recvBytes[index + 3] & 0xFF)) * 0.1;
                        result = "体温:" + String.format("%.1f", temp) + ",环境温度:" + String.format("%.1f", wd);
                    }

                }
                break;
            case 13:
                // The reply is hex text; up to the first 16 positions are scanned for "A000", and
                // the fields start right after it. When it is not found, parsing starts at
                // position 0.
                String strData = new String(recvBytes, 0, curpos);
                if (strData.length() < 16) {
                    result = "";
                } else {
                    int i = 0;
                    for (int j = 0; j < 16 && j + 4 <= strData.length(); j++) {
                        String tmpData = strData.substring(j, j + 4);
                        if (tmpData.equals("A000")) {
                            i = j + 4;
                            break;
                        }
                    }

                    // Each value is read as hex digit pairs, e.g. "A000007A5048" gives systolic
                    // 0*256+0x7A = 122, diastolic 0x50 = 80 and pulse 0x48 = 72. Non-hex text
                    // throws NumberFormatException to the caller.
                    int shousuoya = Integer.parseInt(strData.substring(i, i + 2), 16) * 256 + Integer.parseInt(strData.substring(i + 2, i + 4), 16);
                    int shuzhangya = Integer.parseInt(strData.substring(i + 4, i + 6), 16);
                    int maibo = Integer.parseInt(strData.substring(i + 6, i + 8), 16);
                    result = "收缩压:" + shousuoya + ",舒张压:" + shuzhangya + ",脉搏:" + maibo;
                }
                break;
            case 14:
                // Parses only when exactly 11 bytes were received. Bytes 6 and 7 are read
                // big-endian and divided by 18, e.g. 0x00 0x5A gives 90/18 = 5.0.
                if (curpos == 11) {
                    result = "血糖:" + String.format("%.1f", (double) (((recvBytes[6] << 8) & 0xFF00) + (recvBytes[7] & 0xFF)) / 18);
                }
                break;
            case 15:
                // The text that Convert.toHexString builds for the first two bytes must contain
                // both "AA" and "EE" before the payload is read.
                String strHCtmp = Convert.toHexString(recvBytes, 0, 2, " ");
                if (strHCtmp.contains("AA") && strHCtmp.contains("EE")) {
                    if (recvBytes.length >= 23) {
                        // Copies bytes 2 to 20 (19 bytes). The paired fields are little-endian,
                        // mostly in tenths, e.g. recvs[2] = 0xBC and recvs[3] = 0x02 give (188 +
                        // 512) / 10 = 70.0 weight. Metabolism is not divided.
                        byte[] recvs = Arrays.copyOfRange(recvBytes, 2, 21);
                        result = "{\"high\":\"" + (float) (recvs[1] & 0xff) + "\",\"weight\":\"" + (((recvs[2] & 0xff) + ((recvs[3] & 0xff) * 256f)) / 10f) +
                                "\",\"age\":\"" + (recvs[4] & 0xff) + "\",\"Fatcontnet\":\"" + (((recvs[11] & 0xff) + ((recvs[12] & 0xff) * 256f)) / 10f) +
                                "\",\"BMI\":\"" + (((recvs[13] & 0xff) + ((recvs[14] & 0xff) * 256f)) / 10f) + "\",\"metabolism\":\"" +
                                ((recvs[15] & 0xff) + ((recvs[16] & 0xff) * 256f)) + "\",\"physique\":\"" + (recvs[17] & 0xff) + "\",\"bodytype\":\"" + (recvs[18] & 0xff) + "\"}";
                    } else {
                        //不是标准结束位，无法截取
                        result = "数据错误";
                    }
                } else {
                    result = "数据错误";
                }
                break;
        }
        return result;
    }
}
