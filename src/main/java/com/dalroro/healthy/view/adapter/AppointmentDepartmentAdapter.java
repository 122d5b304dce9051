/*
 * Feeds department rows grouped by the first letter of their pinyin into a PinnedHeaderListView,
 * mixing two row kinds: beans whose deptName is "header" become letter rows and the rest become
 * clickable department rows. On every scroll, onScroll hands the first visible position to the
 * list's controlPinnedHeader. The PinnedHeaderAdapter methods here report the header state for a
 * position and write its letter into the header view. Section boundaries come from comparing each
 * item's first letter with the next one, so the data must already be sorted by pinyin.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.PinnedHeaderListView;
import com.dalroro.healthy.bean.AppointmentDepartmentBean;

import java.util.List;
import java.util.Locale;

public class AppointmentDepartmentAdapter  extends BaseListAdapter<AppointmentDepartmentBean> implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * Left empty because only the scroll position matters for the pinned header, not the scroll
     * state.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView has a pinned header to update; any other list passed in is
        // ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
        }
    }
    
    public AppointmentDepartmentAdapter(Context c, List<AppointmentDepartmentBean> list) {
        super(c, list);
    }
    
    /**
     * 判断当前要显示的Item是否应该是一个新的Section,也就是说是否是字母发送改变了
     */
    private boolean isNewSection(int position) {
        //当前data对象
        AppointmentDepartmentBean entity = getItem(position);
        //下一个data对象（为了获取下一个对象首字母与当前首字母比较）
        AppointmentDepartmentBean nextEntity = getItem(position + 1);

        // Both the item and its successor are needed, and a missing one counts as no section
        // change. Example: pinyin "anzhen" followed by "beijing" compares "A" with "B" and returns
        // true.
        if (entity != null && nextEntity != null) {
            //取当前data首字母
            String firstLetter = entity.pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
            //取下一个data首字母
            String nextFirstLetter = nextEntity.pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
            //首字母不相同，返回是新的字母
            if (firstLetter != null && nextFirstLetter != null) {
                if (!firstLetter.equals(nextFirstLetter)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }
    
    /**
     * A negative position is treated like an empty list. Otherwise the state depends only on
     * whether the item at position is the last one with its first letter.
     */
    @Override
    public int getPinnedHeaderState (int position) {
        //getCount()获得总数量
        if (getCount() == 0 || position < 0) {
            return 0; // 隐藏头部
        }

        if (isNewSection(position)) {
            return 2; // 头部被推上
        }

        return 1; // 显示头部
    }

    @Override
    public void configurePinnedHeader (View header, int position, int alpha) {

        // The letter comes from the item at position, upper-cased with the default locale, so
        // "zhongyi" shows "Z".
        String bucket = getItem(position).pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
        if (!TextUtils.isEmpty(bucket)) {
            TextView letterTv = (TextView) header.findViewById(R.id.letter);
            letterTv.setText(bucket);
           
        }
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {

        AppointmentDepartmentBean entity = getItem(position);

        // getViewTypeCount reports 2, so ListView only recycles a convertView of the same type,
        // and a reused view already has the matching layout.
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.layout_choose_department, parent,false);
                }
                // Department rows register a click on item_body with the bean and tag 0; header
                // rows get no click handler.
                setText(convertView, R.id.appointment_department, entity.deptName);
                setOnClick(ViewFinder.findViewCached(convertView, R.id.item_body), entity, 0);
                break;
            case 1:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.layout_appointment_list_adpter_header, parent,false);
                }
                // Header rows show the whole pinyin field as their label, so a header bean carries
                // its letter text in pinyin.
                setText(convertView, R.id.letter, entity.pinyin);
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount () {
        // Type 0 is a department row and type 1 a letter header; ListView expects types in the
        // range 0 to count-1.
        return 2;
    }

    @Override
    public int getItemViewType (int position) {
        // Only a deptName of exactly "header" makes a header row; every other value, including
        // null, is a department row.
        return ("header".equals(getItem(position).deptName)) ? 1 : 0;
    }

  

}
