package com.dalroro.healthy.utils.photopicker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.view.TouchImageView;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.PhotoBean;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：多选图片的大图预览页
 * key1 图片列表，key2 起始位置，key6 最多可选几张
 * 点完成返回101，key5 为选中的图片；返回键返回RESULT_OK，key2 为当前位置
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {
    private List<PhotoBean> photoList;
    private int maxSelect;
    private int selectedCount;
    private ViewPager pager;
    private CheckBox selectBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        handleIntent();
        initUI();
    }

    @SuppressWarnings("unchecked")
    private void handleIntent() {
        Bundle bundle = getIntent().getExtras();
        int position = 0;
        if (bundle != null) {
            Object list = bundle.getSerializable("key1");
            if (list instanceof List) {
                photoList = (List<PhotoBean>) list;
            }
            position = bundle.getInt("key2", 0);
            maxSelect = bundle.getInt("key6", MultiPhotoPicker.MAX_MULTI_SELECT);
        }
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        selectedCount = 0;
        for (PhotoBean bean : photoList) {
            if (bean.isSelected) selectedCount++;
        }
        if (position < 0 || position >= photoList.size()) {
            position = 0;
        }
        getIntent().putExtra("key2", position);
    }

    private void initUI() {
        onCreateBack();
        selectBox = $(R.id.preview_select, this);
        $(R.id.confirm, this);
        pager = $(R.id.viewPager);
        pager.setAdapter(new PreviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        int position = getIntent().getIntExtra("key2", 0);
        pager.setCurrentItem(position, false);
        showPage(position);
        setCompleteText();
    }

    private void showPage(int position) {
        if (photoList.isEmpty()) {
            setTitle("0/0");
            selectBox.setEnabled(false);
            return;
        }
        setTitle((position + 1) + "/" + photoList.size());
        selectBox.setChecked(photoList.get(position).isSelected);
    }

    private void setCompleteText() {
        setText(R.id.confirm, getString(R.string.confirmSelected, selectedCount, maxSelect));
        $(R.id.confirm).setEnabled(selectedCount > 0);
    }

    /**
     * 选中或取消当前图片，超过上限时提示
     */
    private void toggleCurrent() {
        if (photoList.isEmpty()) return;
        PhotoBean bean = photoList.get(pager.getCurrentItem());
        if (!bean.isSelected && selectedCount >= maxSelect) {
            selectBox.setChecked(false);
            showToast(getString(R.string.atmost_choose) + maxSelect + getString(R.string.str_zhang));
            return;
        }
        bean.isSelected = !bean.isSelected;
        selectedCount += bean.isSelected ? 1 : -1;
        selectBox.setChecked(bean.isSelected);
        setCompleteText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_select:
                toggleCurrent();
                break;
            case R.id.confirm:
                ArrayList<PhotoBean> selected = new ArrayList<>();
                for (PhotoBean bean : photoList) {
                    if (bean.isSelected) selected.add(bean);
                }
                Intent intent = new Intent();
                intent.putExtra("key5", selected);
                intent.putExtra("key2", pager.getCurrentItem());
                setResult(101, intent);
                IntentHelper.finishCompat(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 返回相册页，带回当前位置供共享元素动画定位
        Intent intent = new Intent();
        intent.putExtra("key2", pager == null ? 0 : pager.getCurrentItem());
        setResult(RESULT_OK, intent);
        IntentHelper.finishCompat(this);
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoBean bean = photoList.get(position);
            TouchImageView imageView = new TouchImageView(context);
            if (ApiUtils.isLolinpop()) {
                imageView.setTransitionName(bean.imagePath);
            }
            Bitmap bitmap = null;
            try {
                bitmap = BitmapUtils.decodeFileToWidth(bean.imagePath, context, getScreenWidth(context));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.pic);
            }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
