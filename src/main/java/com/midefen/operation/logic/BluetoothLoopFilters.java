/*
 * Dialog that connects in turn to the stored Bluetooth meters whose type codes are in deviceTypes,
 * and hands each reading to an OnBluetoothLoopFilters callback. show() resets the counters, and
 * setData() checks the stored lists. If every requested type has a stored device, ThreadShow posts
 * a tick to handlertime every time ms. On a tick where flag is true, the handler clears flag and
 * opens the next filtereList entry through bluetoothCallType. The helper replies through an
 * onBlueTooth...Back method, and judgmentStandards reports, retries or skips, then sets flag
 * again. Types that give a reading leave deviceTypes, and the run ends with a success frame and a
 * delayed dismiss().
 */
package com.midefen.operation.logic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.resources.ResourceIds;
import com.midefen.equipment.BluetoothAnimalHeat;
import com.midefen.equipment.BluetoothBG;
import com.midefen.equipment.BluetoothBlood;
import com.midefen.equipment.BluetoothMeiLenWeight;
import com.midefen.equipment.BluetoothSpo2;
import com.midefen.equipment.SuccessTickView;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BindModel;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.Spo2;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.midefen.utils.OptAnimationLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙设备搜索对话框
 */
public class BluetoothLoopFilters extends Dialog implements View.OnClickListener, BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothBG.OnBGBack, BluetoothBlood.OnBPBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothSpo2.OnSpo2Back {
    /**
     * 回调对象
     */
    private OnBluetoothLoopFilters mcallback;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 标题
     */
    private TextView title_text;
    /**
     * 点击取消
     */
    TextView btn_sub;
    /**
     * 成功帧
     */
    private FrameLayout success_frame;
    /**
     * 警告帧
     */
    private FrameLayout warning_frame;
    /**
     * 错误帧
     */
    private FrameLayout error_frame;
    /**
     * 进度条
     */
    private ProgressBar custom_image;
    /**
     * 成功框的打勾
     */
    private SuccessTickView msuccessView;
    /**
     * 成功框左遮罩
     */
    private View mSuccessLeftMask;
    /**
     * 成功框右遮罩
     */
    private View mSuccessRightMask;
    /**
     * 出现
     */
    private Animation anim2;
    /**
     * 消失
     */
    private Animation anim1;
    /**
     * 成功框的旋转动画
     */
    private Animation mSuccessBowAnim;
    /**
     * 成功框的动画集合
     */
    private AnimationSet mSuccessLayoutAnimSet;
    /**
     * 控制标识
     */
    private boolean flag = true;
    /**
     * 定时器
     */
    Timer timer;
    TimerTask task;
    Timer timer3;
    TimerTask task3;
    /**
     * timer2 and task2 hold the 1.5 s close-down that handlertime schedules once no device is left
     * to read; dismiss() cancels and clears them.
     */
    Timer timer2;
    TimerTask task2;

    /**
     * 当前连接蓝牙设备名称
     */
    private String DeviceName;
    /**
     * 监测设备名称
     */
    private String connectedDeviceName;
    /**
     * 监测设备的蓝牙地址
     */
    private String connectedDeviceAddress;
    /**
     * 当前蓝牙类型连接实体
     */
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    /**
     * Each device kind gets one helper, created on its first connect and reused by later connects
     * and retries; closeConnect only stops it, while dismiss() destroys it and sets it to null.
     */
    private BluetoothBG bluetoothBG;
    private BluetoothBlood bluetoothBlood;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothSpo2 bluetoothSpo2;
    /**
     * 当前连接的蓝牙数据
     */
    private BluetoothData bluetoothData;
    /**
     * 设备类型集合
     */
    private String[] deviceTypes;
    /**
     * setData() replaces this list with the one parsed from the BLUETOOTHTYPE preference;
     * setData() only goes on when that stored JSON is neither null nor empty.
     */
    List<BindModel> bindlist = new ArrayList<BindModel>();
    private String json;
    private Preference preference;
    /**
     * 线程对象
     */
    private Thread thread;
    private String searchFilter = "";
    private boolean isFirst = false;
    /**
     * Retry budget for each device. A retryable failure while no differs from recodeNo reconnects
     * once more, so a value of 1 gives each device one retry before it is skipped.
     */
    private int recodeNo = 1;
    /**
     * Retries used on the current device; bluetoothCallType and show() reset it to 0, but
     * openConnect does not.
     */
    private int no = 0;
    /**
     * 已经匹配的设备
     */
    private List<BluetoothInformationHttp> filtereList;
    /**
     * 当前蓝牙连接的类型
     */
    private int bluetoothType;
    /**
     * 当前设备的绑定类型
     */
    private String bind;

