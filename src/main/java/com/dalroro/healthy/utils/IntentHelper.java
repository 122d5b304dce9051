/*
 * Routes in-app action strings and direct class launches to Android screens. openClass(Context,
 * String) is the hub. It sends http addresses straight to WebviewActivity. For other actions it
 * applies a login gate, a real-name gate and a family-doctor sign gate, then walks an if-else
 * chain to pick the screen, and anything unmatched falls back to a WebView. The gates read the
 * user and team sign state cached by CacheManager, and openMyDoctorTeam refreshes that sign state
 * from the network before routing. Smaller helpers build Intents with a shared key1/key2 extra
 * convention and start them plainly, for a result or with scene-transition animations, casting the
 * Context to Activity wherever a result or animation is needed.
 */
package com.dalroro.healthy.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.PhoneUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.Toaster;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.ShopBean;
import com.dalroro.healthy.bean.SugarGroupBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.pay.PayActivity;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.appointment.HospitalActivity;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.HtmlViewActivity;
import com.dalroro.healthy.view.base.WebviewActivity;
import com.dalroro.healthy.view.docteam.SignStatusInfoActivity;
import com.dalroro.healthy.view.docteam.TeamAppraiseListActivity;
import com.dalroro.healthy.view.healthfile.HeathyFileActivity;
import com.dalroro.healthy.view.healthfile.MedDetailsRecordsActivity;
import com.dalroro.healthy.view.healthfile.MedicalRecordsActivity;
import com.dalroro.healthy.view.im.ChatActivityV2;
import com.dalroro.healthy.view.im.HealthyPreachActivity;
import com.dalroro.healthy.view.index.HealthyBodycheckActivity;
import com.dalroro.healthy.view.index.MedicalAppointmentActivity;
import com.dalroro.healthy.view.index.SelfExaminationActivity;
import com.dalroro.healthy.view.index.TransferServerActivity;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;
import com.dalroro.healthy.view.index.doctor.DoctorDescriptionH5Activity;
import com.dalroro.healthy.view.index.doctor.FamilyDoctorActivity;
import com.dalroro.healthy.view.index.doctor.MyDoctorH5Activity;
import com.dalroro.healthy.view.index.member.MyFamilyMembersActivity;
import com.dalroro.healthy.view.news.NewsDetailActivity;
import com.dalroro.healthy.view.service.ProductDetailsActivity;
import com.dalroro.healthy.view.service.ProductListActivity;
import com.dalroro.healthy.view.user.LoginActivity;
import com.dalroro.healthy.view.user.MyInformationActivity;
import com.dalroro.healthy.view.user.MyServiceActivityV3;
import com.dalroro.healthy.view.user.MyWearbleActivity;
import com.dalroro.healthy.view.user.card.CardPayH5ActivityV2;
import com.dalroro.healthy.view.user.card.MyHeathyCardActivity;
import com.dalroro.healthy.view.user.card.pay.CardPayActivity;
import com.dalroro.healthy.view.user.info.AuthNameActivity;
import com.dalroro.healthy.view.user.info.SignDoctorActivity;
import com.dalroro.healthy.view.user.order.MyOrderListActivity;
import com.dalroro.healthy.view.user.physical.PhysicalAuthActivity;
import com.dalroro.healthy.view.user.physical.PhysicalSignDoctorActivity;
import com.dalroro.healthy.view.user.registered.DocOrDeptActivity;
import com.dalroro.healthy.view.user.registered.SelectHospitalActivity;
import com.dalroro.healthy.view.user.visitingcard.AddVisitCardActivity;
import com.dalroro.healthy.view.user.xnh.H5XNHAuthActivity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

/**
 * Lint's API-level check is silenced for the whole class. Calls that need newer API levels are
 * instead guarded at run time by the Build.VERSION.SDK_INT checks in openClassTransition and
 * finishCompat.
 */
@SuppressLint("NewApi")
public class IntentHelper {

