/*
 * Shows one service record from the intent extra key1, with its evaluation and up to six images.
 * bindRecord fills the views from record. It runs at start and again after AppraiseActivity
 * returns RESULT_OK, once the returned evaluation fields have been copied into record. The
 * evaluated flag set at that point makes finish return RESULT_OK, which tells the list screen to
 * reload.
 */
package com.dalroro.healthy.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ServiceRecordBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.ImageActivity;
import com.dalroro.healthy.view.index.AppraiseActivity;
import com.dalroro.android.common.utils.StringUtils;

public class ServiceRecordDetialAct extends BaseActivity implements View.OnClickListener {

	private ServiceRecordBean record;

	private void bindRecord() {
		// If the extra is missing, every view keeps its inflated state.
		if (record != null) {
			String createTime = record.createTime;
			setText(R.id.create_time, "服务时间：" + (createTime.length() > 10 ? createTime.substring(0, 10) : createTime));
			setText(R.id.details, "服务记录：" + record.details);
			setText(R.id.ename, "服务对象：" + record.ename);
			setText(R.id.item_title, record.itemTitle);
			setText(R.id.package_title, "服  务  包：" + record.packageTitle);
			setText(R.id.servant_name, "服  务  人：" + record.servantName);
			View commentView = $(R.id.item_comment, this);
			// The comment button shows only for evaluationState 0 and the comment block only for
			// 1, so any other value hides both.
			int visibility = (record.evaluationState == 0)? View.VISIBLE: View.GONE;
			commentView.setVisibility(visibility);
			if(record.evaluationState==1){
				VISIBLE(new int[]{R.id.comment_layout,R.id.comment_layout_divider});
				String evaluationTime = DateFormatUtils.formatDate(record.evaluationTime, "yyyy-MM-dd");
				setText(R.id.comment_time, evaluationTime);
				setText(R.id.comment_content, record.content);
				RatingBar ratingBar1 = (RatingBar) $(R.id.ratingBar1);
				ratingBar1.setEnabled(false);
				// evaluate becomes the star rating, which the user cannot change because the bar
				// is disabled.
				ratingBar1.setRating((float)(record.evaluate*1.0));
			}else{
				GONE(new int[]{R.id.comment_layout,R.id.comment_layout_divider});
			}
			int[] image_id = {R.id.image1,R.id.image2,R.id.image3,R.id.image4,R.id.image5,R.id.image6};
			
			ImageView[] imagesView  = {
			(ImageView) $(R.id.image1),
			(ImageView) $(R.id.image2),
			(ImageView) $(R.id.image3),
			(ImageView) $(R.id.image4),
			(ImageView) $(R.id.image5),
			(ImageView) $(R.id.image6)};
			// image is a comma-separated list. For example, "a,b,c" fills image1 to image3 and
			// leaves the other views as they were, and entries past the sixth are ignored. Each
			// thumbnail opens ImageActivity with its own URL, held in a final local for the
			// listener.
			if(!StringUtils.isEmpty(record.image)){
				String[] images = record.image.split(",");
				for (int i = 0; (i < images.length)&&(i<6); i++) {
					ImageView imageView = imagesView[i];
					imageView.setVisibility(View.VISIBLE);
					loadImage(images[i], imageView, false, R.drawable.pic, null);
					final String imageUrl = images[i];
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentHelper.openClass(ServiceRecordDetialAct.this.context, ImageActivity.class, imageUrl);
						}
					});
				}
			}
		}
	}

	private void initView() {
		setTitle("服务记录详情");
		onCreateBack();
		// Read before onCreate calls bindRecord.
		record = (ServiceRecordBean) getIntent().getSerializableExtra("key1");
		$(R.id.item_comment).setBackgroundResource(R.drawable.shape_theme_btn_no_rounded);
	}

	@Override
	public void finish() {
		// -1 is RESULT_OK, which makes ServiceRecordActivity refresh its list.
		if(evaluated){
			setResult(-1);
		}
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (-1 == resultCode) {
			evaluated = true;
			// Only evaluate, content and evaluationTime are copied back, and evaluationState is
			// forced to 1 so bindRecord shows the comment block and hides the button. If no record
			// comes back, bindRecord still runs on the unchanged record.
			ServiceRecordBean record = (ServiceRecordBean) data.getSerializableExtra("key1");
			if(record!=null){
				this.record.evaluate = record.evaluate;
				this.record.content = record.content;
				this.record.evaluationTime = record.evaluationTime;
				this.record.evaluationState = 1;
			}
			bindRecord();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_comment:
			Bundle params = new Bundle();
			params.putInt("key1", 2);
			params.putSerializable("key2", record);
			IntentHelper.openClassForResult(context, AppraiseActivity.class, 100, params);
		default:
			break;
		}
	}

	/**
	 * Set on the first RESULT_OK from AppraiseActivity and never cleared.
	 */
	boolean evaluated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_service_record_detial);
		initView();
		bindRecord();
	}
}
