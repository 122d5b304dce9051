/*
 * Shows a swipeable image banner with a row of indicator dots along its bottom. setAdvertData
 * makes a page and usually a dot per item: an Integer is a drawable resource, a String an image
 * address, and anything else yields an address read by reflection. onPageSelected lights the
 * matching dot. In loop mode a list of two or more items is padded with copies of its last and
 * first items, and onPageScrollStateChanged jumps from a copy to its real page once scrolling
 * settles. start posts this Runnable every 4000 ms, each page selection reschedules it, and stop
 * cancels it.
 */
package com.dalroro.basics.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalroro.android.common.image.ImageManager;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AdvertLayout extends RelativeLayout implements ViewPager.OnPageChangeListener, Runnable {

    /**
     * 切换样式
     */
    public enum FlagPoint {
        LEFT, RIGHT, CENTER
    }

    /**
     * 点击监听
     */
    public interface OnAdvertClick {
        void onClick(View v, Object data, int pos);
    }

    /**
     * Pages are the views themselves, so isViewFromObject is an identity test and instantiateItem
     * adds and returns the stored view. A null list becomes an empty one, so getCount returns 0.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        List<View> viewLists;

        ViewPagerAdapter(List<View> viewLists) {
            this.viewLists = viewLists == null ? new ArrayList<View>() : viewLists;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in viewLists and is attached again when
            // instantiateItem is called for that position.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager drop and re-create all pages after
            // setList's notifyDataSetChanged, so a new list replaces the old pages instead of
            // reusing them.
            return POSITION_NONE;
        }

        public List<View> getViewLists() {
            return viewLists;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewLists.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, so the pager has no adapter state to restore.
            return null;
        }

        /**
         * viewList must not be null, since getCount reads its size.
         */
        public void setList(List<View> viewList) {
            this.viewLists = viewList;
            notifyDataSetChanged();
        }
    }

    public AdvertLayout(Context context) {
        super(context);
        init();
    }

    public AdvertLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvertLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 切换监听
     */
    public interface OnPagerChanged {
        void onPageChanged(int currentPosition);
    }

    private ViewPager viewPager;
    private LinearLayout mFlagLayout;
    private ArrayList<ImageView> mAdvertFlag;

    /**
     * Used by both start and onPageSelected, so the wait restarts after every page change, whether
     * manual or automatic.
     */
    private final long loopTime = 4000l;// 轮播时间

    private OnAdvertClick onAdvertClick;
    /**
     * Only when this is true does setAdvertData set the dot row's visibility: hidden for one page,
     * shown otherwise. When false, the row keeps whatever visibility it already has.
     */
    private boolean isShowFlagWithData;

    /**
     * Set true in init. When false, the last real item gets no visible dot, in both loop and
     * non-loop mode.
     */
    private boolean showLastFlag;
    /**
     * whiteCircle is created once in init and only recoloured and resized afterwards, so every
     * unselected dot shares it; soildCircle is rebuilt by each setFlagState call.
     */
    private GradientDrawable whiteCircle, soildCircle;
    private OnPagerChanged onPagerChanged;
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Set by start and cleared by stop; onPageSelected reschedules the advance only while this is
     * true.
     */
    private boolean isAutoRun;
    private int mDefImgResId;

    /**
     * Null in the layout editor preview, where init skips creating it. A String or field-based
     * item then throws inside the try in setAdvertData, and its page shows no image.
     */
    private ImageManager imageLoader;

    /**
     * Read from the theme colour resource in init and passed to createSolidCircle; later
     * setFlagState calls do not update it.
     */
    private int circleColor;//选中颜色

    /**
     * Read by setAdvertData and by both page listeners; the padding pages it causes are built only
     * inside setAdvertData.
     */
    private boolean isLoop;

    public void setClipRounded(boolean clipRounded) {
        isClipRounded = clipRounded;
    }

    public ViewPagerAdapter getViewPagerAdapter() {
        return viewPagerAdapter;
    }

    /**
     * data and pos are captured when the page is built. In loop mode pos is the padded index, so
     * with items A, B, C, tapping A on its real page reports 1.
     */
    private void advertClick(View view, final Object data, final int pos) {
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onAdvertClick != null) {
                    onAdvertClick.onClick(v, data, pos);
                }
            }
        });
    }

    /**
     * 反射获取地址值
     */
    private String getUrl(Object object, String fieldName) {
        // Used by setAdvertData for items that are neither Integer nor String; the resulting text
        // goes straight to the image loader as an address.
        String address = "";
        try {
            Class<?> clazz = object.getClass();
            // The field is looked up on the item's class and its superclasses and made accessible.
            // On any failure the address is "", and a null field value becomes the text "null".
            Field advert = null;
            // The search stops at the first class that declares the name, so a subclass field
            // hides a same-named superclass field.
            for (Class<?> c = clazz; advert == null && c != null; c = c.getSuperclass()) {
                try {
                    advert = c.getDeclaredField(fieldName);
                } catch (NoSuchFieldException ignored) {
                }
            }
            advert.setAccessible(true);
            address = "" + advert.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Raw index of the last selected page, before any loop remapping; onPageScrollStateChanged
     * compares it with the two ends of the padded list.
     */
    int mCurrentPosition;

    /**
     * whiteCircle is built before createSolidCircle because setFlagState resizes and recolours it.
     * The ViewPager gets its id before the dot row's ALIGN_BOTTOM rule refers to it.
     */
    private void init() {
        showLastFlag = true;
        viewPager = new ViewPager(getContext());
        viewPagerAdapter = new ViewPagerAdapter(null);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setId(R.id.ad_viewpager);
        ViewPagerScroller scroller = new ViewPagerScroller(getContext());
        scroller.initViewPagerScroll(viewPager);
        addView(viewPager);
        // Asks ancestors not to intercept the current gesture, then returns false so the event is
        // not consumed here.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AdvertLayout.this.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mDefImgResId = R.drawable.pic;
        mFlagLayout = new LinearLayout(getContext());
        mFlagLayout.setPadding(0, 10, 0, 10);
        mFlagLayout.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_BOTTOM, viewPager.getId());
        params.bottomMargin = 5;
        mFlagLayout.setLayoutParams(params);
        addView(mFlagLayout);
        // Dots are 10 dp square, for example 20 px at density 2.
        int wh = Utils.dip2px(getContext(), 10);
        whiteCircle = new GradientDrawable();
        whiteCircle.setSize(wh, wh);
        whiteCircle.setColor(0xFFFFFFFF);
        whiteCircle.setCornerRadius(5);
        whiteCircle.setShape(GradientDrawable.OVAL);
        circleColor = getResources().getColor(R.color.themeColor);
        createSolidCircle(circleColor, 0xFFFFFFFF);
        /**
         * 当编辑view时,isInEditMode值为true <br>
         * 在预览模式下不加载以下代码
         */
        if (!isInEditMode())
            imageLoader = ImageManager.getInstance(getContext());
    }

    private boolean isClipRounded;

    /**
     * 设置阴影圆颜色
     */
    public AdvertLayout createSolidCircle(int soildColor, int whiteColor) {
        int wh = Utils.dip2px(getContext(), 10);
        return setFlagState(soildColor, whiteColor, wh);
    }

    public LinearLayout getFlagLayout() {
        return mFlagLayout;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 隐藏选择点
     */
    public AdvertLayout hideFlags() {
        mFlagLayout.setVisibility(View.GONE);
        return this;
    }

    /**
     * 是否显示最后的对外点
     */

    @Deprecated
    public void isShowLastFlag(boolean b) {
        this.showLastFlag = b;
    }

    /**
     * State 0 is the idle state. With items A, B, C the pages are C, A, B, C, A. Settling on page
     * 0 jumps without animation to page 3, the real C, and settling on page 4 jumps to page 1, the
     * real A.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        //如果是循环切换的,且手指抬起来了,正在稳定状态再操作
        if (isLoop && state == 0) {
            //切换到第一页时,跳转倒数第二页
            if (mCurrentPosition == 0) {
                viewPager.setCurrentItem(viewPagerAdapter.getCount() - 2, false);
            //切换到最后一页时,跳转第二页
            } else if (mCurrentPosition == viewPagerAdapter.getCount() - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored unmapped, so the idle check in onPageScrollStateChanged sees the copy pages 0 and
        // count - 1.
        mCurrentPosition = position;
        int currentPosition = position;
        //如果是循环切换,且判断到了首页和尾页,赋值为对外点位置
        if (isLoop) {
            // Maps a copy to the dot of its real item: on the padded list of five, page 0 lights
            // dot 3 and page 4 lights dot 1. This needs one dot per page, which loop mode always
            // builds.
            if (position == 0) {
                currentPosition = mAdvertFlag.size() - 2;
            } else if (position == mAdvertFlag.size() - 1) {
                currentPosition = 1;
            }
        }
        // The Boolean tag records which dot is solid, so setFlagState can repaint the dots after a
        // colour change.
        for (int i = 0; i < mAdvertFlag.size(); i++) {
            final ImageView iView = mAdvertFlag.get(i);
            if (i == currentPosition) {
                iView.setImageDrawable(soildCircle);
                iView.setTag(true);
            } else {
                iView.setTag(false);
                iView.setImageDrawable(whiteCircle);
            }
        }
        // In loop mode the listener gets the dot index, which runs from 1 to the item count, not a
        // 0-based item index.
        if (onPagerChanged != null)
            onPagerChanged.onPageChanged(currentPosition);
        //页面切换监听,判断是否继续轮播
        if (isAutoRun) {
            // Removing first keeps only one advance pending and restarts the 4000 ms wait after a
            // manual swipe too.
            viewPager.removeCallbacks(this);
            viewPager.postDelayed(this, loopTime);
        }
    }

    /**
     * Installs a new empty adapter; the dot views and mAdvertFlag are kept until the next
     * setAdvertData.
     */
    public void reset(){
        viewPagerAdapter = new ViewPagerAdapter(null);
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Advances one page, wrapping from the last page to page 0. It does not repost itself:
     * onPageSelected schedules the next step, so auto-play continues only while each step selects
     * a different page.
     */
    @Override
    public void run() {
        if (viewPager.getCurrentItem() + 1 == viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * 设置广告数据
     *
     * @param field  类上的所有属性,如果有特殊需要,可以自己new一个
     */
    public <T> AdvertLayout setAdvertData(List<T> vDatas, String field) {
        // The pager keeps any pages it already had; only the background and the dot row change.
        if (vDatas == null || vDatas.size() == 0) {//数据未加载或为空,显示默认图并隐藏点
            setBackgroundResource(mDefImgResId);
            mFlagLayout.setVisibility(View.GONE);
            return this;
        }
        //是否开启了循环切换
        //如果开启了循环切换,那么数据一定要大于1
        if (isLoop && vDatas.size() > 1) {
            //因为是循环切换,那么在首尾各添加一个数据
            // The padding goes into a copy, so the caller's list is left as it was.
            vDatas = new ArrayList<T>(vDatas);
            // Example: A, B, C becomes C, A, B, C, A; a single item is left unpadded even in loop
            // mode.
            T first = vDatas.get(0);
            int index = vDatas.size() - 1;
            vDatas.add(0, vDatas.get(index));
            vDatas.add(first);
        }
        // p counts padded pages, and in loop mode mAdvertFlag gets exactly p dots, the
        // one-per-page match that onPageSelected relies on.
        int p = vDatas.size();
        if (isShowFlagWithData) {//默认状态下不展示,有数据时显示,且当数据为一条时不显示选择点
            mFlagLayout.setVisibility(p == 1 ? View.GONE : View.VISIBLE);
        }
        List<View> vLists = new ArrayList<View>();
        mAdvertFlag = new ArrayList<ImageView>();
        mFlagLayout.removeAllViews();
        boolean flag = true;
        for (int i = 0; i < p; i++) {
            T data = vDatas.get(i);
            ImageView iView = new ImageView(getContext());
            iView.setScaleType(ImageView.ScaleType.FIT_XY);
            advertClick(iView, data, i);
            try {
                //如果是纯图的广告页,直接显示在本地图片
                if (data instanceof Integer) {
                    iView.setImageResource((Integer) (data));
                } else if (data instanceof String) {
                    // A String item is used directly as the image address.
                    imageLoader.displayImage("" + data, iView, mDefImgResId);
                } else {
                    /**
                     * 为了方便修改字段,通过反射获取图片
                     */
                    String url = getUrl(data, field);
                    imageLoader.displayImage(url, iView, mDefImgResId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The page is added before the break below, so the page count is always p even when
            // the last dot is skipped.
            vLists.add(iView);
            //非循环且不显示最后的点时,最后一项不加点,跳出循环
            if (!isLoop && i == p - 1 && !showLastFlag)
                break;
            // Without loop and with showLastFlag false, items A, B, C get two dots, and no dot is
            // lit while page 2 shows.
            ImageView flagView = new ImageView(getContext());
            flagView.setPadding(5, 0, 5, 0);
            if (isLoop) {
                // The dots of the two copies are hidden, so the visible dots match the real items
                // one to one; while showLastFlag is false the last real item's dot is hidden too.
                if (i == 0 || i == p - 1 || (i == p - 2 && !showLastFlag)) {
                    flagView.setVisibility(View.GONE);
                }
                //第一个数据不显示点,为了一一对应,直接赋值第2个位置,就是真实的第一个
                if (i == 1 && flag) {
                    flagView.setImageDrawable(soildCircle);
                    flag = false;
                } else {
                    flagView.setImageDrawable(whiteCircle);
                }
            } else {
                // Outside loop mode the first dot starts solid, matching page 0.
                if (flag) {
                    flagView.setImageDrawable(soildCircle);
                    flag = false;
                } else {
                    flagView.setImageDrawable(whiteCircle);
                }
            }
            // The tags start in step with the drawables, ready for onPageSelected and setFlagState
            // to update.
            flagView.setTag(flagView.getDrawable() == soildCircle);
            mFlagLayout.addView(flagView);
            mAdvertFlag.add(flagView);
        }
        // setList notifies the adapter, and its POSITION_NONE answer rebuilds every page.
        viewPagerAdapter.setList(vLists);
        if (isLoop && p > 1) {
            // Starts on page 1, the real first item, instead of the copy at page 0.
            viewPager.setCurrentItem(1, false);
        }
        return this;
    }

    /**
     * 设置默认图片
     */
    public AdvertLayout setDefImgResId(int defImgResId) {
        this.mDefImgResId = defImgResId;
        return this;
    }

    /**
     * 设置对外点位置
     */
    public AdvertLayout setFlagPoint(FlagPoint point) {
        // Only aligns the dot row inside its full-width layout; the dots themselves are unchanged.
        switch (point) {
            case LEFT:
                mFlagLayout.setGravity(Gravity.LEFT);
                break;
            case RIGHT:
                mFlagLayout.setGravity(Gravity.RIGHT);
                break;
            case CENTER:
                mFlagLayout.setGravity(Gravity.CENTER);
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * 有数据时,显示选择点
     */
    public AdvertLayout setFlagShowWithData() {
        this.isShowFlagWithData = true;
        return this;
    }

    /**
     * 设置默认选中点和未选中的点
     *
     * @param soildColor 选中点颜色
     * @param whiteColor 未选中颜色
     * @param wh         阴影圆的宽高
     */
    public AdvertLayout setFlagState(int soildColor, int whiteColor, int wh) {
        // Each call makes a new solid drawable while whiteCircle is changed in place. Existing
        // dots still hold the old solid drawable, so they are repainted below according to their
        // tags.
        soildCircle = new GradientDrawable();
        soildCircle.setSize(wh, wh);
        whiteCircle.setSize(wh, wh);
        soildCircle.setColor(soildColor);
        whiteCircle.setColor(whiteColor);
        soildCircle.setCornerRadius(5);
        soildCircle.setShape(GradientDrawable.OVAL);
        //点列表不为空时,去处理选中点
        if (!StringUtils.isEmpty(mAdvertFlag)) {
            for (ImageView iView : mAdvertFlag) {
                //判断是否选中该页
                if ((boolean) iView.getTag()) {
                    iView.setImageDrawable(soildCircle);
                } else {
                    iView.setImageDrawable(whiteCircle);
                }
            }
        }
        return this;
    }

    /**
     * 设置是否循环切换
     */
    public void setLoop(boolean loop) {
        // Takes effect at the next setAdvertData, which is where the padding pages are added.
        isLoop = loop;
    }

    /**
     * 设置广告页点击监听
     */
    public AdvertLayout setOnAdvertClick(OnAdvertClick listener) {
        this.onAdvertClick = listener;
        return this;
    }

    /**
     * 设置页面切换监听
     */
    public void setOnPagerChanged(OnPagerChanged onPagerChanged) {
        this.onPagerChanged = onPagerChanged;
    }

    /**
     * 设置是否显示最后一个角标小点
     */
    public AdvertLayout setShowLastFlag(boolean showLastFlag) {
        // Read only while setAdvertData builds the dots.
        this.showLastFlag = showLastFlag;
        return this;
    }

    /**
     * 开始轮播
     */
    public AdvertLayout start() {
        // With no pages nothing is posted and isAutoRun stays false, so call this after
        // setAdvertData.
        if (viewPager.getAdapter().getCount() > 0) {
            viewPager.postDelayed(this, loopTime);
            isAutoRun = true;
        }
        return this;
    }

    /**
     * 停止轮播
     */
    public void stop() {
        isAutoRun = false;
        // Cancels the pending advance; with isAutoRun false, onPageSelected no longer reschedules
        // it.
        viewPager.removeCallbacks(this);
    }
}