    /**
     * The action strings below are compared by openClass with equals, startsWith or contains. A
     * string that matches no branch there, such as this one, is loaded as the url of
     * WebviewActivity by the final else.
     */
    public static final String MY_SERVICE = "aijk://my/service";
    public static final String ACTION_MY_SERVICE = "h5/spck/purchased";
    //服務-》 预约问诊
    public static final String ACTION_REGISTERED_BESPEAK="aijk://resident/registration/bespeak";
    //服務-》 远程问诊
    public static final String ACTION_REGISTERED = "aijk://resident/registration/realtime";
    //服務-》 家庭自检
    public static final String ACTION_HEALTHY_BODYCHECK = "aijk://resident/healthy/bodycheck";
    //服务-》 预约转人工
    public static final String ACTION_SERVICE = "aijk://resident/referral/service";
    //服务-》 我的订单
    public static final String ACTION_MINE_ORDER = "aijk://resident/order/mine";
    //我的-》 我的服务
    public static final String ACTION_MINE_SERVICE = "aijk://resident/order/services";
    //服务-》 我家的设备
    public static final String ACTION_MINE_DEVICE = "aijk://resident/order/devices";
    //健康咨询--健康宣教
    public static final String ACTION_EDUCATION = "aijk://resident/healthy/education";
    //健康资讯--健康资讯
    public static final String ACTION_NEWS = "aijk://resident/healthy/news";
    //健康宣教--健康宣教,健康资讯 详情
    public static final String ACTION_NEWS_DETAIL = "aijk://resident/healthy/newsDetails";
    //健康咨询--智能检测
    public static final String ACTION_MONITOR = "aijk://resident/healthy/monitor";
    //健康咨询--家庭档案（居民健康档案）
    public static final String ACTION_ARCHIVE = "aijk://resident/healthy/archives";
    //健康咨询--健康评测
    public static final String ACTION_MINE_ASSESSMENT = "aijk://resident/health/assessment";
    /**
     * Differs from ACTION_MINE_ASSESSMENT only by the "/self" segment. The login gate matches it
     * with contains, while dispatch needs an exact match and then opens an h5 assessment page
     * keyed by the cached user's uid.
     */
    public static final String ACTION_HEALTHY_ASSESSMENT = "aijk://resident/health/self/assessment";
    //预约服务 -- 电话确认
    public static final String ACTION_MEDICAL_APPOINTMENT = "aijk://resident/healthy/bespeakExamination";
    //健康咨询--健康报告
    public static final String ACTION_REPORT = "aijk://resident/healthy/report";
    //预签约医生
    public static final String ACTION_RESERVE_DOCTOR = "aijk://resident/familydoctor/reserve";
    //预约家床
    public static final String ACTION_RESERVE_BED= "aijk://resident/familybed/reserve";
    //健康咨询--家庭医生
    public static final String ACTION_DOCTOR = "aijk://resident/family/doctor";
    //我的-》我的家庭成员
    public static final String ACTION_FAMILY = "aijk://resident/family/care";
    //家庭成员-->点击二维码
    public static final String ACTION_QRCODE = "aijk://resident/family/qrcode";
    //健康云卡服务 健康云卡申领页面
    public static final String ACTION_HEALTH_CARD = "aijk://resident/health_card/apply";
    //健康云卡服务 虚拟健康卡申领页面
    public static final String ACTION_HEALTH_VR_CARD = "aijk://resident/virtual_card/apply";
    //健康卡申领成功
    public static final String ACTION_HEALTH_CARD_APPLY = "aijk://resident/health_card/banding/success";
    //健康卡申领支付成功获取列表
    public static final String ACTION_HEALTH_CARD_PAYMENT_LIST = "aijk://resident/health_card/payment/list";
    //健康卡缴费成功
    public static final String ACTION_HEALTH_CARD_PAYMENT = "aijk://resident/health_card/payment";
    //在线问诊
    public static final String ACTION_CHART = "aijk://resident/family/chat";
    //消息助手
    public static final String ACTION_CHAT_MESSAGE = "aijk://resident/chat/message";
    //我的->家庭医生服务评价
    public static final String ACTION_DOCTOR_COMMENTS = "aijk://resident/family/comments";
    //返回登录
    public static final String ACTION_LOGIN = "aijk://resident/health/login";
    //绑定患者就诊卡
    public static final String ACTION_PATIENT_CARD_BIND = "aijk://resident/patientcard/update";
    /**
     * No dispatch branch in openClass tests this value, so passing it there ends in the WebView
     * fallback.
     */
    public static final String ACTION_MESSAGES = "aijk://resident/app/messages";
    //搜索服务列表
    public static final String ACTION_SHOP_SERVICE = "aijk://resident/service/list";
    //搜索设备列表
    public static final String ACTION_SHOP_DEVICE = "aijk://resident/device/list";
    //搜索服务详情
    public static final String ACTION_SHOP_SERVICE_DETAIL = "aijk://resident/service/details";
    //搜索设备详情
    public static final String ACTION_SHOP_DEVICE_DETAIL = "aijk://resident/device/details";
    //糖圈
    public static final String ACTION_SUGAR_GROUP = "aijk://resident/sugarcircle/index";
    //虚拟缴费列表
    public static final String ACTION_HEALTH_PAYLIST = "aijk://resident/health_card/paylist";
    //线下缴费
    public static final String ACTION_PAY = "aijk://resident/order/pay";
    //体检列表
    public static final String ACTION_PHYSICAL = "action_physical";
    //电子诊疗卡
    public static final String ACTION_MY_HEALTHY_CARD = "aijk://resident/my/healthcard";
    //转诊服务介绍
    public static final String ACTION_REFERRAL_INTRODUCTION = "aijk://resident/referra/introduction";
    //健康百科
    public static final String ACTION_HEALTHY_CYCLOPEDIA = "aijk://resident/third/healthencyclopedia";
    //症状自查
    public static final String ACTION_SELF_EXAMINATION = "aijk://resident/third/selfexamination";
    //智能预诊
    public static final String ACTION_PREDIAGNOSIS = "aijk://resident/third/prediagnosis";
    //中医体质
    public static final String ACTION_TCMCONSTITUTION = "aijk://resident/third/tcmconstitution";
    // 门诊缴费
    public static final String ACTION_POCKET_PAYMENT = "aijk://resident/pocket/payment";
    // 保险药服务
    public static final String ACTION_PRESCRIPTION = "h5/resident/prescript/list";
    //新农合
    public static final String ACTION_XNH_AUTH = "h5/resident/health_card/payment/xnh_auth";
    //政策信息
    public static final String ACTION_POLICYINFO = "aijk://resident/policyInfo";
    //跳转过场
    public static final String TRANSITION_SCENE = "transiton_scene";


    /**
     * Returns the text after the last '=' of the action, or "" for a null or empty action. For
     * "…/details?id=42" it returns "42". With no '=', lastIndexOf gives -1, so the start index is
     * 0 and the whole action comes back unchanged.
     */
    private static String getId(String action) {
        String id = "";
        if (!TextUtils.isEmpty(action)) {
            try {
                id = action.substring(action.lastIndexOf("=") + 1, action.length());
            } catch (Exception e) {

            }
        }
        return id;
    }


    /**
     * Copies every entry of the bundle into the Intent's extras before starting, so the target
     * reads them under the keys the caller chose rather than under key1.
     */
    public static void openClass(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Starts the class with no extras at all.
     */
    public static void openClass(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * The single-value overloads below all store their argument under "key1". Java picks the
     * overload from the static type of the argument, so an int, boolean, String or Serializable
     * bean each lands in the matching putExtra.
     */
    public static void openClass(Context context, Class<?> cls, Serializable serializable) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("key1", serializable);
        context.startActivity(intent);

    }

    public static void openClass(Context context, Class<?> cls, int key) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("key1", key);
        context.startActivity(intent);
    }