    /**
     * 蓝牙配对循环
     */
    public BluetoothLoopFilters(Context context, OnBluetoothLoopFilters callback, String[] types) {
        super(context, ResourceIds.Style.alertDialogTheme2);
        this.mcallback = callback;
        // setContext also creates the Preference that setData and ismatch read, so it has to run
        // before show().
        setContext(context);
        this.deviceTypes = types;
        // The animations are loaded once here and replayed by showPlayAnimation and playAnimation
        // on each state change.
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), ResourceIds.Anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), ResourceIds.Anim.success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, ResourceIds.Anim.alpha1);
        anim2 = AnimationUtils.loadAnimation(context, ResourceIds.Anim.alpha2);
    }

    /**
     * 筛选连接设备的回调
     */
    public interface OnBluetoothLoopFilters {
        /**
         * On a good reading, result is the raw JSON from the device helper and type is its device
         * code; a cancel click sends an empty string with type 0.
         */
        public void onBluetoothLoopFiltersBack(String result, int type);
    }

    /**
     * 蓝牙连接类型
     */
    private void bluetoothCallType(BluetoothInformationHttp bluetoothInformationHttp) {
        // These fields become the state of the current connection: openConnect reuses them for
        // retries, and every helper callback passes bluetoothType on to judgmentStandards.
        DeviceName = setName(bluetoothInformationHttp.getDvtype());
        connectedDeviceName = bluetoothInformationHttp.getBtcode();
        connectedDeviceAddress = bluetoothInformationHttp.getDeviceaddress();
        // Integer.parseInt throws NumberFormatException for a dvtype that is not a plain integer;
        // for example "1" gives 1, but " 1" with a space throws.
        bluetoothType = Integer.parseInt(bluetoothInformationHttp.getDvtype());
        bind = String.valueOf(bluetoothInformationHttp.getType());
        //弹出对话框提示链接设备
        showPlayAnimation(1, "尝试连接" + DeviceName);
        // A new device starts with no retries used, so judgmentStandards allows it recodeNo
        // reconnects of its own.
        no = 0;
        // Only the codes 1, 2, 3, 4 and 10 open a helper. Any other code sets flag, so the next
        // tick moves on to the following entry.
        switch (bluetoothType) {
            case 1:
                // 连接血压计
                if (bluetoothBlood != null) {
                    // onBPCreate takes no arguments, so a helper that already exists is reopened
                    // without being handed the current name and address. The other device kinds
                    // follow the same pattern.
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood = new BluetoothBlood(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2:
                // 连接血糖计
                if (bluetoothBG != null) {
                    bluetoothBG.onBGCreate();
                } else {
                    bluetoothBG = new BluetoothBG(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3:
                // 连接血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Create();
                } else {
                    bluetoothSpo2 = new BluetoothSpo2(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            case 4:
                // 连接体重计
                if (bind.equals("0")) {
                    // The scale is driven only when bind is "0", and only on hardware with
                    // Bluetooth Low Energy. Without that system feature, or with any other bind
                    // value, flag is set so the next tick skips this device.
                    if (!context.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0," + "正在为你跳转下一个连接...");
                        flag = true;
                    } else {
                        if (bluetoothMeiLenWeight != null) {
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        } else {
                            bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        }
                    }
                } else {
                    flag = true;
                }
                break;
            case 10:
                // 连接体温计
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                }
                break;
            default:
                flag = true;
                showPlayAnimation(1, "连接错误,正在为你搜索下一个设备");
                break;
        }
    }

    /**
     * 关闭连接
     */
    private void closeConnect(int type) {
        // Calls only the destroy hook of the helper for the given code and keeps the helper object
        // for reuse, unlike dismiss(). Unknown codes, or helpers not yet created, do nothing.
        switch (type) {
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                break;
            case 4:
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                }
                break;
            case 10:
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除数据
     */
    private void deleteString(int type) {
        // Drops every entry equal to type after trimming, and trims the rest. For example, {"1", "
        // 2", "1"} with type 1 gives {"2"}.
        int i;
        String[] array = deviceTypes;
        List<String> list = new ArrayList<String>();
        for (i = 0; i < array.length; i++) {
            if (!array[i].trim().equals(String.valueOf(type))) {
                list.add(array[i].trim());
            }
        }
        // When every entry matched, the array ends up zero length, which handlertime reads as
        // every type having given a reading.
        deviceTypes = new String[list.size()];
        if (list.size() > 0) {
            for (i = 0; i < list.size(); i++) {
                deviceTypes[i] = list.get(i);
            }
        }
    }

    /**
     * 发现控件
     */
    private void findView() {
        title_text = (TextView) findViewById(ResourceIds.Id.title_text);
        custom_image = (ProgressBar) findViewById(ResourceIds.Id.custom_image);
        error_frame = (FrameLayout) findViewById(ResourceIds.Id.error_frame);
        success_frame = (FrameLayout) findViewById(ResourceIds.Id.success_frame);
        warning_frame = (FrameLayout) findViewById(ResourceIds.Id.warning_frame);
        // The tick view and both masks are looked up inside success_frame, so the layout must
        // contain success_frame for these lookups to work.
        msuccessView = (SuccessTickView) success_frame.findViewById(ResourceIds.Id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(ResourceIds.Id.mask_left);
        mSuccessRightMask = success_frame.findViewById(ResourceIds.Id.mask_right);
        btn_sub = (TextView) findViewById(ResourceIds.Id.btn_sub);
        // btn_sub is the only view wired to onClick, so every click reaching onClick is a cancel.
        btn_sub.setOnClickListener(this);
    }

    /**
     * 判断所选设备与绑定设备是否一致
     */
    private boolean ismatch() {
        // This local flag hides the field with the same name; the field is left untouched by
        // ismatch.
        boolean flag = false;
        // filtereList is rebuilt on every call, even when the result is false, so it holds only
        // the entries matched on this call.
        filtereList = new ArrayList<BluetoothInformationHttp>();
        // Working copy of the requested types. Each one found in the stored device list is removed
        // from it, and any left over mean a mismatch.
        List<String> deviceToTypes = new ArrayList<String>();
        for (int i = 0; i < deviceTypes.length; i++) {
            deviceToTypes.add(deviceTypes[i]);
        }
        String json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        Gson gson = new Gson();
        // Gson returns null for null or empty JSON. With no list nothing can match, so the result
        // is then true only when deviceTypes is already empty.
        List<BluetoothInformationHttp> bluetoothlist = gson.fromJson(json, new TypeToken<List<BluetoothInformationHttp>>() {
        }.getType());
        if (bluetoothlist != null && bluetoothlist.size() > 0) {
            for (int i = 0, size = deviceTypes.length; i < size; i++) {
                for (int j = 0, s = bluetoothlist.size(); j < s; j++) {
                    // Types are compared untrimmed, and only the first stored device per type is
                    // taken. Example: types {"1","4"} with stored types {"1","2"} put the type 1
                    // device in filtereList and leave "4" over, so the result is false. A type
                    // listed twice is removed twice and its device is added twice.
                    if (deviceTypes[i].equals(bluetoothlist.get(j).getDvtype())) {
                        deviceToTypes.remove(deviceTypes[i]);
                        filtereList.add(bluetoothlist.get(j));
                        break;
                    }
                }
            }
        }
        if (deviceToTypes.size() > 0) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断成功失败标准
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int type, String result) {
        System.out.println(type + ":" + (bluetoothData != null ? bluetoothData.getCode() : null));
        // bluetoothData is null when Gson parsed a null or empty result. That case closes the
        // helper, shows a warning and moves on without any retry.
        if (bluetoothData != null) {
            // Code 0 is a good reading: close the helper, drop the type so later passes skip it,
            // report the reading, and set flag so the next tick continues.
            if (bluetoothData.getCode() == 0) {
                closeConnect(type);
                deleteString(type);
                // The callback gets result unparsed, so the receiver decodes the payload for the
                // given type itself.
                mcallback.onBluetoothLoopFiltersBack(result, type);
                flag = true;
            } else {
                // For nonzero codes, some only update the message and leave flag as it is, while
                // others go through the retry rule. Codes not listed for a device do nothing here.
                switch (type) {
                    case 1:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            // Retry rule with recodeNo 1: the first failure finds no at 0, raises
                            // it to 1 and reconnects. A second failure finds no equal to 1, closes
                            // the helper and sets flag, so the next tick takes the next device.
                            if (no != recodeNo) {
                                no++;
                                // flag stays false while reconnecting, so ticks that arrive
                                // meanwhile do not start another device.
                                flag = false;
                                closeConnect(type);
                                openConnect(type);
                            } else {
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(type);
                                flag = true;
                            }
                        }
                        break;
                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (no != recodeNo) {
                                no++;
                                flag = false;
                                closeConnect(type);
                                openConnect(type);
                            } else {
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(type);
                                flag = true;
                            }
                        }
                        break;
                    case 3:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (no != recodeNo) {
                                no++;
                                flag = false;
                                closeConnect(type);
                                openConnect(type);
                            } else {
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(type);
                                flag = true;
                            }
                        }
                        break;
                    case 4:
                        // The scale treats -1, -2 and -3 as messages only and applies the retry
                        // rule only to -7.
                        if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2
                                || bluetoothData.getCode() == -3) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -7) {
                            if (no != recodeNo) {
                                no++;
                                flag = false;
                                closeConnect(type);
                                openConnect(type);
                            } else {
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(type);
                                flag = true;
                            }
                        }
                        break;
                    case 10:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (no != recodeNo) {
                                no++;
                                flag = false;
                                closeConnect(type);
                                openConnect(type);
                            } else {
                                showPlayAnimation(1, "正在搜索下一个设备");
                                closeConnect(type);
                                flag = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            closeConnect(type);
            flag = true;
            showPlayAnimation(2, "连接异常,正在连接下一个设备");
        }
    }

    /**
     * 打开蓝牙连接
     */
    private void openConnect(int type) {
        // Used only for retries from judgmentStandards. It reuses the name, address and bind set
        // by bluetoothCallType and, unlike that method, does not reset no.
        showPlayAnimation(1, "连接失败,正在重新连接...");
        switch (type) {
            case 1:
                // 连接血压计
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood = new BluetoothBlood(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2:
                // 连接血糖计
                if (bluetoothBG != null) {
                    bluetoothBG.onBGCreate();
                } else {
                    bluetoothBG = new BluetoothBG(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3:
                // 连接血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Create();
                } else {
                    bluetoothSpo2 = new BluetoothSpo2(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            // Here a bind value other than "0" does nothing and leaves flag unchanged, unlike the
            // same case in bluetoothCallType.
            case 4:
                // 连接体重计
                if (bind.equals("0")) {
                    if (!context.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0," + "正在为你跳转下一个连接...");
                        flag = true;
                    } else {
                        if (bluetoothMeiLenWeight != null) {
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        } else {
                            bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothMeiLenWeight.onMLWeightCreate();
                        }
                    }
                }
                break;
            case 10:
                // 连接体温计
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, BluetoothLoopFilters.this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                }
                break;
            default:
                flag = true;
                showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
                break;
        }
    }

    /**
     * 播放成功动画
     */
    private void playAnimation() {
        // Starts drawing the tick and rotating the right mask; restore() clears both masks again
        // when another state is shown.
        if (msuccessView != null) {
            msuccessView.startTickAnim();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    /**
     * 清除动画
     */
    private void restore() {
        if (mSuccessLeftMask != null) {
            mSuccessLeftMask.clearAnimation();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.clearAnimation();
        }
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Reads the stored bind list. A null or empty value shows the not-bound warning, and no
        // thread is started.
        json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        if (json != null && !json.equals("")) {
            Gson gson = new Gson();
            bindlist = gson.fromJson(json, new TypeToken<List<BindModel>>() {
            }.getType());
            // Every requested type must have a stored device. Otherwise a warning stays up and
            // nothing is connected.
            if (ismatch()) {
                showPlayAnimation(1, "正在搜索设备");
                flag = true;
                // The thread is created only while thread is null. Setting flag to true just
                // before lets the first tick start the first device.
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
            } else {
                showPlayAnimation(2, "所要监测的设备与绑定设备不匹配,请绑定或同步数据");
            }
        } else {
            showPlayAnimation(2, "未在平台找到你所绑定的设备");
        }
    }

    /**
     * 设置名字
     */
    private String setName(String dvtype) {
        // Maps the type codes handled in bluetoothCallType to display names; unknown or null codes
        // get the generic device label.
        String name = null;
        if ("1".equals(dvtype)) {
            name = "血压";
        } else if ("2".equals(dvtype)) {
            name = "血糖";
        } else if ("3".equals(dvtype)) {
            name = "血氧 ";
        } else if ("4".equals(dvtype)) {
            name = "体重";
        } else if ("10".equals(dvtype)) {
            name = "体温计";
        } else {
            name = "设备";
        }
        return name;
    }

    /**
     * 动画切换
     */
    private void showPlayAnimation(int posion, String title) {
        // posion picks the state: 1 shows the spinner while connecting or retrying, 2 swaps it for
        // the warning frame, and 3 shows the success frame and plays the tick. Each view is
        // null-checked, so calls made before findView only skip the view updates.
        switch (posion) {
            case 1:
                if (custom_image != null) {
                    custom_image.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.setVisibility(View.GONE);
                }
                if (title_text != null) {
                    title_text.setText(title);
                }
                restore();
                break;
            case 2:
                if (custom_image != null) {
                    // anim1 runs on the spinner as it is hidden, and anim2 on the frame that
                    // appears.
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.setVisibility(View.GONE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.VISIBLE);
                    warning_frame.startAnimation(anim2);
                }
                if (title_text != null) {
                    title_text.setText(title);
                }
                restore();
                break;
            case 3:
                if (custom_image != null) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.startAnimation(anim2);
                    success_frame.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (title_text != null) {
                    title_text.setText(title);
                }
                playAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // Every close goes through here: a cancel click, the 1.5 s timer after the last device, or
        // a caller.
        super.dismiss();
        // With flag false, a tick that is still queued cannot start a new connection.
        flag = false;
        // Helpers are destroyed and set to null, so the next show() builds fresh ones.
        if (bluetoothBlood != null) {
            bluetoothBlood.onBpDestroy();
            bluetoothBlood = null;
        }
        if (bluetoothBG != null) {
            bluetoothBG.onBGDestroy();
            bluetoothBG = null;
        }
        if (bluetoothSpo2 != null) {
            bluetoothSpo2.onSpo2Destroy();
            bluetoothSpo2 = null;
        }
        if (bluetoothAnimalHeat != null) {
            bluetoothAnimalHeat.onAnimalHeatDestroy();
            bluetoothAnimalHeat = null;
        }
        // The scale helper is torn down only when the last bind seen is "0", the value under which
        // connects create it.
        if (bind != null && !bind.equals("")) {
            if (bind.equals("0")) {
                // 连接体重计
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight = null;
                }
            }
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }
        if (task3 != null) {
            task3.cancel();
            task3 = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (task2 != null) {
            task2.cancel();
            task2 = null;
        }
        // The interrupt makes ThreadShow return from its sleep. thread is cleared only if it was
        // still alive.
        if (thread != null) {
            if (thread.isAlive()) {
                thread.interrupt();
                thread = null;
            }
        }
    }

    /**
     * 体温计监测返回的数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBlueToothAnimalHeatHandlerBack(String result) {
        // Each device callback parses result with its own payload type, then passes bluetoothType,
        // the type of the current connection, rather than a type read from the result. Malformed
        // JSON makes Gson throw JsonSyntaxException before judgmentStandards runs.
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(result, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    /**
     * 血糖计监测返回的数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBlueToothBGBack(String result) {
        Gson gson = new Gson();
        // Blood glucose payload; a null or empty result parses to null and takes the
        // connection-error branch.
        bluetoothData = gson.fromJson(result, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    /**
     * 血压计监测返回的数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBlueToothBPBack(String result) {
        Gson gson = new Gson();
        // Blood pressure payload; codes -3, -5, -6 and -7 trigger the retry rule for this type.
        bluetoothData = gson.fromJson(result, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    /**
     * 体重计监测返回的数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBlueToothMeiLenWeightBack(String result) {
        Gson gson = new Gson();
        // Scale payload; only -7 leads to a retry for this type.
        bluetoothData = gson.fromJson(result, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    /**
     * 血氧计监测返回的数据
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBlueToothSpo2Back(String result) {
        Gson gson = new Gson();
        // Oximeter payload, judged by the same rules as blood pressure and glucose.
        bluetoothData = gson.fromJson(result, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, result);
    }

    /**
     * Index of the next filtereList entry for handlertime; show() and each new pass reset it to 0.
     */
    int i = 0;
    int scan = 0;

    @Override
    public void onClick(View v) {
        // Reports a cancel as an empty result with type 0 before closing, so the caller can tell
        // it apart from a reading.
        mcallback.onBluetoothLoopFiltersBack("", 0);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after this step, which Dialog runs during the first show() before
        // setData.
        setContentView(ResourceIds.Layout.connectivity_bluetooth_dialog);
        findView();
    }

    /**
     * 设置上下文
     */
    public void setContext(Context context) {
        this.context = context;
        preference = new Preference(context);
    }

    @Override
    public void show() {
        // super.show() creates the views through onCreate first, so the messages from setData
        // reach them.
        super.show();
        flag = true;
        // Resets the pass index and the retry count. deviceTypes is not restored, so types already
        // read stay removed on a later show().
        i = 0;
        scan = 0;
        no = 0;
        setData();
    }

    /**
     * handlertime runs on the looper of the thread that built the dialog, so ticks from ThreadShow
     * touch the views there.
     */
    @SuppressLint("HandlerLeak")
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (flag) {
                    // Clearing flag claims the tick: nothing else starts until a result, a skip or
                    // the end of a pass sets flag again.
                    flag = false;
                    // 正在连接
                    if (filtereList.size() != i) {
                        // 当前已经被筛选过的数据
                        bluetoothCallType(filtereList.get(i));
                        // Example: with a filtereList holding types 1 and 4, the ticks with i at 0
                        // and 1 open those devices, and the tick with i at 2 runs the end-of-list
                        // branch.
                        i++;
                    } else {
                        // 已经连接完的数据 还有部分需要链接的数据
                        if (deviceTypes.length == 0) {
                            // Reached when deviceTypes is empty, meaning every requested type gave
                            // a reading.
                            showPlayAnimation(3, "已经监测完毕");
                            timer2 = new Timer();
                            task2 = new TimerTask() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            };
                            // dismiss() runs 1.5 s later on the Timer's thread, which gives the
                            // success tick time to play.
                            timer2.schedule(task2, 1500);
                        } else {
                            // 该步骤的目的是是匹配所要选的设备是否在绑定的里面
                            if (ismatch()) {
                                // Some types gave no reading: ismatch rebuilt filtereList from
                                // just those, so the next tick starts a new pass from index 0 with
                                // a fresh retry count. Example: types 1 and 4 with only 4 read
                                // leave {"1"}, so the type 1 device is tried again.
                                no = 0;
                                i = 0;
                                flag = true;
                            } else {
                                showPlayAnimation(3, "已经监测完毕");
                                timer2 = new Timer();
                                task2 = new TimerTask() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                    }
                                };
                                timer2.schedule(task2, 1500);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 定时发送消息,触发下一次连接
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            // The sleep only sets how often the handler is checked; flag decides whether a tick
            // does anything.
            while (true) {
                try {
                    Thread.sleep(time);
                    Message msg = new Message();
                    msg.what = 1;
                    handlertime.sendMessage(msg);
                } catch (InterruptedException e) {
                    // dismiss() interrupts the thread to stop it
                    return;
                } catch (Exception e) {
                    // Any other exception is printed, and the loop keeps ticking.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Milliseconds between handler ticks; it is read at every sleep, so a change applies from the
     * next one.
     */
    int time = 5000;

}
