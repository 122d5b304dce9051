package com.dalroro.healthy.view.user.card;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.bean.PayHospitalBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.base.WebViewFragment;

import java.util.Iterator;

public class PaymentWebFragment extends WebViewFragment {


    /**
     * The code compares pageType with 0 and 1; 0 also decides whether back finishes the activity.
     */
    int pageType = 0;

    /**
     * Set from the URL passed to loadUrl while no hospital is loaded; later loads append the
     * hospital ID to it.
     */
    private String baseUrl = "";
    private PayHospitalBean hospital;
    /**
     * Becomes true once a real hospital is set, either by the fetcher or by a HOSPITAL_CHOOSE
     * result, and is never reset.
     */
    private boolean hospitalLoaded = false;
    private BasePresenter hospitalLoader;
    CardCallback listener;

    // 缴费记录列表页地址
    public String readArguments() {
        UsersBean user = CacheManager.getInstance().readCacheUserInfo(context);
        // Turns each "rest/" in the server URL into "h5/" and adds the cached user's ID number as
        // the idcard parameter.
        String url = AppConstant.getServerUrl(this.context).replace("rest/", "h5/") + "resident/health_card/payment_history/list?idcard=" + user.idcard;
        return url;
    }


    // 判断当前页面是否为列表页
    public boolean initWebView() {
        // Returns true when the current URL is the list page for the current mode. That is the
        // payment list for pageType 0, the payment-history list for a level-11 hospital, and for
        // other hospitals any non-empty URL except the history detail page. Outside pageType 0 it
        // reads hospital.level, so a hospital must already be set.
        if (this.webView == null) {
            return false;
        }
        String url = this.webView.getUrl();
        if (this.pageType == 0) {
            if (StringUtils.isEmpty(url) || !url.contains("health_card/payment/list")) {
                return false;
            }
            return true;
        } else if (this.hospital.level == 11) {
            if (StringUtils.isEmpty(url) || !url.contains("health_card/payment_history/list")) {
                return false;
            }
            return true;
        } else if (StringUtils.isEmpty(url) || url.contains("health_card/payment/list/history/detail")) {
            return false;
        } else {
            return true;
        }
    }