    public static void openClass(Context context, Class<?> cls, boolean key) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("key1", key);
        context.startActivity(intent);
    }

    public static void openClass(Context context, Class<?> cls, String key) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("key1", key);
        context.startActivity(intent);
    }
    /**
     * The boxed Long matches putExtra(String, Serializable) without unboxing, so Java picks that
     * overload. A null key is therefore stored as null rather than failing on unboxing.
     */
    public static void openClass(Context context, Class<?> cls, Long key) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("key1", key);
        context.startActivity(intent);
    }

    /**
     * 打开页面
     *
     * @param context
     * @param action     内部触发事件
     */
    public static void openClass(final Context context, final String action) {
        // A null or empty action does nothing at all, not even the debug log.
        if (!TextUtils.isEmpty(action)) {
            LogUtils.debug("Action=" + action);
            // startsWith("http") matches both http and https addresses. They skip every gate below
            // and open in WebviewActivity with needHead true and an empty title.
            if (action.startsWith("http")) {//h5页面
                openWebView(true, context, "", action);
            } else {//原生页面
                final SessionData sessionData = SessionData.getInstance(context);
                // Login gate for the listed actions. Most are compared exactly, but the
                // health-card payment prefix and the contains checks also catch query-bearing
                // variants. For example, "…/health_card/payment?id=1" and
                // "…/health_card/payment/list" both match startsWith(ACTION_HEALTH_CARD_PAYMENT).
                if (action.equals(ACTION_DOCTOR) || action.toLowerCase(Locale.getDefault()).startsWith("tel:") || action.equals(ACTION_FAMILY) || action.equals(ACTION_ARCHIVE)
                        || action.equals(ACTION_MINE_ASSESSMENT) || action.equals(ACTION_RESERVE_DOCTOR) || action.equals(ACTION_MONITOR)
                        || action.equals(ACTION_REPORT) || action.equals(ACTION_REGISTERED) || action.equals(ACTION_REGISTERED_BESPEAK) || action.equals(ACTION_HEALTHY_BODYCHECK) || action.equals(ACTION_RESERVE_BED)
                        || action.equals(ACTION_SERVICE) || action.startsWith(ACTION_HEALTH_CARD_PAYMENT) || action.equals(ACTION_PHYSICAL) || action.equals(ACTION_HEALTH_CARD_PAYMENT_LIST)
                        || action.equals(ACTION_POCKET_PAYMENT) || action.equals(ACTION_CHART)|| action.equals(ACTION_LOGIN)
                        || action.equals(ACTION_XNH_AUTH) || action.equals(ACTION_SUGAR_GROUP) || action.equals(ACTION_MEDICAL_APPOINTMENT)
                        || action.contains(ACTION_PAY) || action.contains(ACTION_MY_HEALTHY_CARD) || action.contains(ACTION_HEALTHY_CYCLOPEDIA)|| action.contains(ACTION_PREDIAGNOSIS)
                        || action.contains(ACTION_SELF_EXAMINATION) || action.contains(ACTION_HEALTHY_ASSESSMENT) || action.contains(ACTION_TCMCONSTITUTION)) {//需要登录的
                    // Without a session the action is dropped after the dialog. Confirming opens
                    // LoginActivity for a result with request code 0, which also becomes key1.
                    // This method keeps no copy of the action, so it does not resume it after
                    // login.
                    if (!sessionData.isLogin()) {
                        DialogUtils.showConfirm(context, "你还没有登录哦", "再逛逛", "登录", new DefaultDialogCallback() {
                            @Override
                            public void confirm() {
                                openClassForResult(context, LoginActivity.class, 0);
                            }
                        });
                        return;
                    }
                }
                // The cached user is read once here. The real-name gate uses it, and several
                // branches below read its ecn, idcard, sex, birthday and uid.
                final UsersBean bean = CacheManager.getInstance().readCacheUserInfo(context);

                // May be null when no sign state has been cached yet. The sign gate and
                // openAppointmentToday treat null as not signed, and the chat and comment branches
                // pass it on as it is.
                TeamSignStateBean teamSignStateBean = CacheManager.getInstance().readCacheTeamSignStateBean(context);
                // Real-name gate. Under review, not submitted and rejected each stop the action
                // with a toast or a dialog. Verified, or any other value, lets the action continue.
                if (action.equals(ACTION_DOCTOR) || action.equals(ACTION_ARCHIVE) ||action.equals(ACTION_POCKET_PAYMENT)
                        || action.equals(ACTION_REGISTERED) || action.equals(ACTION_XNH_AUTH) || action.equals(ACTION_MEDICAL_APPOINTMENT)
                        || action.equals(ACTION_MY_HEALTHY_CARD) || action.equals(ACTION_PREDIAGNOSIS) || action.equals(ACTION_REGISTERED_BESPEAK)) {
                    // The three blocking states are checked with == against the
                    // STATUS_NAME_VERIFY_* codes. Both dialogs carry the cached user bean to
                    // AuthNameActivity in a Bundle under key1, and confirming does not resume the
                    // original action.
                    if (bean.real_name_verify == UsersBean.STATUS_NAME_VERIFY_ING) {
                        Toaster.showToast(context, Gravity.CENTER, "实名认证审核中，请稍后", Toast.LENGTH_SHORT);
                        return;
                    } else if (bean.real_name_verify == UsersBean.STATUS_NAME_VERIFY_NONE) {
                        DialogUtils.showConfirm(context, "您还没有实名认证哦", "暂不", "马上认证", new DefaultDialogCallback() {
                            @Override
                            public void confirm() {
                                Bundle b = new Bundle();
                                b.putSerializable("key1", bean);
                                openClass(context, AuthNameActivity.class, b);
                            }
                        });
                        return;
                    } else if (bean.real_name_verify == UsersBean.STATUS_NAME_VERIFY_FAILED) {
                        DialogUtils.showConfirm(context, "实名认证有误，请重新提交", "暂不", "查看", new DefaultDialogCallback() {
                            @Override
                            public void confirm() {
                                Bundle b = new Bundle();
                                b.putSerializable("key1", bean);
                                openClass(context, AuthNameActivity.class, b);
                            }
                        });
                        return;
                    } else if (bean.real_name_verify == UsersBean.STATUS_NAME_VERIFY_SUCCESS) {
                    }
                }
                // Family-doctor sign gate, read from the cached team sign state. Only a signed
                // state passes. An applying state shows the under-review toast, and a null bean or
                // any other status asks the user to sign first.
                if (action.equals(ACTION_SERVICE) || action.equals(ACTION_RESERVE_DOCTOR) || action.equals(ACTION_RESERVE_BED)) {
                    if (teamSignStateBean != null && teamSignStateBean.status == TeamSignStateBean.STATIC_SUCCESS) {
                        //已签约
                    } else {
                        if (teamSignStateBean != null && teamSignStateBean.status == TeamSignStateBean.STATIC_APPLY) {
                            Toaster.showToast(context, Gravity.CENTER, "家庭医生审核信息中，请耐心等待", Toast.LENGTH_SHORT);
                        } else {
                            Toaster.showToast(context, Gravity.CENTER, "请先签约家庭医生", Toast.LENGTH_SHORT);
                        }
                        return;
                    }
                }

                // Dispatch is a first-match if-else chain, so order matters.
                // ACTION_HEALTH_CARD_PAYMENT_LIST is tested by equals before the broader
                // startsWith(ACTION_HEALTH_CARD_PAYMENT) branch, which would otherwise catch it.
                // The empty ACTION_QRCODE branch still keeps that action out of the WebView
                // fallback. ACTION_DOCTOR goes through openMyDoctorTeam, which queries the sign
                // state over the network before choosing a screen.
                if (action.equals(ACTION_DOCTOR)) {//家庭医生
                    openMyDoctorTeam(context, bean);
                } else if (action.equals(ACTION_FAMILY)) {//家庭成员
                    // The three-argument openClassForResult sends request code 100 and also puts
                    // 100 in key1, with key2 true.
                    openClassForResult(context, MyFamilyMembersActivity.class, 100);
                }else if (action.equals(ACTION_EDUCATION)) {//健康宣教
                    openClass(context, HealthyPreachActivity.class);
                } else if (action.equals(ACTION_NEWS)) {//健康资讯
                    // Only a MainTabActivity context reacts. finishActivitiesExcept(null) runs,
                    // then the tab_find view is clicked. With any other context this action opens
                    // nothing.
                    if (context instanceof MainTabActivity) {
                        ((MainTabActivity) context).finishActivitiesExcept(null);
                        View radioButton = ((MainTabActivity) context)
                                .findViewById(R.id.tab_find);
                        radioButton.performClick();
                    }
                } else if (action.startsWith(ACTION_NEWS_DETAIL)) {//健康宣教 健康资讯 详情
                    // For "…/newsDetails?id=42", id is "42". The page URL is the server URL with
                    // every "rest" replaced by "h5", followed by "news/browse/42". openNews gets
                    // an empty title and an empty relation string.
                    String id = getId(action);
                    String url = AppConstant.getServerUrl(context).replace("rest", "h5") + "news/browse/"+id;
                    openNews(context, "" + id, "", url, "");
                } else if (action.equals(ACTION_SHOP_SERVICE)) {
                    // 6006 and 2012 reach ProductListActivity as key1 through the int overload.
                    // The two detail branches below pass the same numbers as key2, next to a
                    // ShopBean.
                    openClass(context, ProductListActivity.class, 6006);
                } else if (action.equals(ACTION_SHOP_DEVICE)) {
                    openClass(context, ProductListActivity.class, 2012);
                } else if (action.startsWith(ACTION_SHOP_SERVICE_DETAIL)) {
                    // Only the id is filled in. The detail screen receives the bean under key1 and
                    // 6006 under key2; the device branch below differs only in passing 2012.
                    ShopBean shopBean = new ShopBean();
                    shopBean.id = getId(action);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key1", shopBean);
                    bundle.putInt("key2", 6006);
                    openClass(context, ProductDetailsActivity.class, bundle);
                } else if (action.startsWith(ACTION_SHOP_DEVICE_DETAIL)) {

                    ShopBean shopBean = new ShopBean();
                    shopBean.id = getId(action);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key1", shopBean);
                    bundle.putInt("key2", 2012);

                    openClass(context, ProductDetailsActivity.class, bundle);
                } else if (action.equals(ACTION_MINE_ORDER)) {
                    // These three "mine" actions open their list screens with no extras and are
                    // not in the login gate list.
                    openClass(context, MyOrderListActivity.class);
                } else if (action.equals(ACTION_MINE_SERVICE)) {
                    openClass(context, MyServiceActivityV3.class);
                } else if (action.equals(ACTION_MINE_DEVICE)) {
                    openClass(context, MyWearbleActivity.class);
                }else if (action.equals(ACTION_MINE_ASSESSMENT)) {
                    // DotMessageHelper.decodeCategory reads a badge category from the action. When
                    // one is found, its badge is removed, and the cast there requires the context
                    // to be a BaseActivity.
                    String category = DotMessageHelper.decodeCategory(action);
                    if (category != null) {
                        DotMessageHelper.removeDotMessage((BaseActivity) context, category, null);
                    }
                    // The h5 address is derived from the server URL by replacing "rest" with "h5",
                    // and it carries the session uid.
                    String url = AppConstant.getServerUrl(context).replace("rest", "h5") + "resident/health/assessment?uid=" + SessionData.getInstance(context).getUid();
                    openWebView(true, context, "健康评估", url);
                } else if (action.equals(ACTION_MONITOR)) {
                    openClass(context, DetectingGridActivity.class);
                } else if (action.equals(ACTION_ARCHIVE)) {
                    // The archive page is an h5 URL keyed by the session ecn with type=2 and
                    // is_oneself=1. It is shown in HeathyFileActivity with a header.
                    String url = AppConstant.getServerUrl(context).replace("rest", "h5") + "resident/ehr?ehr_ecn=" + sessionData.getEcn() + "&type=2&is_oneself=1";
                    Intent intent = new Intent(context, HeathyFileActivity.class);
                    intent.putExtra("title", "居民健康档案");
                    intent.putExtra("url", url);
                    intent.putExtra("needHead", true);
                    context.startActivity(intent);
                } else if (action.equals(ACTION_REPORT)) {
                    // Only a toast is shown and no page opens, although the action had to pass the
                    // login gate.
                    Toaster.showToast(context, Gravity.CENTER, "开发中，敬请期待", Toast.LENGTH_SHORT);
                } else if (action.equals(ACTION_SERVICE)) {
                    openClass(context, TransferServerActivity.class);
                } else if (action.equals(ACTION_RESERVE_DOCTOR)) {
                    // 11 and 21 are passed as key1 to the same FamilyDoctorActivity. Both actions
                    // have already passed the sign gate.
                    openClass(context, FamilyDoctorActivity.class, 11);
                }else if (action.equals(ACTION_RESERVE_BED)) {
                    openClass(context, FamilyDoctorActivity.class, 21);
                } else if (action.equals(ACTION_HEALTH_CARD_PAYMENT_LIST)||action.equals(ACTION_POCKET_PAYMENT)) {
                    // Both actions open the same screen for a result with request code 100, which
                    // also becomes key1.
                    openClassForResult(context, CardPayH5ActivityV2.class, 100);
                } else if(action.equals(ACTION_HEALTH_CARD)||action.equals(ACTION_HEALTH_PAYLIST)){
                    // These two actions are outside the login and real-name gate lists and go
                    // straight to the apply_info page built from the session's ecn.
                    String url =AppConstant.getServerUrl(context).replace("rest","h5")+ "resident/health_card/apply_info?ecn="+sessionData.getEcn();
                openWebView(true,context,"", url);
                } else if (action.toLowerCase(Locale.getDefault()).startsWith("tel:")) {//拨打电话
                    final String tel = action.replace("//", "");
                    DialogUtils.showConfirm(context, "您确定要拨打电话：" + tel.replace("tel:", "") + "吗？", "取消", "拨打", new DialogUtils.DialogCallback() {
                        @Override
                        public void confirm() {
                            PhoneUtils.Call(context, tel, true);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else if (action.equals(ACTION_REGISTERED)) {
                    // The cached sign state, which may be null, decides between the
                    // doctor/department screen and hospital selection.
                    openAppointmentToday(context, teamSignStateBean, bean);
                } else if (action.equals(ACTION_REGISTERED_BESPEAK)) {
                    openClass(context, HospitalActivity.class);
                }else if (action.equals(ACTION_HEALTHY_BODYCHECK)) {
                    // Shares openPhysical with ACTION_PHYSICAL below, so both actions follow the
                    // same real-name, health-package and sign checks.
                    openPhysical(context, teamSignStateBean, bean);
                } else if(action.startsWith(ACTION_PATIENT_CARD_BIND)){//绑定就诊卡
                    // The Bundle overload of openClassForResult writes key1 = true first and then
                    // copies this Bundle, so key1 ends up as the int 0. The request code is 100.
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("key1", 0);
                    openClassForResult(context, AddVisitCardActivity.class, 100,mBundle);
                }else if (action.startsWith(ACTION_HEALTH_CARD_PAYMENT)) {//健康云卡未缴费
                    // The text after the last '=' goes to CardPayActivity as the String key1, with
                    // request code 100. For example, "…/payment?id=abc" passes "abc", and an
                    // action without '=' passes the whole string.
                    String s = action;
                    s = s.substring(s.lastIndexOf("=")+1,s.length());
                    openClassForResult(context, CardPayActivity.class, 100, s);
                } else if (action.equals(ACTION_HEALTH_CARD_APPLY)) {
                    // The broadcast goes out before the current screen finishes. The cast requires
                    // the context to be an Activity.
                    context.sendBroadcast(new Intent("action_apply_done"));
                    ((Activity) context).finish();
                } else if (action.equals(ACTION_REFERRAL_INTRODUCTION)){
                    // "1901" is passed unchanged as the url extra of HtmlViewActivity.
                    openHtmlView(context,"转诊服务", "1901");
                } else if (action.equals(ACTION_PHYSICAL)){
                    openPhysical(context, teamSignStateBean, bean);
                } else if (action.equals(ACTION_CHART)) {
                    // The cached sign state, which may be null, travels as key4, with key5 = 2 and
                    // key6 = true.
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("key4", teamSignStateBean);
                    mBundle.putInt("key5", 2);
                    mBundle.putBoolean("key6", true);
                    openClass(context, ChatActivityV2.class, mBundle);
                } else if(action.equals(ACTION_DOCTOR_COMMENTS)) {
                    Bundle bundle = new Bundle();
                    // teamId is read from the cached sign state and goes to the appraisal list as
                    // key1, with key2 = 1.
                    bundle.putLong("key1", teamSignStateBean.teamId);
                    bundle.putInt("key2", 1);
                    openClass(context, TeamAppraiseListActivity.class, bundle);
                }else if(action.equals(ACTION_CHAT_MESSAGE)) {
                    String url =AppConstant.getServerUrl(context).replace("rest","h5")+ "resident/message";
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("title", "消息助手");
                    intent.putExtra("needHead", true);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                    // The MSG_MESSAGE_TOOL badge is cleared after the page is started.
                    DotMessageHelper.removeDotMessage(context, AppConstant.MSG_MESSAGE_TOOL, null);
                } else if(action.equals(ACTION_QRCODE)){

                }else if(action.equals(ACTION_XNH_AUTH)){
                    // This address starts from the doctorUrl string resource rather than the
                    // server URL, and it carries the cached user's idcard. The Bundle overload
                    // sets key1 = true, and url and needHead come from this Bundle.
                    String url =context.getString(R.string.doctorUrl)  + "h5/resident/health_card/payment/xnh_auth?idcard=" + bean.idcard;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putBoolean("needHead", true);
                    openClassForResult(context, H5XNHAuthActivity.class, 100,bundle);
                } else if(action.equals(ACTION_POLICYINFO)){
                    // Built like the other h5 URLs, except that the appended path begins with its
                    // own "/".
                    openWebView(true,context,"",AppConstant.getServerUrl(context).replace("rest","h5")+"/policyInfo/list");
                } else if(action.contains(ACTION_PAY)){
                    // The whole action is URL-decoded as UTF-8 before the prefix is stripped. If
                    // decoding throws, desStr stays empty.
                    String desStr = "";
                    try {
                        desStr = URLDecoder.decode(action, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // After stripping, desStr holds only the query. For example,
                    // "tid=7&title=A&module=3" gives tid "7", title "A" and module 3 through
                    // StringUtils.getParam.
                    desStr = desStr.replace("aijk://resident/order/pay?", "");
                    Bundle mBundle = new Bundle();
                    mBundle.putString("tid", StringUtils.getParam(desStr, "tid"));
                    mBundle.putString("title", StringUtils.getParam(desStr, "title"));
                    mBundle.putString("price", StringUtils.getParam(desStr, "price"));
                    // module defaults to 0 when the parameter is missing or not a number, because
                    // any parse exception is swallowed.
                    int module = 0;
                    try {
                        module = Integer.parseInt(StringUtils.getParam(desStr, "module"));
                    } catch (Exception e) {
                    }
                    mBundle.putInt("module", module);
                    mBundle.putString("desc", StringUtils.getParam(desStr, "desc"));
                    mBundle.putString("pid", StringUtils.getParam(desStr, "pid"));
                    // Every value is a String in the Bundle except module, which is an int.
                    IntentHelper.openClass(context, PayActivity.class, mBundle);
                } else if(action.equals(ACTION_SUGAR_GROUP)) { //糖圈
                    // Opens nothing directly. openSugarGroup starts a request, and the page opens
                    // from its callback.
                    openSugarGroup(context);
                } else if(action.contains("aijk://resident/healthdoc/medicalRecord/get")){
                    // Same decode-and-strip pattern as the pay branch. rid becomes 0 when it is
                    // missing or not numeric, and it goes to MedDetailsRecordsActivity as key1
                    // through the int overload.
                    String desStr = "";
                    try {
                        desStr = URLDecoder.decode(action, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    desStr = desStr.replace("aijk://resident/healthdoc/medicalRecord/get?", "");
                    int rid = 0;
                    try {
                        rid = Integer.parseInt(StringUtils.getParam(desStr, "rid"));
                    } catch (Exception e) {
                    }
                    openClass(context, MedDetailsRecordsActivity.class, rid);
                } else if (action.contains("aijk://resident/healthdoc/medicalRecord/upload")) {
                    openClass(context, MedicalRecordsActivity.class);
                } else if (action.equals(ACTION_MEDICAL_APPOINTMENT)) {
                    // The title extra is set to an empty string.
                    Intent intent = new Intent(context, MedicalAppointmentActivity.class);
                    intent.putExtra("title", "");
                    context.startActivity(intent);
                } else if (action.equals(ACTION_HEALTHY_CYCLOPEDIA)) {
                    // Uses the two-key openWebView, so neither the needHead nor the show_features
                    // extra is set, unlike the http branch.
                    String url = context.getResources().getString(R.string.healthy_cyclopedia_url);
                    openWebView(context, "健康百科", url);
                } else if (action.equals(ACTION_SELF_EXAMINATION)) {
                    // The self-check page gets its own activity rather than WebviewActivity, with
                    // the URL taken from a string resource.
                    String url = context.getResources().getString(R.string.self_examination_url);
                    Intent intent = new Intent(context, SelfExaminationActivity.class);
                    intent.putExtra("title", "症状自查");
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                } else if (action.equals(ACTION_MY_HEALTHY_CARD)) {
                    openClass(context, MyHeathyCardActivity.class);
                } else if (action.equals(ACTION_PREDIAGNOSIS)) {
                    // gender and ageMonth come from the cached user. DateUtils.getMonthCount turns
                    // the birthday into a month count.
                    String url = context.getResources().getString(R.string.prediagnosis_url)
                            + "?channel_id=CHANNEL_ID&gender="+ bean.sex + "&ageMonth=" + DateUtils.getMonthCount(bean.birthday);
                    openWebView(context, "智能预诊", url);
                } else if (action.equals(ACTION_TCMCONSTITUTION)) {
                    // cardId carries the cached user's ecn.
                    String url = context.getResources().getString(R.string.tcmconstitution_url)
                            + "?appId=APP_ID&cardId="+ bean.ecn;;
                    openWebView(context, "中医体质", url);
                }
                else if (action.equals(ACTION_HEALTHY_ASSESSMENT)) {
                    // Unlike the ACTION_MINE_ASSESSMENT page, this one uses the
                    // "health/assessment" path and the cached user's uid instead of the session
                    // uid.
                    String url = AppConstant.getServerUrl(context).replace("rest", "h5") + "health/assessment?uid=" + bean.uid;
                    openWebView(context, "健康评估", url);
                }
                else {
                    openWebView(true,context,"",action);
                }
            }

        }
    }

    //打开体检页面
    public static void openPhysical(Context context, TeamSignStateBean teamSignStateBean, UsersBean bean) {
        // A null user or an ecn of 0 is treated as a failed load and only shows a toast.
        // Not verified, under review and rejected go to PhysicalAuthActivity, and real_name_verify
        // values other than the four STATUS_NAME_VERIFY_* codes open nothing.
        if (bean != null && bean.ecn != 0) {
            if (bean.real_name_verify == UsersBean.STATUS_NAME_VERIFY_NONE
                    ||bean.real_name_verify == UsersBean.STATUS_NAME_VERIFY_FAILED
                    ||bean.real_name_verify == UsersBean.STATUS_NAME_VERIFY_ING) {
                openClass(context, PhysicalAuthActivity.class);
            } else {
                if (bean.real_name_verify == UsersBean.STATUS_NAME_VERIFY_SUCCESS) {
                    //判断是否有健康卡包，再判断是否签约
                    if (teamSignStateBean == null) teamSignStateBean = new TeamSignStateBean();
                    // A null sign state was replaced just above by a fresh bean so its status can
                    // be read. The hasHealthBackage session flag, which defaults to false, decides
                    // whether signing is required.
                    SessionData sessionData = SessionData.getInstance(context);
                    // With the flag set, only a signed state reaches HealthyBodycheckActivity, and
                    // every other status goes to PhysicalSignDoctorActivity. Without the flag, the
                    // body check opens directly. The cast requires the stored value to be a
                    // Boolean.
                    if ((Boolean) sessionData.getCustom("hasHealthBackage", false)) {
                        if (teamSignStateBean.status == TeamSignStateBean.STATIC_SUCCESS) {
                            Intent intent = new Intent(context, HealthyBodycheckActivity.class);
                            intent.putExtra("title", "体检信息");
                            intent.putExtra("needHead", true);
                            context.startActivity(intent);
                        } else {
                            openClass(context, PhysicalSignDoctorActivity.class);
                        }
                    } else {
                        Intent intent = new Intent(context, HealthyBodycheckActivity.class);
                        intent.putExtra("title", "体检信息");
                        intent.putExtra("needHead", true);
                        context.startActivity(intent);
                    }
                }
            }
        } else {
            Toaster.showToastBottom(context, "哎呀，网络太差了，稍后再试试吧！");
        }

    }

    //打开家庭医生，查询签约状态
    public static void openMyDoctor(final Context mCtx, final DoctorBean doctorBean, final UsersBean userBean) {
        /**
         * 清除用户角标
         */
        DotMessageHelper.removeDotMessageWithUrl(mCtx, ACTION_DOCTOR, null);

        // Builds the request with a listener. Nothing is sent until IndexDoctor(0) at the end, and
        // the screen choice happens in dataLoadDone.
        IndexHttpClient mIndexHttpClient = new IndexHttpClient(mCtx, new ALDBaseHttpClient.DataLoadStateListener() {
            @Override
            public void requestNeedLogin(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int code) {

            }

            @Override
            public boolean dataStartLoad(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta) {
                // A progress dialog is shown only for BaseActivity or MainTabActivity contexts,
                // and the same two types are checked when it is dismissed.
                if (mCtx instanceof BaseActivity) {
                    ((BaseActivity) mCtx).showProgressDialog("");
                } else if (mCtx instanceof MainTabActivity) {
                    ((MainTabActivity) mCtx).showProgressDialog("");
                }
                return false;
            }

            @Override
            public void dataLoadDone(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int errorCode, ALDResult result) {

                if (mCtx instanceof BaseActivity) {
                    ((BaseActivity) mCtx).dismissProgressDialog();
                } else if (mCtx instanceof MainTabActivity) {
                    ((MainTabActivity) mCtx).dismissProgressDialog();
                }
                // The result is cached before branching, even when it is null. Applying and signed
                // open the same sign-info page, failed opens SignDoctorActivity, and anything else
                // opens MyInformationActivity with key1 = 6.
                final DoctorBean doctorBean = (DoctorBean) result.getObj();
                CacheManager.getInstance().saveDocotrInfo(mCtx, doctorBean);
                if (doctorBean != null && doctorBean.status == DoctorBean.STATIC_FAILED) {
                    openClass(mCtx, SignDoctorActivity.class, doctorBean);

                } else if (doctorBean != null && doctorBean.status == DoctorBean.STATIC_APPLY) {
                    Bundle b = new Bundle();
                    // Applying and signed build the same sign-info address from the doctorUrl
                    // resource and the user's ecn, e.g. ecn 123 gives "…h5/spck/signinfo?ecn=123".
                    b.putString("url", mCtx.getString(R.string.doctorUrl) + "h5/spck/signinfo?ecn=" + userBean.ecn);
                    openClass(mCtx, MyDoctorH5Activity.class, b);
                } else if (doctorBean != null && doctorBean.status == DoctorBean.STATIC_SUCCESS) {
                    Bundle b = new Bundle();
                    b.putString("url", mCtx.getString(R.string.doctorUrl) + "h5/spck/signinfo?ecn=" + userBean.ecn);
                    openClass(mCtx, MyDoctorH5Activity.class, b);
                } else {
                    // MyInformationActivity gets key1 = 6, the session mobile as key2 and, only
                    // when the user bean is non-null, the bean as key3.
                    Intent intent = new Intent(mCtx, MyInformationActivity.class);
                    intent.putExtra("key1", 6);
                    intent.putExtra("key2", SessionData.getInstance(mCtx).getMobile());
                    if (userBean != null) {
                        intent.putExtra("key3", userBean);
                    }
                    mCtx.startActivity(intent);
                }
            }
        });

        // Sends the request; navigation happens later in dataLoadDone.
        mIndexHttpClient.IndexDoctor(0);
    }

    //判断是否签约审核 用签约团队接口
    public static void openMyDoctorTeam(final Context mCtx, final UsersBean userBean) {
        /**
         * 清除用户角标
         */
        DotMessageHelper.removeDotMessageWithUrl(mCtx, ACTION_DOCTOR, null);

        // Same listener shape as openMyDoctor, but against TeamHttpClient. This is the path
        // openClass uses for ACTION_DOCTOR.
        TeamHttpClient mTeamHttpClient = new TeamHttpClient(mCtx, new ALDBaseHttpClient.DataLoadStateListener() {
            @Override
            public void requestNeedLogin(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int code) {

            }

            @Override
            public boolean dataStartLoad(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta) {
                if (mCtx instanceof BaseActivity) {
                    ((BaseActivity) mCtx).showProgressDialog("");
                } else if (mCtx instanceof MainTabActivity) {
                    ((MainTabActivity) mCtx).showProgressDialog("");
                }
                return false;
            }

            @Override
            public void dataLoadDone(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int errorCode, ALDResult result) {

                if (mCtx instanceof BaseActivity) {
                    ((BaseActivity) mCtx).dismissProgressDialog();
                } else if (mCtx instanceof MainTabActivity) {
                    ((MainTabActivity) mCtx).dismissProgressDialog();
                }
                final TeamSignStateBean teamSignStateBean = (TeamSignStateBean) result.getObj();
                // This caches the state that later openClass calls read for their sign gate.
                // Applying, signed, failed and 31 all open SignStatusInfoActivity, and a null result
                // or any other status opens the description page.
                CacheManager.getInstance().saveTeamSignState(mCtx, teamSignStateBean);//缓存备用
                if (teamSignStateBean != null && teamSignStateBean.status == TeamSignStateBean.STATIC_FAILED) {
                    openClass(mCtx, SignStatusInfoActivity.class, teamSignStateBean);
                } else if (teamSignStateBean != null && teamSignStateBean.status == TeamSignStateBean.STATIC_APPLY) {
                    openClass(mCtx, SignStatusInfoActivity.class, teamSignStateBean);
                } else if (teamSignStateBean != null && (teamSignStateBean.status == TeamSignStateBean.STATIC_SUCCESS || teamSignStateBean.status == 31)) {
                    openClass(mCtx, SignStatusInfoActivity.class, teamSignStateBean);
                } else {
                    // The fallback page receives "2001" unchanged as its url extra and a fixed
                    // title.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "家医服务");
                    bundle.putString("url", "2001");
                    openClass(mCtx, DoctorDescriptionH5Activity.class, bundle);
                }
            }
        });

        // Sends the sign-state request; caching and navigation happen in dataLoadDone.
        mTeamHttpClient.HttpDoctorTeamSignState(0);
    }


    //打开新闻
    public static void openNews(Context context, String newsId, String title, String url, String relatiionStr) {
        // relatiionStr goes to key1 and newsId to key2. show_features is off and the header is on.
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("key1", relatiionStr);
        intent.putExtra("key2", newsId);
        intent.putExtra("show_features", false);
        intent.putExtra("needHead", true);
        context.startActivity(intent);
    }

    //打开H5
    public static void openHtmlView(Context context, String... keys) {
        // keys[0] is the title and keys[1] the url, so fewer than two keys throws
        // ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(context, HtmlViewActivity.class);
        intent.putExtra("title", keys[0]);
        intent.putExtra("url", keys[1]);
        intent.putExtra("show_features", false);
        intent.putExtra("needHead", true);
        context.startActivity(intent);
    }

    //打开H5
    public static void openWebView(Context context, String... keys) {
        // A third key, when present, becomes the key3 extra. This overload sets neither the
        // needHead nor the show_features flag.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("title", keys[0]);
        intent.putExtra("url", keys[1]);
        if (keys.length>=3){
            intent.putExtra("key3", keys[2]);
        }
        context.startActivity(intent);
    }

    //打开H5
    public static void openWebView(boolean needhead, Context context, String... keys) {
        // Delegates with show_features false. The boolean-first signature keeps it apart from the
        // three-flag overload, as in openWebView(true, ctx, "", url).
        openWebView(context,false, needhead, keys);
    }

    //打开H5
    public static void openWebView(Context context,boolean showFeauture, boolean needhead, String... keys) {

        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("title", keys[0]);
        intent.putExtra("url", keys[1]);
        intent.putExtra("show_features", showFeauture);
        intent.putExtra("needHead", needhead);
        context.startActivity(intent);
    }
    //打开H5
    public static void openWebViewForResult(Context context,boolean showFeauture, boolean needhead,int requestCode, String... keys) {

        // Same extras as the flagged openWebView, but started for a result, so the context must be
        // an Activity.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("title", keys[0]);
        intent.putExtra("url", keys[1]);
        intent.putExtra("show_features", showFeauture);
        intent.putExtra("needHead", needhead);

        ((Activity) context).startActivityForResult(intent,requestCode);
    }

    //接受返回值
    public static void openClassForResult(Context context, Class<?> cls, int requestCode) {
        // The request code doubles as key1, and key2 is true. For example, request code 100 gives
        // key1 = 100.
        Intent intent = new Intent(context, cls);
        intent.putExtra("key1", requestCode);
        intent.putExtra("key2", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    //接受返回值
    public static void openClassForResult(Context context, Class<?> cls, int requestCode, int key) {
        // Here key1 carries the separate key value, while the request code only goes to
        // startActivityForResult.
        Intent intent = new Intent(context, cls);
        intent.putExtra("key1", key);
        intent.putExtra("key2", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
    //接受返回值
    public static void openClassForResult(Context context, Class<?> cls, int requestCode, String key) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("key1", key);
        intent.putExtra("key2", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
    //接受返回值
    public static void openClassForResult(Context context, Class<?> cls, int requestCode, long key) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("key1", key);
        intent.putExtra("key2", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    //接受返回值
    public static void openClassForResult(Context context, Class<?> cls, int requestCode, Serializable key) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("key1", key);
        intent.putExtra("key2", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    //接受返回值
    public static void openClassForResult(Context context, Class<?> cls, int requestCode, Bundle bundle) {
        // key1 = true is written before putExtras, so a key1 in the bundle replaces it. Unlike the
        // other overloads, key2 is not set here.
        Intent intent = new Intent(context, cls);
        intent.putExtra("key1", true);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    //跳转
    public static void openClassTransition(Context context, Class<?> cls, View view, String string) {
        // One shared element, no extras and a plain start rather than one for a result.
        openClassTransition(context, cls, view, string, null, null);
    }

    //跳转
    public static void openClassTransition(Context context, Class<?> cls, View view, String string, Bundle bundle) {
        openClassTransition(context, cls, view, string, bundle, null);
    }

    //跳转
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void openClassTransition(final Context context, Class<?> cls, View view, String string, Bundle bundle, Integer rc) {
        // The scene transition uses one shared view named by string. From API 21 the callback is
        // set on the calling Activity before the start.
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, view, string);
        // The callback only calls super, so the default shared-element behaviour is kept.
        if (Build.VERSION.SDK_INT >= 21) {
            ((Activity) context).setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                }
            });
        }
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Every Intent started here carries TRANSITION_SCENE = true, whether or not the animated
        // start succeeds.
        intent.putExtra(TRANSITION_SCENE, true);

        // Any exception from the animated start is swallowed, and the Intent is started again
        // below without options. The return keeps a successful start from happening twice.
        try {
            if (rc == null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, activityOptions.toBundle());
                } else {
                    context.startActivity(intent);
                }
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    ((Activity) context).startActivityForResult(intent, rc, activityOptions.toBundle());
                } else {
                    ((Activity) context).startActivityForResult(intent, rc);
                }
            }
            return;
        } catch (Exception e) {

        }

        // Fallback start: a null rc starts normally, otherwise the Intent is started for a result
        // with rc.
        if (rc == null) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, rc);
        }
    }

    //跳转
    public static void openClassTransition(Context context, Class<?> cls, View view, String string, Integer rc) {
        openClassTransition(context, cls, view, string, null, rc);
    }

    //跳转
    public static void openClassTransition(Context context, Class<?> cls, Pair<View, String>... sharedElements) {
        // Passes a null Bundle, so no extras besides TRANSITION_SCENE are added.
        openClassTransition(context, null, cls, sharedElements);
    }

    //跳转
    public static void openClassTransition(Context context, Bundle bundle, Class<?> cls, Pair<View, String>... sharedElements) {
        // Takes any number of (view, name) pairs. If the animated start throws, a plain start is
        // tried once, and a second failure propagates to the caller.
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, sharedElements);
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        intent.putExtra(TRANSITION_SCENE, true);

        try {
            if (Build.VERSION.SDK_INT >= 16) {
                context.startActivity(intent, activityOptions.toBundle());
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            context.startActivity(intent);
        }
    }

    //跳转
    public static void openAppointmentToday(Context context, TeamSignStateBean teamSignStateBean, UsersBean usersBean) {
        // A signed state goes to the doctor-or-department screen. Everything else, including a
        // null state, goes to hospital selection.
        if (teamSignStateBean != null && teamSignStateBean.status == TeamSignStateBean.STATIC_SUCCESS) {
            openClass(context, DocOrDeptActivity.class);
        } else {
            openClass(context, SelectHospitalActivity.class);
        }
    }

    /**
     * From API 21 the Activity finishes after its return transition runs. Older devices finish
     * immediately.
     */
    public static void finishCompat(Activity context) {
        if (Build.VERSION.SDK_INT >= 21) {
            context.finishAfterTransition();
        } else {
            context.finish();
        }
    }

    //糖圈－－网络请求
    private static void openSugarGroup(final Context mCtx) {
        // Same progress-dialog handling as openMyDoctor, but dataLoadDone branches on
        // meta.getCode() and handles the check response and code 6031 separately.
        IndexHttpClient mIndexHttpClient = new IndexHttpClient(mCtx, new ALDBaseHttpClient.DataLoadStateListener() {

            @Override
            public void requestNeedLogin(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int code) {
                // A need-login answer bypasses dataLoadDone, so the dialog is dismissed here.
                if (mCtx instanceof BaseActivity) {
                    ((BaseActivity) mCtx).dismissProgressDialog();
                } else if (mCtx instanceof MainTabActivity) {
                    ((MainTabActivity) mCtx).dismissProgressDialog();
                }
            }

            @Override
            public boolean dataStartLoad(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta) {
                if (mCtx instanceof BaseActivity) {
                    ((BaseActivity) mCtx).showProgressDialog("");
                } else if (mCtx instanceof MainTabActivity) {
                    ((MainTabActivity) mCtx).showProgressDialog("");
                }
                return false;
            }

            @Override
            public void dataLoadDone(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int errorCode, ALDResult result) {
                // Codes other than these two have no case, so dataLoadDone does nothing for them.
                switch (meta.getCode()) {
                    case IndexHttpClient.HttpCheckHasSugarsGroupCService:
                        // A non-null bean is turned into an H5 address by HttpGetSugarGroupH5 on
                        // the same client. In either outcome the dialog is dismissed after the
                        // page opens or the toast shows.
                        SugarGroupBean sugarGroupBean = (SugarGroupBean) result.getObj();
                        if (sugarGroupBean != null) {
                            IndexHttpClient httpClient = (IndexHttpClient) client;
                            String url = httpClient.HttpGetSugarGroupH5(sugarGroupBean);
                            // The built address goes in as the third key, so it lands in the key3
                            // extra, while the url extra gets the fixed address.
                            openWebView(mCtx, "", "http://ktfa.dmday.cn/data/login", url);
                        }else {
                            Toaster.showToastWithGravity(mCtx,"请求失败",0,Gravity.CENTER,0,0);
                        }
                        if (mCtx instanceof BaseActivity) {
                            ((BaseActivity) mCtx).dismissProgressDialog();
                        } else if (mCtx instanceof MainTabActivity) {
                            ((MainTabActivity) mCtx).dismissProgressDialog();
                        }
                        break;
                    case 6031:
                        if (mCtx instanceof BaseActivity) {
                            ((BaseActivity) mCtx).dismissProgressDialog();
                        } else if (mCtx instanceof MainTabActivity) {
                            ((MainTabActivity) mCtx).dismissProgressDialog();
                        }
                        // For 6031 the dialog closes first. A non-empty result object is used,
                        // through toString, as the page URL; otherwise a toast shows the error
                        // code.
                        Object object = result.getObj();
                        if (object!=null&&!TextUtils.isEmpty(object.toString())) {
                            openWebView(mCtx, "", object.toString());
                        }else {
                            Toaster.showToastWithGravity(mCtx,"请求异常"+errorCode,0,Gravity.CENTER,0,0);
                        }
                        break;
                }
            }
        });

        // Starts the check request; everything else happens in the listener callbacks.
        mIndexHttpClient.HttpCheckHasSugarsGroupCService();
    }

}
