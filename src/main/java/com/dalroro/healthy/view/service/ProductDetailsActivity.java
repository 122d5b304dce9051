/*
 * Shows a product with two tabs: an intro web view and a paged comment list fetched through
 * ServiceIndexHttpClient. onCreate reads the ShopBean and type from the intent, builds the views,
 * then runs presenter action 0. When that action calls back, its result replaces the product taken
 * from the intent. Switching tabs animates an indicator bar and toggles between the web view and
 * the comment layout. Comments are loaded lazily on the first visit to the comments tab. Buy now
 * needs a login, runs presenter action 2 on the current product and opens the order confirmation
 * screen with the bean it returns.
 */
package com.dalroro.healthy.view.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.MaterialTextView;
import com.dalroro.healthy.bean.CommentBean;
import com.dalroro.healthy.bean.ShopBean;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.CommentAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.index.AppraiseListActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class ProductDetailsActivity extends BaseActivity implements View.OnClickListener {
    
    
    private BasePresenter presenter;
    private ShopBean product;
    private TextView tabIntro;
    private TextView tabComments;
    private WebView webview;
    /**
     * Indicator bar under the tabs; animateTabSwitch moves and stretches it.
     */
    private View flag;
    private View commentsLayout;
    private TextView commentToast;
    private ListView commentsList;
    CommentAdapter adapter;
    private View noMoreView;
    private ScrollView scrollView;
    
    /**
     * 0 is the intro tab and 1 the comments tab. onClick updates it before calling
     * animateTabSwitch, which reads it.
     */
    private int tabIndex = 0;
    private String productId;
    /**
     * Read from "key2" with a default of -1. The value 6006 selects the service title; any other
     * value selects the device title.
     */
    private int type;

    /**
     * Expects a ShopBean under "key1". Its id becomes productId for the comment and presenter
     * requests.
     */
    private void readIntent() {
        product = (ShopBean) getIntent().getExtras().getSerializable("key1");
        productId = product.id;
        type = getIntent().getExtras().getInt("key2", -1);
    }

    /**
     * append advances the inherited page counter. Otherwise the counter resets to 1, the list and
     * message hide, and the spinner shows until the response arrives.
     */
    private void loadComments(boolean append) {
        if (append) {
            page++;
        } else {
            page = 1;
            GONE(commentsList);
            GONE(commentToast);
            VISIBLE($(R.id.progressBar2));
        }
        getData(new OnDataLoadedListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onDataLoaded(ALDBaseHttpClient callback, AldHttpRequest.ResponseMeta meta, int code,
                    ALDResult result, String msg) {
                GONE($(R.id.progressBar2));
                ArrayList<CommentBean> comments = (ArrayList<CommentBean>) result.getObj();
                // The inherited hasNext is taken from each response and decides whether a "load
                // more" row is added.
                hasNext = result.isHasNext();
                if (!StringUtils.isEmpty(comments)) {
                    VISIBLE(commentsList);
                    if (!append)
                        adapter.clearItems();
                    // A row whose ecn is "ProductDetailsActivity" is the "查看更多" marker added
                    // below. It is removed before new comments are appended so that it always
                    // stays last.
                    if (adapter.getCount() >= 1
                            && adapter.getAllList().get(adapter.getCount() - 1).ecn
                                    .equals("ProductDetailsActivity")) {
                        adapter.removeItem(adapter.getCount() - 1);
                    }
                    adapter.addItems(comments);
                    // Example: page 1 returns 10 comments with hasNext, giving 11 rows. On the
                    // next page the marker is dropped, the new comments are added, and a marker is
                    // added again only if more pages remain.
                    if (hasNext) {
                        CommentBean commentBean = new CommentBean();
                        commentBean.ecn = "ProductDetailsActivity";
                        commentBean.title = "查看更多";
                        adapter.addItem(commentBean);
                    }
                } else {
                    // An empty page while appending means the end was reached. An empty first page
                    // shows the message view instead.
                    if (append) {
                        showToast("没有更多评论");
                        GONE(noMoreView);
                    } else {
                        GONE(commentsList);
                        VISIBLE(commentToast);
                        // For codes -400 and -100 the message is enabled, so tapping it reaches
                        // onClick and retries loadComments(false). For other codes it is disabled
                        // and shows only the no-comments text.
                        if (code == -400 || code == -100) {
                            commentToast.setText("网络链接失败,轻触以重新获取");
                            commentToast.setEnabled(true);
                        } else {
                            commentToast.setText("暂无用户评价");
                            commentToast.setEnabled(false);
                        }
                    }
                }
                // One second after any response, scrolls so that bottom_layout's top reaches the
                // top of the scroll view.
                scrollView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, $(R.id.bottom_layout).getTop());
                    }
                }, 1000);
            }
        }, 2, ServiceIndexHttpClient.class).HttpGetProductDetialComment(productId + "",
                page, 10);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupViews() {
        onCreateBack();
        String title = type == 6006 ? "服务详情" : "设备详情";
        setTitleStr(title);
        tabIntro = (TextView) $(R.id.tabIntro);
        tabComments = (TextView) $(R.id.tabComments);
        webview = (WebView) $(R.id.webview);

        flag = $(R.id.flag);
        flag.setBackgroundColor(getResources().getColor(R.color.themeColor));
        commentsLayout = $(R.id.commentsLayout);
        commentToast = (TextView) $(R.id.commentToast);
        commentsList = (ListView) $(R.id.commentsList);
        scrollView = (ScrollView) $(R.id.productScrollView);
        // The pivot sits 1px from the left edge, so scaleX stretches the bar to the right.
        ViewHelper.setPivotX(flag, 1f);

        tabIntro.setOnClickListener(this);
        tabComments.setOnClickListener(this);
        $(R.id.buyNow, this).setBackgroundColor(getResources().getColor(R.color.themeColor));
        commentToast.setOnClickListener(this);

        adapter = new CommentAdapter(context, null);
        commentsList.setAdapter(adapter);
        // Tapping the list's loadMore part opens AppraiseListActivity with productId under "key3"
        // and -1 under "key2".
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {

            @Override
            public void onListItemPartClick(View v, Object object, int position) {
                switch (v.getId()) {
                case R.id.loadMore:
                    Bundle bundle = new Bundle();
                    bundle.putInt("key2", -1);
                    bundle.putString("key3", productId);
                    IntentHelper.openClass(context, AppraiseListActivity.class, bundle);
                    break;
                }
            }
        });

    }

    /**
     * tabIndex already holds the new tab. Going to comments, on API 11 and above, scales the bar
     * 1→2 and then slides it from 0 to half the screen width with overshoot (for a 1080px screen,
     * 0→540). Going to intro reverses this: slide 540→0, then scale 2→1. Below API 11 only the
     * slide runs.
     */
    private void animateTabSwitch() {
        if (tabIndex == 0) {
            if (Build.VERSION.SDK_INT >= 11) {
                ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat($(R.id.flag), "translationX",
                        getScreenWidth(context) / 2, 0);
                translationXAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat($(R.id.flag), "scaleX",
                                (float) 2.0, (float) 1.0);
                        scaleAnimator.setInterpolator(new OvershootInterpolator());
                        scaleAnimator.start();
                    }
                });
                translationXAnimator.start();
            } else {
                ObjectAnimator.ofFloat($(R.id.flag), "translationX", getScreenWidth(context) / 2, 0).start();
            }
        } else {
            if (Build.VERSION.SDK_INT >= 11) {
                ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat($(R.id.flag), "scaleX", (float) 1.0, (float) 2.0);
                scaleAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat($(R.id.flag), "translationX",
                                0, getScreenWidth(context) / 2);
                        translationXAnimator.setInterpolator(new OvershootInterpolator());
                        translationXAnimator.start();
                    }
                });
                scaleAnimator.start();
            } else {
                ObjectAnimator.ofFloat($(R.id.flag), "translationX", 0, getScreenWidth(context) / 2).start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10 with result code 3, the buy button is clicked automatically once its
        // animation ends.
        if(requestCode==10 && resultCode==3){
            //自动执行购买操作
            ((MaterialTextView)$(R.id.buyNow)).performClickAfterAnimation();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tabComments:
            if (tabIndex != 1) {
                tabIndex = 1;
                animateTabSwitch();
                ((TextView) v).setTextColor(getResources().getColor(R.color.themeColor));
                tabIntro.setTextColor(getResources().getColor(R.color.grayTxt));

                GONE(webview);
                VISIBLE(commentsLayout);
                // A null tag means comments have never been loaded. Setting it to "" keeps later
                // tab switches from reloading them.
                if (v.getTag() == null) {
                    loadComments(false);
                    v.setTag("");
                }
            }
            break;
        case R.id.tabIntro:
            if (tabIndex != 0) {
                tabIndex = 0;
                animateTabSwitch();
                ((TextView) v).setTextColor(getResources().getColor(R.color.themeColor));
                tabComments.setTextColor(getResources().getColor(R.color.grayTxt));
                GONE(commentsLayout);
                VISIBLE(webview);
            }
            break;
        case R.id.commentToast:
            loadComments(false);
            break;
        case R.id.buyNow:
            if(isLogin(true,11)){
                // Action 2 gets the current product, which may already have been replaced by the
                // result of action 0 in onCreate.
                presenter.Execute(2, new ResultCallback(){
        
                    @Override
                    public void onResult(int code, Object... params) {
                        ShopBean p = (ShopBean) params[0];
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key3",p);
                        IntentHelper.openClass(context, ProductOrderConfirmActivity.class,bundle);
                    }}, product);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // The presenter is created before setupViews and before the action 0 request below.
        this.presenter = new ShopDetailPresenter(this);
        readIntent();
        setupViews();
        // Action 0 gets the type and productId and replaces product with the bean it returns.
        presenter.Execute(0, new ResultCallback() {
            @Override
            public void onResult(int code, Object... params) {
                product = (ShopBean) params[0];
            }
        }, type, productId);
    }

}
