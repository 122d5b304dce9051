/*
 * Shows a news item in the inherited web view and adds comment, like and share actions around it.
 * onCreate reads the news id ("key2", defaulting to "0") and a cover image URL ("key1"), and loads
 * the cover as the share icon. It then reads the cached user and requests the current like state.
 * One BroadcastReceiver handles both share results and a "news_login" broadcast; after a login it
 * reloads the page and the like state. Commenting opens NewsCommentActivity with request code 100,
 * and a RESULT_OK return reloads the web view. Likes go through doPraise, whose response sets the
 * like icon, its enabled state and the count.
 */
package com.dalroro.healthy.view.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalroro.android.common.image.ImageManager;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.PraiseBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.BaseHealthyRequest;
import com.dalroro.healthy.net.FindHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.WebviewActivity;

/**
 * 资讯详情
 */
public class NewsDetailActivity extends WebviewActivity {

    /**
     * Filled asynchronously by the cover load in onCreate. If it is still null when a share
     * starts, moreFeatures substitutes the app logo.
     */
    private Bitmap shareIcon;

    private String newsId;
    /**
     * Read from cache in onCreate and re-read on "news_login". Its uid goes into both the
     * like-state and like requests.
     */
    UsersBean user;

    @Override
    public int getActivityContentView() {
        return R.layout.activity_news_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backCanFinish = true;
        setTitleStr("资讯详情");

        newsId = getIntent().getStringExtra("key2");
        // A missing or empty id becomes "0", so every request sends some id.
        if (newsId == null || newsId.equals("")) {
            newsId = "0";
        }
        String cover = getIntent().getStringExtra("key1");
        ImageManager.getInstance(context).loadImage(cover, 0, 0, new ImageManager.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bmp) {
                shareIcon = bmp;
            }
        });
        $(R.id.talk_some).setOnClickListener(this);
        $(R.id.talk_share).setOnClickListener(this);
        $(R.id.like_layout).setOnClickListener(this);

        user = CacheManager.getInstance().readCacheUserInfo(this);
        // Runs at once with the cached uid. When that uid is empty, showPraiseState keeps the
        // plain, clickable icon even if the server reports a like.
        loadPraise(newsId, user.uid);
        // The same receiver is registered under two separate filters, one for the share-result
        // action and one for "news_login". onDestroy unregisters it in a single call.
        IntentFilter intentFilter = new IntentFilter("com.aijk.wx.share.result");
        registerReceiver(shareReceiver, intentFilter);

        IntentFilter intentFilterR = new IntentFilter();
        intentFilterR.addAction("news_login");
        registerReceiver(shareReceiver, intentFilterR);
    }

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a login the page is reloaded and the user re-read, so the like state is
            // fetched with the new uid. The return skips the share-result handling.
            if ("news_login".equals(intent.getAction())) {
                loadUrl(mUrl);
                user = CacheManager.getInstance().readCacheUserInfo(NewsDetailActivity.this);
                loadPraise(newsId, user.uid);
                return;
            }
            // Any other action is treated as a share result. Code 0 is success and records the
            // share with the shareType set in moreFeatures. A missing extra defaults to -1 and
            // counts as failure.
            int resultCode = intent.getIntExtra("resultCode", -1);
            if (resultCode == 0) {
                showToast("分享资讯成功");
                new BaseHealthyRequest(context, null).HttpSaveShareState(newsId, shareType);
            } else {
                showToast("分享资讯失败");
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(shareReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A posted comment comes back as RESULT_OK and the page reloads to show it. The request
        // code is not checked, so any RESULT_OK return reloads.
        if (resultCode == RESULT_OK) {
            mWebView.reload();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.talk_some:
                // Both comment and like act only when isLogin(true, 100) returns true.
                if (isLogin(true, 100)) {
                    IntentHelper.openClassForResult(context, NewsCommentActivity.class, 100, newsId);
                }
                break;
            case R.id.like_layout:
                if (isLogin(true, 100)) {
                    doPraise(newsId, user.uid);
                }
                break;
            case R.id.talk_share:
                // The share dialog is built on first use and then reused.
                if (featuresDialog == null) {
                    featuresDialog = createFeaturesDialog();
                }
                featuresDialog.show();
                break;
        }
    }

    @Override
    public void moreFeatures(int id) {
        // The title prefers the "title" extra and falls back to the web page title. The shared
        // link always comes from the "url" extra.
        String title = getIntent().getExtras().getString("title");
        if (TextUtils.isEmpty(title)) {
            title = mWebView.getTitle();
        }
        String url = getIntent().getExtras().getString("url");
        // Ids 2 and 3 both share the link through getWXBind. They differ only in the boolean flag
        // and in shareType (4 versus 3), which the receiver later reports. Every other id goes to
        // the superclass.
        if (id == 2) {
            shareType = 4;
            if (shareIcon == null) {
                shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
            }
            getWXBind().shareUrl(shareIcon, R.drawable.app_logo, title, title, true, context, url);

        } else if (id == 3) {
            shareType = 3;
            if (shareIcon == null) {
                shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
            }
            getWXBind().shareUrl(shareIcon, R.drawable.app_logo, title, title, false, context, url);
        } else {//其他分享方式
            super.moreFeatures(id);
        }
    }

    /**
     * Handles the response to a like. Status 1 (liked) and -1 (already liked, with a toast) both
     * lock the button with the filled icon. Status -2 (not logged in) restores the plain,
     * clickable icon. Any other status leaves the icon as it was but still updates the count.
     */
    private void showDoPraiseResult(PraiseBean bean) {
        RelativeLayout layout = (RelativeLayout) $(R.id.like_layout);
        ImageView iv = (ImageView) $(R.id.like_iv);
        if (bean.status == 1 || bean.status == -1) {
            if (bean.status == -1) {
                showToast("只可点赞一次");
            }
            iv.setImageResource(R.drawable.like_in);
            layout.setEnabled(false);
        } else if (bean.status == -2) {
            showToast("用户未登陆");
            iv.setImageResource(R.drawable.like);
            layout.setEnabled(true);
        }

        // The count shows only when it is positive, so 0 hides it instead of displaying "0".
        if (bean.praise_count > 0) {
            VISIBLE(R.id.like_count);
            setText(R.id.like_count, bean.praise_count + "");
        } else {
            GONE(R.id.like_count);
        }
    }

    /**
     * Fetches the like state with request code 3013. Code 1 with a bean updates the view, while
     * -400 and -100 show a network toast. Code 0, or code 1 with no bean, shows "暂无点赞数据", and
     * every other code shows a failure toast.
     */
    private void loadPraise(String newsId, String userId) {
        getData(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client,
                                     AldHttpRequest.ResponseMeta responseMeta, int code, ALDResult result,
                                     String json) {
                switch (code) {
                    case 1:
                        PraiseBean bean = (PraiseBean) result.getObj();
                        if (bean != null) {
                            showPraiseState(bean);
                        } else {
                            showToast("暂无点赞数据");
                        }
                        break;
                    case -400:
                    case -100:
                        showToast("网络异常,请检查后重新搜索");
                        break;
                    case 0:
                        showToast("暂无点赞数据");
                        break;
                    default:
                        showToast("点赞数据获取失败");
                        break;
                }
            }
        }, 3013, FindHttpClient.class).HttpGetPraise(newsId,
                userId);

    }

    private void showPraiseState(PraiseBean bean) {
        RelativeLayout layout = (RelativeLayout) $(R.id.like_layout);
        ImageView iv = (ImageView) $(R.id.like_iv);
        // A liked state locks the button only when the user has a uid. With an empty uid the
        // button stays clickable with the plain icon.
        if (bean.is_praise) {
            if (StringUtils.isEmpty(user.uid)) {
                iv.setImageResource(R.drawable.like);
                layout.setEnabled(true);
            } else {
                iv.setImageResource(R.drawable.like_in);
                layout.setEnabled(false);
            }
        } else {
            iv.setImageResource(R.drawable.like);
            layout.setEnabled(true);
        }

        if (bean.praise_count > 0) {
            VISIBLE(R.id.like_count);
            setText(R.id.like_count, bean.praise_count + "");
        } else {
            GONE(R.id.like_count);
        }

    }

    /**
     * Sends a like with request code 3014. Only code 1 with a bean changes the view; every other
     * outcome shows a toast and leaves the button as it was.
     */
    private void doPraise(String newsId, String userId) {
        getData(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client,
                                     AldHttpRequest.ResponseMeta responseMeta, int code, ALDResult result,
                                     String json) {
                switch (code) {
                    case 1:
                        PraiseBean bean = (PraiseBean) result.getObj();
                        if (bean != null) {
                            showDoPraiseResult(bean);
                        } else {
                            showToast("点赞失败");
                        }
                        break;
                    case -400:
                    case -100:
                        showToast("网络异常,请检查后重新搜索");
                        break;
                    case 0:
                        showToast("点赞失败");
                        break;
                    default:
                        showToast("点赞失败");
                        break;
                }
            }
        }, 3014, FindHttpClient.class).HttpDoPraise(newsId,
                userId);
    }

}
