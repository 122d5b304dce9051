/*
 * Collects photos of the front and back of an ID card, compresses each one, and passes it to a
 * CardPresenter before submitting both. chooseTop records which slot the picker is filling. It
 * must be set in onClick before the picker dialog opens, because the presenter callback in
 * onActivityResult reads it to decide where the returned path goes. When an AuthRealnameBean
 * arrives under key1, submit runs operation 2 with the bean, both paths and the user id; otherwise
 * it runs operation 1 with only the two paths.
 */
package com.dalroro.healthy.view.user.card;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AuthRealnameBean;
import com.dalroro.healthy.utils.photopicker.MultiPhotoPicker;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;

import java.io.Serializable;

/**
 * 申请健康卡
 */
public class ApplyCardActivity extends BaseActivity implements
		OnClickListener {
	BasePresenter presenter;
	/**
	 * True while the front slot is being filled, false for the back slot.
	 */
	private boolean chooseTop;
	/**
	 * Both this path and bottomImage must be non-empty before submit sends anything.
	 */
	private String topImage;
	private String bottomImage;

	private AuthRealnameBean realnameInfo;
	/**
	 * Read from key2 and defaults to 0 when absent; only operation 2 sends it.
	 */
	private long userId;

	private void initViews() {
		onCreateBack();
		setTitleStr(realnameInfo != null ? "上传身份证" : "申请健康卡");

		$(R.id.card_top, this);
		$(R.id.card_bottom, this);
		$(R.id.card_submit, this);

		// Sets both preview boxes to half the screen width, so a 1080 px wide screen gives 540 px
		// tall boxes.
		$(R.id.card_top).getLayoutParams().height=(int) (getScreenWidth(context)*0.5);
		$(R.id.card_bottom).getLayoutParams().height=(int) (getScreenWidth(context)*0.5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 4099 is handled whatever the result code is; request 4098 is handled only when
		// it returns RESULT_OK.
		if (requestCode == 4099
				|| (requestCode == 4098 && resultCode == RESULT_OK)) {
			String imgPath = MultiPhotoPicker.getPickerImagePath(this,
					requestCode, data);

			final BitmapFactory.Options options = new BitmapFactory.Options();
			BitmapFactory.decodeFile(imgPath, options);
			// An image wider or taller than the screen gets type 1, anything else gets type 2; for
			// example, 4000×3000 on a 1080×1920 screen exceeds the width, so it gets type 1.
			int type;
			if (options.outWidth > getScreenWidth(context)
					|| options.outHeight > getScreenHeight(context))
				type = 1;// 大图
			else
				type = 2;// 小图

			imgPath = BitmapUtils.compressImage(imgPath, "", type);
			// If compression returns an empty path, nothing is sent and the slot keeps its earlier
			// image.
			if (!TextUtils.isEmpty(imgPath)) {
				presenter.Execute(0,
						new ResultCallback() {

							@Override
							public void onResult(int requestCode, Object... params) {
								// The presenter returns the path to use as its first parameter;
								// that path is stored and then shown in the chosen box, stretched
								// to fit.
								String filePath = (String) params[0];
								if (chooseTop) {
									topImage = filePath;
									ImageView imageView = (ImageView) $(R.id.card_top);
									imageView.setScaleType(ScaleType.FIT_XY);
									loadImage(filePath, imageView, false, 0, null);
								} else {
									bottomImage = filePath;
									ImageView imageView = (ImageView) $(R.id.card_bottom);
									imageView.setScaleType(ScaleType.FIT_XY);
									loadImage(filePath, imageView, false, 0, null);
								}
							}
						}, imgPath);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_top:
			if (isClick(v)) {
				chooseTop = true;
				MultiPhotoPicker.SingleChooseAlertDialog(this);
			}

			break;
		case R.id.card_bottom:
			if (isClick(v)) {
				chooseTop = false;
				MultiPhotoPicker.SingleChooseAlertDialog(this);
			}
			break;

		case R.id.card_submit:
			if (isClick(v)) {
				// Checks the front before the back, so at most one toast is shown per tap.
				if (TextUtils.isEmpty(topImage)) {
					showToast("请上传身份证正面");
					return;
				}
				if (TextUtils.isEmpty(bottomImage)) {
					showToast("请上传身份证背面");
					return;
				}
				if (realnameInfo != null)
					presenter.Execute(2, null,
							realnameInfo, topImage, bottomImage, userId);
				else
					presenter.Execute(1, null, topImage,
							bottomImage);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_card);
		presenter = new CardPresenter(this);

		// The instanceof test leaves realnameInfo null when the extra is missing or of another
		// type, which selects the apply-card title and operation 1.
		Serializable obj = getIntent().getSerializableExtra("key1");
		if (obj instanceof AuthRealnameBean)
			realnameInfo = (AuthRealnameBean) obj;
		userId = getIntent().getLongExtra("key2", 0);
		
		initViews();
	}

}
