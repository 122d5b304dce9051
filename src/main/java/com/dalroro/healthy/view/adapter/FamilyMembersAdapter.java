/*
 * Shows each FamilyMembersBean as a row with its title as the name and its avatar image, falling
 * back to default_photo_jumin. Inflation happens only when no recycled view is supplied.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.FamilyMembersBean;

import java.util.List;

public class FamilyMembersAdapter extends BaseListAdapter<FamilyMembersBean> {
    public FamilyMembersAdapter(Context context, List<FamilyMembersBean> datas) {
        super(context, datas);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyMembersBean familyMembers = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_familymembers, parent, false);
        }
        ImageView head = (ImageView) ViewFinder.findViewCached(convertView, R.id.youHeads);
        TextView name = (TextView) ViewFinder.findViewCached(convertView, R.id.names);
        TextView grxingge=(TextView) ViewFinder.findViewCached(convertView,R.id.appellation);
        name.setText(familyMembers.title);

        // loadImage comes from BaseListAdapter; the drawable id is the fallback used when the
        // avatar URL gives no image.
        loadImage(familyMembers.avatar, head, R.drawable.default_photo_jumin);

        return convertView;
    }
}
