/*
 * Drives a health-card application through the UPHealthPlugin SDK, then records the resulting card
 * serial number through the inherited uploadCard. Action -100 gets and initialises the plugin and
 * returns it. Action 2 takes that plugin back with a mobile number and a bank card. It builds
 * ApplyHealthCardRequestParams from the cached user, the launching intent's extras and session
 * data, and submits it. The plugin's success callback feeds the serial number into uploadCard, so
 * the Execute callback finally sees CardUploader's result codes. handleInitError turns non-zero
 * plugin return codes into empty-view messages and toasts.
 */
package com.dalroro.healthy.view.user.card;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.SharedPreferencesUtils;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.ResultCallback;
import com.sensetime.idcard.IDCard;
import com.unionpay.healthplugin.IUPHealthPluginCallback;
import com.unionpay.healthplugin.UPHealthPlugin;
import com.unionpay.healthplugin.request.ApplyHealthCardRequestParams;
import com.unionpay.healthplugin.request.InitRequestParams;
import com.unionpay.healthplugin.result.ApplyHealthCardResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HealthCardApplier extends CardUploader {

    public HealthCardApplier(BaseActivity act) {
        super(act);
    }


    @Override
    public <T> T Execute(int actionCode, ResultCallback resultCallback, Object... params) {
        switch (actionCode) {
            case -100:
                // The returned plugin is null when getInstance throws. Callers keep it and pass it
                // back as params[0] for action 2.
                return (T) initPlugin(resultCallback);
            case 2:
                applyHealthCard((UPHealthPlugin) params[0], (String) params[1], (String) params[2], resultCallback);
        }
        return super.Execute(actionCode, resultCallback, params);
    }


    @Deprecated
    private UPHealthPlugin initPlugin(final ResultCallback callback) {
        getActivity().ShowEmptyView();
        UPHealthPlugin uPHealthPlugin;
        try {
            uPHealthPlugin = UPHealthPlugin.getInstance(mContext);
        } catch (RuntimeException e) {// 插件的应用校验不通过：未初始化
            handleInitError(-1);
            return null;
        }
        InitRequestParams initRequestParams = new InitRequestParams();
        // The session user name serves as the plugin's user ID and is also sent as mUsername when
        // applying.
        initRequestParams.setmUserId(SessionData.getInstance(mContext).getUserName());// 业务系统上的User ID
        int rtn = uPHealthPlugin.init(initRequestParams, new IUPHealthPluginCallback() {

            @Override
            public void onError(String s, String s1) {
                getActivity().ShowEmptyView("抱歉,初始化失败");

            }

            @Override
            public void onResult(Bundle bundle) {
                LogUtils.debug("SDK init Done");
                callback.onResult(-100);
            }
        });
        handleInitError(rtn);
        return uPHealthPlugin;
    }


    private void applyHealthCard(UPHealthPlugin uPHealthPlugin, String mobile, String bankCard,
                                 final ResultCallback callback) {

        // Intent extras used here are key1, a file path for the portrait; key2, the apply type,
        // defaulting to 1; and key3, an optional IDCard parcel.
        String resultPath = getActivity().getIntent().getStringExtra("key1");
        int applyType = getActivity().getIntent().getIntExtra("key2", 1);
        Bitmap portrait = null;
        // Only type 2 decodes the image file, passing 200 as the target width. For any other type
        // the portrait stays null.
        if (applyType == 2) {
            portrait = BitmapUtils.decodeFileToWidth(resultPath, mContext, 200);
        }
        ApplyHealthCardRequestParams applyHealthCardRequestParams = new ApplyHealthCardRequestParams();
        UsersBean user = CacheManager.getInstance().readCacheUserInfo(mContext);
        Parcelable idcard = getActivity().getIntent().getParcelableExtra("key3");
        // A scanned IDCard overwrites the cached user's ID, name and sex, so both the request and
        // the later upload use the scanned values. Any sex text other than 男 becomes 女.
        if (idcard instanceof IDCard) { // 用户身份证以此为准
            IDCard card = (IDCard) idcard;
            user.idcard = card.getStrID();
            user.title = card.getStrName();
            user.setSex("男".equals(card.getStrSex()) ? "男" : "女");
        }
        applyHealthCardRequestParams.setmCertId(user.idcard);// 身份证号
        applyHealthCardRequestParams.setmName(user.title); //姓名
        // Gender code "00" is sent for 男 and "01" for anything else.
        applyHealthCardRequestParams.setmGender("男".equals(user.getSex()) ? "00" : "01"); //性别
        // An empty mobile argument falls back to the cached user's mobile.
        applyHealthCardRequestParams.setmMobile(StringUtils.isEmpty(mobile) ? user.mobile : mobile); //手机号
        applyHealthCardRequestParams.setmUsername(SessionData.getInstance(mContext).getUserName()); //用户名

        // The second argument is the default used when "userip" is not set. The request is
        // abandoned with a toast only if the stored value is empty.
        String ip = (String) SessionData.getInstance(mContext).getCustom("userip", "203.0.113.10");
        if (StringUtils.isEmpty(ip)) {
            getActivity().showToast("哎呀，网络太差了，请稍后再试");
            return;
        }
        applyHealthCardRequestParams.setmIp(ip);

        applyHealthCardRequestParams.setmMinorFlag("0");
        // Type 1 sets auth flag "00" and needs a non-empty bank card number, which is also saved
        // to shared preferences before the request. Type 2 sets "01" and sends the portrait as
        // Base64 JPEG. Other types set no auth flag.
        if (applyType == 1) {
            applyHealthCardRequestParams.setmAuthFlag("00");
            if (StringUtils.isEmpty(bankCard)) { //银行卡号
                getActivity().showToast("银行卡号不能为空");
                return;
            }
            applyHealthCardRequestParams.setmPan(bankCard);
            SharedPreferencesUtils.setBankCard(mContext, bankCard);
        } else if (applyType == 2) {
            applyHealthCardRequestParams.setmAuthFlag("01");
            applyHealthCardRequestParams.setmPicLife(toBase64Jpeg(portrait));
        }


        int rtn = uPHealthPlugin.applyHealthCard(applyHealthCardRequestParams, new IUPHealthPluginCallback() {

            @Override
            public void onError(String code, String msg) {
                Log.i("applylog", code + ":" + msg);
                getActivity().ShowEmptyView(code + ":" + msg);
            }

            @Override
            public void onResult(Bundle result) {
                //将健康卡序列号上传给后台
                result.setClassLoader(ApplyHealthCardResult.class.getClassLoader());
                // The class loader set above lets the Bundle unparcel the SDK's
                // ApplyHealthCardResult stored under "result".
                ApplyHealthCardResult response = (ApplyHealthCardResult) result.get("result");
                LogUtils.debug("健康卡序列号=" + response.getmHealthCardSerialNo());
                // user.idcard here is the scanned ID when an IDCard was supplied, so the uploaded
                // pair matches the identity used to apply.
                uploadCard(callback, user.idcard, response.getmHealthCardSerialNo());
            }
        });

        // The apply call's return code goes through the same mapping as init, so a non-zero code
        // shows the initialisation-failure texts.
        handleInitError(rtn);

    }

    private void handleInitError(int rtn) {
        // Any non-zero code first sets the generic failure empty view. For -3 the NFC message then
        // replaces it, while -2 and -1 each add a toast. Other non-zero codes get only the empty
        // view and a log line.
        if (rtn != 0) {
            getActivity().ShowEmptyView("抱歉,初始化失败");
            LogUtils.debug("HealthPlugin_TEST", "plugin ret = " + rtn);
            if (rtn == -2) {
                getActivity().showToast("抱歉,参数异常");
            }
            if (rtn == -1) {
                getActivity().showToast("抱歉,初始化失败");
            }
            if (rtn == -3) {
                getActivity().showToast("抱歉,该设备不支持NFC");
                getActivity().ShowEmptyView("抱歉,该设备不支持NFC");
            }
        }
    }

    private String toBase64Jpeg(Bitmap bitmapBase) {
        String base64Jpeg = null;
        // A null bitmap returns null without encoding anything.
        if (bitmapBase != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100, encoded with NO_WRAP so the Base64 string has no line
                // breaks.
                bitmapBase.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                base64Jpeg = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return base64Jpeg;
    }

}
