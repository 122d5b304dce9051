/*
 * Lists patient ID card types as single rows labelled with each type's property name; tapping a
 * row reports the chosen CardType with tag 1.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.PatientIdCard.CardType;

import java.util.List;

public class CardTypeAdapter extends BaseListAdapter<CardType> {

    public CardTypeAdapter(Context c, List<CardType> list) {
        super(c, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardType bean = getItem( position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_ghw_dialog_item,
                    parent, false);
        }
        // The view with id cancel serves as both the label and the click target.
        setText(convertView, R.id.cancel, bean.getPropName());
        
        setOnClick( ViewFinder.findViewCached( convertView, R.id.cancel), bean, 1);

        return convertView;
    }

}
