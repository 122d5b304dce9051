/*
 * Lists FirstSubsequentVisit items, each showing its group comment in the cancel view. That same
 * view is the click target, carrying the item and the fixed int 1 as its payload.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.FirstSubsequentVisit;

import java.util.List;

/**
 * 群待回复
 */
public class GroupCommentAdapter extends BaseListAdapter<FirstSubsequentVisit> {
    public GroupCommentAdapter(Context context, List<FirstSubsequentVisit> datas) {
        super(context, datas);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FirstSubsequentVisit item = getItem(position);
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.activity_ghw_dialog_item, parent, false);

        // setText from the base adapter locates the view by id within this row.
        setText(convertView, R.id.cancel, item.getGroupComment());
        View pad_cancel = ViewFinder.findViewCached(convertView, R.id.cancel);
        setOnClick(pad_cancel, item,1);

        return convertView;
    }
}
