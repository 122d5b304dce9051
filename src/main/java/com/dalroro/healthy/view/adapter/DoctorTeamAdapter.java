/*
 * Shows doctor-team members as rows of name, hospital and department, with no click handling.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DoctorTeamBean;

import java.util.List;

public class DoctorTeamAdapter extends BaseListAdapter<DoctorTeamBean> {
    public DoctorTeamAdapter(Context context, List<DoctorTeamBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_doctor_list,
                    parent, false);
        }
        DoctorTeamBean bean = getItem(position);
        // Null or empty fields become "", so a recycled row's earlier text is always overwritten.
        setText(convertView, R.id.name, TextUtils.isEmpty(bean.title) ? "" : bean.title);
        setText(convertView, R.id.hospital, TextUtils.isEmpty(bean.hospital) ? "" : bean.hospital);
        setText(convertView, R.id.section, TextUtils.isEmpty(bean.section) ? "" : bean.section);


        return convertView;
    }
}