    public void reloadPage() {
        this.webView.reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // PATIENT_CARD_BIND_DONE reloads. PAY_DONE on pageType 0 steps back first and reloads
        // after 500 ms, so the reload applies to the page reached by goBack. HOSPITAL_CHOOSE
        // carries a hospital chosen on another screen.
        if (resultCode == AppConstant.PATIENT_CARD_BIND_DONE) {
            reloadPage();
        } else if (resultCode == AppConstant.PAY_DONE) {
            if (this.pageType == 0) {
                this.webView.goBack();
                this.webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PaymentWebFragment.this.reloadPage();
                    }
                }, 500);
            } else {
                reloadPage();
            }
        } else if (resultCode == AppConstant.HOSPITAL_CHOOSE) {
            PayHospitalBean h = (PayHospitalBean) returnedIntent.getSerializableExtra("key1");
            // A chosen hospital applies only when none is loaded yet or its id differs, so picking
            // the same hospital again does nothing. loadUrl then ignores currentUrl's text and
            // builds the URL from baseUrl and the new id.
            if (h != null && (!this.hospitalLoaded || this.hospital == null || this.hospital.id != h.id)) {
                if (!this.hospitalLoaded) {
                    this.hospitalLoaded = true;
                }
                this.hospital = h;
                loadUrl(this.currentUrl);
                if (this.listener != null) {
                    this.listener.onObjectResult(this.pageType, this.hospital);
                }
            }
        }
    }

    public void setListener(CardCallback listener2) {
        this.listener = listener2;
    }

    @Override
    public void goBackOrFinish() {
        // On pageType 0 at the payment list, back closes the activity instead of stepping back
        // through web history.
        if (this.pageType == 0 && initWebView()) {
            getActivity().finish();
        } else {
            super.goBackOrFinish();
        }
    }

    @Override
    protected void onBackWebView() {
        WebBackForwardList record = this.webView.copyBackForwardList();
        // Notifies the listener only when there is history behind the current page and that page
        // is not the list page.
        if (record != null && record.getCurrentIndex() >= 1 && !initWebView() && this.listener != null) {
            this.listener.onStatus(this.pageType);
        }
    }

    private void loadHospital() {
        // The fetcher's placeholder bean, titled with the no-data text, leaves hospitalLoaded
        // false and loads no page. The listener still receives the page type and that bean.
        this.hospitalLoader.Execute(222, new ResultCallback() {
            @Override
            public void onResult(int actionCode, Object... params) {
                if (params != null) {
                    PaymentWebFragment.this.hospital = (PayHospitalBean) params[0];
                    if (!(PaymentWebFragment.this.hospital == null || PaymentWebFragment.this.hospital.title.equals("未获取到医院数据"))) {
                        PaymentWebFragment.this.hospitalLoaded = true;
                        PaymentWebFragment.this.loadUrl(PaymentWebFragment.this.currentUrl);
                    }
                }
                if (PaymentWebFragment.this.listener != null) {
                    PaymentWebFragment.this.listener.onObjectResult(PaymentWebFragment.this.pageType, PaymentWebFragment.this.hospital);
                }
            }
        }, "");
    }

    @Override
    public boolean handleUrlOverride(WebView view, String url) {
        // A URL equal to currentUrl marks the first page, where back finishes the activity.
        boolean isLoadFirstPage = this.currentUrl.equals(url);
        LogUtils.debug("isLoadFirstPage=" + isLoadFirstPage);
        setFinishOnBack(isLoadFirstPage);
        // Finishes each CardFeaturesActivity and MyHeathyCardActivity held by the view manager,
        // then this activity. The refresh broadcast sits inside the loop, so it is sent once per
        // managed activity.
        if (url.equals("aijk://resident/info")) {
            Iterator<Activity> it = BaseActivity.getViewManager().iterator();
            while (it.hasNext()) {
                Activity activity = it.next();
                if (activity instanceof CardFeaturesActivity) {
                    activity.finish();
                }
                if (activity instanceof MyHeathyCardActivity) {
                    activity.finish();
                }
                this.context.sendBroadcast(new Intent("action_reflash_xnh_auth_status"));
            }
            getActivity().finish();
            return true;
        } else if (!url.equals("aijk://resident/health_card/info")) {
            return super.handleUrlOverride(view, url);
        } else {
            Iterator<Activity> it2 = BaseActivity.getViewManager().iterator();
            while (it2.hasNext()) {
                Activity activity2 = it2.next();
                if (activity2 instanceof CardFeaturesActivity) {
                    activity2.finish();
                }
            }
            getActivity().finish();
            return true;
        }
    }

    @Override
    public void updateTitle(WebView webView2, String title) {
        if (this.listener != null) {
            // Forwards the page type, the current URL and the new title; with no listener set,
            // titles are dropped.
            this.listener.onStringsResult(this.pageType, webView2.getUrl(), title);
        }
    }

    public void setPageType(int pageType2) {
        this.pageType = pageType2;
    }

    @Override
    public void loadUrl(String url) {
        if (this.hospitalLoader == null) {
            this.hospitalLoader = new FragmentHospitalFetcher(this);
        }
        // Until a hospital is loaded the URL is only stored while the fetch runs. loadHospital
        // calls loadUrl again with currentUrl once a real hospital arrives.
        if (!this.hospitalLoaded) {
            this.baseUrl = url;
            loadHospital();
            return;
        }
        if (this.hospital != null) {
            if (this.pageType == 1 && this.hospital.level == 11) {
                url = readArguments();
            } else {
                // Example: baseUrl "A?x=1" with hospital id 7 gives "A?x=1&hospId=7". The "&"
                // assumes baseUrl already carries a query string.
                url = this.baseUrl + "&hospId=" + this.hospital.id;
            }
        }
        super.loadUrl(url);
    }
}
