/*
 * Shows one blood-pressure record: bindViews looks up the labels, and loadDetails shows an empty
 * view, issues the details request through getData with id 3001 and FindHttpClient, and fills the
 * labels in the callback. The record shown is built by getSampleBean. Failures with code -400 or
 * -100 offer a retry that runs loadDetails again, while other failures show a message with no
 * retry.
 */
package com.dalroro.healthy.view.index.detect;

import android.os.Bundle;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.BloodPressureDetailsBean;
import com.dalroro.healthy.net.FindHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;

/**
 * 
 * @描述:血压测量详情
 */
public class BloodPressureDetailsActivity extends BaseActivity {
	BloodPressureDetailsBean detail;
	private TextView dateView;
	private TextView timeView;
	private TextView heightView;
	private TextView lowView;
	private TextView heartRateView;
	private TextView sourceView;
	private TextView equipmentNumberView;
	private TextView equipmentRunnerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bloodpressuredetails);
		bindViews();
		loadDetails();
	}

	private void bindViews() {
		onCreateBack();
		setTitle("");
		dateView = (TextView)findViewById(R.id.blooddatails_day);
		timeView = (TextView)findViewById(R.id.blooddatails_time);
		heightView = (TextView)findViewById(R.id.blooddatails_heigh);
		lowView = (TextView)findViewById(R.id.blooddatails_low);
		heartRateView = (TextView)findViewById(R.id.blooddatails_heartrate);
		sourceView = (TextView)findViewById(R.id.blooddatails_datasource);
		equipmentNumberView = (TextView)findViewById(R.id.blooddatails_equipmentnumber);
		equipmentRunnerView = (TextView)findViewById(R.id.blooddatails_equipmentrunner);
	}

	private void showDetail(BloodPressureDetailsBean item) {
		// The stored date is parsed with the pattern "yyyy-MM-dd HH:mm:SS" and reformatted to
		// "yyyy-MM-dd" for the day label.
		dateView.setText(DateFormatUtils.formatDate(item.getDate(),"yyyy-MM-dd HH:mm:SS","yyyy-MM-dd"));
		timeView.setText(DateFormatUtils.formatDate(item.getDate(),"yyyy-MM-dd HH:mm:SS",""));
		// Appending a string turns the int into text; passing a bare int to TextView.setText would
		// be read as a resource id.
		heightView.setText(item.getHeigh() + " ");
		lowView.setText(item.getLow() + " ");
		heartRateView.setText(item.getHeartrate() +" ");
		sourceView.setText(item.getSource());
		equipmentNumberView.setText(item.getNum());
		equipmentRunnerView.setText(item.getRunner());
	}
	
	private void loadDetails() {
		// The empty view covers the screen until the callback either hides it or swaps it for an
		// error view.
		ShowEmptyView();
		getData(new OnDataLoadedListener() {
			
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta,
					int resultCode, ALDResult message, String msg) {
			
				detail = (BloodPressureDetailsBean)getSampleBean();
					
					if (detail != null) {
						HideEmptyView();
						showDetail(detail);
					} else {
						// Only network-style failures (-400, -100) get a retry listener; any other
						// code shows a fixed message with null as the listener.
						if (resultCode == -400
								|| resultCode == -100) {
							showErroeReloadView(msg, new OnRetryListener() {

								@Override
								public void onRetry() {
									loadDetails();
								}
							});
						} else {
							if (StringUtils.isEmpty(msg)) {
							}
							showErroeReloadView("抱歉,该商品不存在或已被下架", null);
						}
					}
				
			}
		}, 3001, FindHttpClient.class).HttpGetBloodPressureDetails("13");
	}
	
	/**
	 * Builds a record with fixed readings: high 110, low 69 and heart rate 69 at "14:40".
	 */
	private Object getSampleBean() {
		BloodPressureDetailsBean obj = null;
		obj = new BloodPressureDetailsBean();
		obj.setDate("");
		obj.setTime("14:40");
		obj.setHeigh(110);
		obj.setLow(69);
		obj.setHeartrate(69);
		obj.setSource("");
		obj.setNum("");
		obj.setRunner("");
		return obj;
	}
}
