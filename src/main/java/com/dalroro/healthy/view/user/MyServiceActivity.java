/*
 * Two-tab screen with a service list fragment and a value-added service fragment in a ViewPager.
 * Both fragments receive the ecn taken from the "key1" extra or, without one, from the session.
 * Tapping a tab label switches the page, and onPageSelected recolours the labels. onPageScrolled
 * slides an indicator bar under the tabs in step with the swipe. initViews must run before the
 * pager is set up, because it sizes the bar and computes the halfWidth and indicatorOffset values
 * that scrolling uses.
 */
package com.dalroro.healthy.view.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.view.adapter.IndexPagerAdapter;
import com.dalroro.healthy.view.base.BaseActivity2;

import java.util.ArrayList;

/**
 * 我的服务界面（废弃）
 */
@Deprecated
public class MyServiceActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener {
    /**
     * The label of the current tab uses this colour, and the other label uses NORMAL_COLOR.
     */
    public static final int SELECTED_COLOR = Color.parseColor("#22B589");
    public static final int NORMAL_COLOR = Color.parseColor("#333333");

    Long userEcn;

    private ViewPager viewPager;
    private View indicatorBar;
    private TextView baseTab;
    private TextView shopTab;

    private ServiceListFragment baseFragment;
    private ValueAddServiceFragment shopFragment;

    /**
     * This is half the screen width in pixels, which is how wide each tab is and how far the bar
     * moves per page.
     */
    private int halfWidth;
    private float indicatorOffset = 0f;
    private ArrayList<Fragment> fragments;

    private void initViews() {
        addBackButton();
        setTitle("我的服务");
        halfWidth = getScreenWidth(context) / 2;

        viewPager = (ViewPager) findViewById(R.id.myservice_viewpager);
        indicatorBar = findViewById(R.id.myservice_bar);
        baseTab = (TextView) findViewById(R.id.myservice_base);
        shopTab = (TextView) findViewById(R.id.myservice_shop);
        baseTab.setTextColor(SELECTED_COLOR);
        shopTab.setTextColor(NORMAL_COLOR);

        // The bar width equals halfWidth, so the bar covers exactly one tab.
        int width = getScreenWidth(context) / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorBar.getLayoutParams();
        params.height = Utils.dip2px(context, 4.0F);
        params.width = width;
        indicatorBar.setLayoutParams(params);

        // With width equal to halfWidth the offset is 0. For a 1080 px screen both values are 540,
        // and (540 − 540) / 2 = 0.
        indicatorOffset = (halfWidth - width) / 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myservice);

        initViews();

        // The ecn from the session is used only when the intent has no "key1" extra.
        userEcn = getIntent().getLongExtra("key1", SessionData.getInstance(context).getEcn());

        fragments = new ArrayList<>();
        baseFragment = new ServiceListFragment();
        shopFragment = new ValueAddServiceFragment();
        // Both fragments receive the same ecn as their category id.
        baseFragment.setCategoryId(userEcn);

        shopFragment.setCategoryId(userEcn);

        fragments.add(baseFragment);
        fragments.add(shopFragment);
        viewPager.setAdapter(new IndexPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);

        baseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // throttleClick filters rapid repeated taps before the page is changed.
                if (throttleClick(v)) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        shopTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (throttleClick(v)) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == 0) {
            // With halfWidth 540, a swipe halfway from page 0 (offset 0.5) moves the bar to 270
            // px. At offset 1 it reaches 540, under the second tab.
            ViewCompat.setTranslationX(indicatorBar, indicatorOffset + halfWidth * positionOffset);
        }
        if (position == 1) {
            // On the last page the offset stays at 0, so the bar rests at halfWidth +
            // indicatorOffset.
            ViewCompat.setTranslationX(indicatorBar, halfWidth + indicatorOffset + halfWidth * positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 highlights the second tab.
        if (position == 0) {
            baseTab.setTextColor(SELECTED_COLOR);
            shopTab.setTextColor(NORMAL_COLOR);
        } else {
            baseTab.setTextColor(NORMAL_COLOR);
            shopTab.setTextColor(SELECTED_COLOR);
        }
    }
}
