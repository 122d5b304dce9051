/*
 * Grid adapter for the gallery screen that shows PhotoBean thumbnails, each one third of the
 * screen width. In single mode a tap reports the bean through OnSelect with a count of 1. In multi
 * mode a tap opens PreviewActivity with the whole list, and the check icon toggles isSelected
 * against a limit and reports the new count. mSelectedCount is kept in step with the beans' flags
 * by the click handlers and by select/unSelect, and each count update is pushed to the host, which
 * must be an AblumDetailActivity.
 */
package com.dalroro.healthy.utils.photopicker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.bean.PhotoBean;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.io.Serializable;
import java.util.List;

public class PhotoAdapter extends BaseListAdapter<PhotoBean> {
    private OnSelect mOnSelect;
    private int mSelectedCount;
    private int type = MultiPhotoPicker.SELECT_PIC;
    private int max_multi_select = MultiPhotoPicker.MAX_MULTI_SELECT;
    /**
     * Cell side = (screen width − 2 × 1dp) / 3. For example, a 1080px screen with 1dp = 3px gives
     * (1080 − 6) / 3 = 358px.
     */
    private int imgMaxWidth;

    public PhotoAdapter(Context context, List<PhotoBean> list, int type, int max) {
        super(context, list);
        this.type = type;
        this.max_multi_select = max;
        imgMaxWidth=(BitmapUtils.getScreenWidth(mContext)-Utils.dip2px(mContext,1)*2)/3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhotoBean bean = getItem(position);
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.adapter_ablum_detail, parent, false);

        final ImageView img = (ImageView) ViewFinder.findViewCached(convertView, R.id.img);
        // The size is set on every bind because convertView may be a recycled cell.
        img.getLayoutParams().height=imgMaxWidth;
        img.getLayoutParams().width=imgMaxWidth;
        loadImage(bean.imagePath, img, R.drawable.pic, imgMaxWidth);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == MultiPhotoPicker.MULTI_SELECT_PIC) {
                    // setTransitionName exists only from Lollipop on, so the shared-element name
                    // is set only there.
                    if (ApiUtils.isLolinpop()) {
                        img.setTransitionName(bean.imagePath);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key1", (Serializable) getAllList());
                    // Remembered so the host can read it through getclickPosition when the preview
                    // (request code 101) returns.
                    clickPosition = position;
                    bundle.putInt("key2", position);
                    bundle.putInt("key6", max_multi_select);
                    IntentHelper.openClassTransition(mContext, PreviewActivity.class, img, bean.imagePath, bundle, 101);

                } else if (type == MultiPhotoPicker.SELECT_PIC) {
                    if (mOnSelect != null)
                        mOnSelect.onSelected(bean, 1);
                }

            }
        });
        // The check icon and mask are shown and bound only in multi-select mode.
        if (type == MultiPhotoPicker.MULTI_SELECT_PIC) {
            final ImageView select = (ImageView) ViewFinder.findViewCached(convertView, R.id.selected);
            final View mask = ViewFinder.findViewCached(convertView, R.id.maskview);
            select.setVisibility(View.VISIBLE);
            mask.setVisibility(bean.isSelected ? View.VISIBLE : View.GONE);
            select.setImageResource(bean.isSelected ? R.drawable.oncheckcircle : R.drawable.nonecheckcircle);
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new selection is refused once the count reaches the limit, but deselecting
                    // is always allowed. With a limit of 9 and 9 selected, tapping a selected cell
                    // drops the count to 8, while tapping an unselected cell shows the limit
                    // toast.
                    if (mSelectedCount >= max_multi_select && !bean.isSelected) {
                        ((AblumDetailActivity) mContext).showToast(getString(R.string.atmost_choose) + max_multi_select + getString(R.string.str_zhang));
                    } else {
                        bean.isSelected = !bean.isSelected;
                        if (bean.isSelected) {
                            mask.setVisibility(View.VISIBLE);
                            mSelectedCount++;

                        } else {
                            mask.setVisibility(View.GONE);
                            mSelectedCount--;
                        }
                        setSelect(select, bean);
                    }
                }
            });
        }
        return convertView;
    }
    /**
     * Scales the icon on both axes from s to e over 200 ms; with type 0 it switches to the checked
     * image as the animation starts.
     */
    private void anim(final ImageView select, float s, float e, final int type) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(select,
                PropertyValuesHolder.ofFloat("scaleX", s, e), PropertyValuesHolder.ofFloat("scaleY", s, e)).setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (type == 0) {
                    select.setImageResource(R.drawable.oncheckcircle);
                }
            }
        });
        animator.start();

    }

    /**
     * Selecting animates the icon from 0.5 to 1.0, deselecting swaps the image at once, and the
     * listener then gets the bean and the updated count.
     */
    private void setSelect(ImageView select, PhotoBean bean) {
        if (bean.isSelected) {
            anim(select, 0.5f, 1.0f, 0);
        } else {
            select.setImageResource(R.drawable.nonecheckcircle);
        }
        if (mOnSelect != null) {
            mOnSelect.onSelected(bean, mSelectedCount);
        }

    }
    private int clickPosition;

    public void addOnSelect(OnSelect onSelect) {
        mOnSelect = onSelect;
    }

    public int getclickPosition() {
        return clickPosition;
    }

    public int getmSelectedCount() {
        return mSelectedCount;
    }

    /**
     * Clears every flag, then marks each given bean found in the adapter list by indexOf
     * (PhotoBean equality). The count is the size of arrayList even if some beans are not found,
     * and the grid is then redrawn.
     */
    public void select(List<PhotoBean> arrayList) {
        unSelect();
        int count = 0;
        if (!StringUtils.isEmpty(arrayList)) {
            count = arrayList.size();
            List<PhotoBean> cloneList = getAllList();
            for (PhotoBean bean : arrayList) {
                int index = cloneList.indexOf(bean);
                if (index != -1) {
                    getItem(index).isSelected = true;
                }
            }
        }
        setmSelectedCount(count);
        notifyDataSetChanged();

    }

    public void setmSelectedCount(int mSelectedCount) {
        // Also pushes the count to the host, so mContext must be an AblumDetailActivity.
        this.mSelectedCount = mSelectedCount;
        ((AblumDetailActivity) mContext).setCompleteText(mSelectedCount);

    }

    /**
     * Resets the count first, which updates the host, then clears the flags. It does not redraw;
     * select calls notifyDataSetChanged afterwards.
     */
    public void unSelect() {
        setmSelectedCount(0);
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isSelected) {
                getItem(i).isSelected = false;
            }
        }
    }

    /**
     * Receives the bean that was tapped or toggled and the selection count after the change, which
     * is always 1 in single mode.
     */
    public interface OnSelect {
        public void onSelected(PhotoBean item, int selectedCount);

    }
}
