/*
 * Runs one Bluetooth measurement screen for blood pressure, blood sugar or another reading, then
 * saves the result. onCreate reads the measure type from the intent, sets up the views for that
 * type and starts a BluetoothSurveying session. The session reports back as JSON with a "code":
 * negative codes move the UI between a connecting animation, a waiting animation and a failure
 * panel. Code 0 is parsed into monitorData, shown, and enables saving. uiHandler messages 1, 3 and
 * 4 drive the animated status text, and stopTicks clears them. startSurveying resets the flags
 * dataWaiting, connectFailed and measured for each new session.
 */
package com.dalroro.healthy.view.index.detect;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.widget.wheelView.WheelView;
import com.dalroro.healthy.widget.wheelView.adapters.WheelAdapter;
import com.midefen.equipment.BluetoothIdCardIndependent;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.operation.logic.BluetoothBingding;
import com.midefen.operation.logic.BluetoothDictionaryLoad;
import com.midefen.operation.logic.BluetoothLoopDialog;
import com.midefen.operation.logic.BluetoothLoopFilters;
import com.midefen.operation.logic.BluetoothLoopInfiniteDialog;
import com.midefen.operation.logic.BluetoothSurveying;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

import org.json.JSONObject;

/*
*
* 检测页
*
* */
public class DetectingActivity extends BaseActivity implements View.OnClickListener,
		BluetoothIdCardIndependent.OnBluetoothIdCardIndependentBack,
		BluetoothBingding.OnBlueToothBindMessage,BluetoothDictionaryLoad.OnBlueToothListReturn,
		BluetoothLoopDialog.OnBluetoothLoopBack,BluetoothLoopFilters.OnBluetoothLoopFilters,
		BluetoothLoopInfiniteDialog.OnBluetoothLoopInfiniteBack,BluetoothSurveying.OnBluetoothSurveyingBack{
	
	private LinearLayout linkFailLayout;//连接失败view
	private View resetButton;//重置
	private View saveButton;//保存
	private LinearLayout bloodPressureResult;//血压
	
	private ImageView linkImage;//显示连接状态图片
	private TextView linkState;//连接状态
	/**
	 * Read from intent extra "key1". It is compared both as 100/200 and as 0x64/0xC8, which are
	 * the same values. startSurveying passes 1 to the session only for 100 and passes 2 for every
	 * other type.
	 */
	private int measureType;//测量类型  血压（100）血糖（200）其他为体温

	private TextView systolicText;//收缩压
	private TextView diastolicText;//舒张压
	private TextView heartRateText;//心率
	private RelativeLayout bloodSugarModeLayout;//血糖提示
	
	private WheelView modeWheel;//测量模式下拉
	private LinearLayout bloodSugarResult;//血糖结果
	private TextView bloodSugarText;//血糖
	
	/**
	 * Null until the first code-0 reading arrives; each later successful reading replaces it with
	 * a new bean.
	 */
	private MonitorDataBean monitorData;
	/**
	 * Loaded from the cache by the session uid; its ecn and title are copied into every reading.
	 */
	private UsersBean user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detecting);
		loadIntentData();
		initViews();
		// loadIntentData must run first because initViews branches on measureType; startSurveying
		// runs last because its callbacks write into the views found here.
		startSurveying();
	}
	
	private void loadIntentData(){
		measureType = getIntent().getIntExtra("key1", 0);
		user =  CacheManager.getInstance().readCacheUserInfo(context,
				SessionData.getInstance(context).getUid());
	}

	private void initViews() {
		this.onCreateBack();
		
		linkState = (TextView) $(R.id.link_state);
		bloodPressureResult = (LinearLayout) $(R.id.bloodpressure_result);
		bloodSugarResult = (LinearLayout) $(R.id.bloodsugar_result);
		bloodSugarModeLayout = (RelativeLayout) $(R.id.bloodsugar_mode_layout);
		// 100 keeps the default blood-pressure layout. 200 hides that panel and shows the mode
		// wheel and the blood-sugar result instead.
		if(measureType==0x64){
			setTitleStr("血压测量");
		}else if(measureType==0xC8){
			setTitleStr("血糖测量");
			GONE(bloodPressureResult);
			VISIBLE(bloodSugarModeLayout);
			VISIBLE(bloodSugarResult);
			 modeWheel = (WheelView) findViewById(R.id.bloodsugar_mode);
			 // Wheel entries come from R.array.mode, and their order is read back by index through
			 // modeValues in getModeValue, so the two must stay aligned.
			 WheelAdapter modeAdapter = new WheelAdapter<String>(this, getResources().getStringArray(R.array.mode));
			 modeAdapter.setItemResource(R.layout.wheel_mytext_centered);
			 modeAdapter.setItemTextResource(R.id.text);
			 modeAdapter.setTextTypeface(Typeface.DEFAULT);
			 modeWheel.setViewAdapter(modeAdapter);
		}else{
			setTitleStr("体温");
		}
		
		// The three views fetched with this as the second argument are exactly the ids handled in
		// onClick.
		linkImage = (ImageView) $(R.id.link_img, this);
		linkFailLayout = (LinearLayout) findViewById(R.id.link_fail_layout);
		resetButton = $(R.id.detect_reset, this);
		saveButton =$(R.id.detect_save, this);
		systolicText =(TextView) findViewById(R.id.detect_systolic);
		diastolicText =(TextView) findViewById(R.id.detect_diastolic);
		heartRateText =(TextView) findViewById(R.id.detect_heart_rate);
		bloodSugarText= (TextView) findViewById(R.id.detect_boold_sugar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.detect_reset:
			if(isClick(v)){
				startSurveying();
			}
			break;
			
		case  R.id.detect_save:
			if(isClick(v)){
				saveData();
			}
			break;
			
		case  R.id.link_img:
			if(isClick(v)){
				retryConnect();
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Each run posts message 1, and case 1 posts this runnable again after 500 ms, so the
	 * connecting animation loops until the runnable is removed.
	 */
	private Runnable connectingTick = new Runnable() {
		@Override
		public void run() {
			uiHandler.sendEmptyMessage(1);
		}
	};
	
	private Runnable waitingTick = new Runnable() {
		@Override
		public void run() {
			uiHandler.sendEmptyMessage(3);
		}
	};
	
	/**
	 * dotIndex is shared by both animations and cycles 0..2: three ticks give "设备连接中." then ".."
	 * then "...", and the fourth tick wraps back to ".".
	 */
	private final String[] dots = { ".", "..", "..." };
	private Handler uiHandler = new Handler(new Handler.Callback() {
		private int dotIndex;
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (dotIndex == 3) {
					dotIndex = 0;
				}
				String text = "设备连接中" + dots[dotIndex];
				linkState.setText(text);
				dotIndex++;
				// This self-rescheduling is the only thing that keeps the loop alive;
				// startWaitingData and stopTicks end it by removing connectingTick.
				uiHandler.postDelayed(connectingTick, 500);
				break;
			case 3:
				if (dotIndex == 3) {
					dotIndex = 0;
				}
				String text1 = "等待数据传输" + dots[dotIndex];
				linkState.setText(text1);
				dotIndex++;
				uiHandler.postDelayed(waitingTick, 500);
				break;
			// Sent after a successful reading. It re-enables reset and save, which startConnecting
			// disabled, and stops both animations.
			case 4:
				resetButton.setEnabled(true);
				saveButton.setEnabled(true);
				linkState.setText("测量成功");
				stopTicks();
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	
	/**
	 * Locks both buttons and the retry image so nothing can be saved until message 4 unlocks them.
	 */
	private void startConnecting() {
		linkImage.setEnabled(false);
		resetButton.setEnabled(false);
		saveButton.setEnabled(false);
		uiHandler.sendEmptyMessage(1);
	}

	/**
	 * Code -4 can arrive more than once. The flag lets only the first one switch animations, so
	 * repeated codes don't start extra waiting loops ticking in parallel.
	 */
	private void startWaitingData() {
		if (!dataWaiting) {
			dataWaiting = true;
			uiHandler.removeCallbacks(connectingTick);
			uiHandler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Removing only the runnables would leave a queued message 1 or 3 that posts its runnable
	 * again, so the queued messages are cleared too.
	 */
	private void stopTicks() {
		uiHandler.removeCallbacks(connectingTick);
		uiHandler.removeCallbacks(waitingTick);
		uiHandler.removeMessages(3);
		uiHandler.removeMessages(1);
		uiHandler.removeMessages(4);
	}
	
	private int failCode;
	private boolean dataWaiting;
	private boolean connectFailed;
	private boolean measured;
	BluetoothSurveying surveying;
	
	/**
	 * Clearing the flags lets a fresh session show the failure panel again and accept -4 again.
	 * The session object is created once and then reused.
	 */
	private void startSurveying() {
		dataWaiting = false;
		connectFailed = false;
		measured = false;
        if (surveying == null)
        	surveying = new BluetoothSurveying(this);
        if(measureType==100){
        	surveying.onCreate(DetectingActivity.this, 1);
        }else{
        	surveying.onCreate(DetectingActivity.this, 2);
        }
        
	}
	
	/**
	 * Several failure codes can arrive for one attempt; connectFailed makes this run once. The
	 * link image is enabled as the retry control.
	 */
	public void showConnectFailed() {
		if (!connectFailed) {
			connectFailed = true;
			linkImage.setEnabled(true);
			linkState.setVisibility(View.GONE);
			linkFailLayout.setVisibility(View.VISIBLE);
			resetButton.setEnabled(false);
			saveButton.setEnabled(false);
			stopTicks();
		}
	}
	
	/**
	 * Restores the status text hidden by showConnectFailed before starting over; startSurveying
	 * clears connectFailed.
	 */
	public void retryConnect() {
		linkState.setVisibility(View.VISIBLE);
		linkFailLayout.setVisibility(View.GONE);
		startSurveying();
	}
	
	/**
	 * Indexed by wheel position; for example, position 2 gives 21. modeWheel exists only for type
	 * 200, which is the only case in which saveData calls this.
	 */
	public int[] modeValues={10,20,21,22};
	public int getModeValue(){
		int curr = modeWheel.getCurrentItem();
		int mode = modeValues[curr];
		return mode;
	}

	@Override
	public void onDestroy() {
		// Animation loops are stopped before the session is torn down, so no pending tick touches
		// the views after destruction.
		stopTicks();
		if (surveying != null) {
			surveying.onDestroy();
		}
		super.onDestroy();
	}
	
	private void showRecord(MonitorDataBean bean) {
		if (measureType == 100) {
			systolicText.setText("" + bean.sbp);
			diastolicText.setText("" + bean.dbp);
			heartRateText.setText("" + bean.pulse);
		} else {
			// Every type other than 100 writes bg here.
			bloodSugarText.setText(bean.bg);
		}
	}
	
	BluetoothBingding bindingHelper;
	
	public void startBinding() {
		// Created lazily on the first binding request and reused afterwards.
		if (bindingHelper == null) {
			bindingHelper = new BluetoothBingding(this);
		}
         bindingHelper.onCreate(DetectingActivity.this);
	}
	
	@Override
	public void onBlueToothBindMessage(int code, String data) {
		// Code 1 means the device is already bound to someone else (as the toast says). Any other
		// code parses the JSON, toasts on success, and restarts surveying in either case.
		if(code == 1){
			showToast("该设备已被绑定，请联系管理员解绑");
		}else{
			JSONObject jdata = JsonUtils.parse(data);
			int _code = JsonUtils.getInt(jdata, "code");
			if(_code == 0){
				showToast("您已绑定成功,请点击重新连接");
			}
			startSurveying();
		}
	}

	@Override
	public void onBluetoothSurveyingDataBack(String data) {
		Log.e("data", data);
		// The payload is JSON with "code" and "message". Non-zero codes only change UI state: -2
		// shows connecting plus a toast, -4 shows waiting, -5 and -7 show failure, -8 shows a
		// toast, and other codes are just logged.
		JSONObject jdata = JsonUtils.parse(data);
		int code = JsonUtils.getInt(jdata, "code");
		String message = JsonUtils.getString(jdata, "message");
		if (code != 0) {
		 switch (code) {
		case -6:	
			// After a reading succeeds, a -6 is ignored, so the shown result and the enabled
			// buttons are not replaced by the failure panel.
			if(!measured){
				showConnectFailed();
			}
			break;
		case -5:
		case -7:	
			showConnectFailed();
			break;	
		case -4:
			startWaitingData();
			break;
		case -2:
			startConnecting();
			showToast(message);
			break;
		case -8:
			showToast(message);
			break;
		default:
			break;
		 }
			Log.e("code", code+"--code");
			Log.e("message", message+"--message");
		} else {
			measured = true;
			monitorData = new MonitorDataBean();
			if(measureType==100){
				// The anonymous TypeToken keeps the generic argument, so Gson fills data as BP
				// rather than a raw map.
				BluetoothData<BP> b = new Gson().fromJson(data,
						new TypeToken<BluetoothData<BP>>() {}.getType());
				BP bp = b.getData();
				monitorData.category=100;
				monitorData.sbp=bp.getSbp();
				monitorData.dbp=bp.getDbp();
				monitorData.pulse=bp.getPulse();
			}else{
				BluetoothData<BG> b = new Gson().fromJson(data,
						new TypeToken<BluetoothData<BG>>() {}.getType());
				BG bg = b.getData();
				monitorData.category=200;
				monitorData.bg=bg.getBg();
			}
			monitorData.meter_source=10;
			monitorData.meter_type=10;
			// The timestamp is taken from the phone's clock when the reading arrives; source and
			// type are always 10.
			monitorData.meter_date=DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
			monitorData.ecn=user.ecn;
			monitorData.title=user.title;
			showRecord(monitorData);
			// Sent as message 4 so the button and status changes go through the same handler that
			// runs the animations.
			uiHandler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onBluetoothSurveyingFailed(int type, String msg) {
		// Failure work is posted to uiHandler, which was built on the creating thread's looper.
		// Codes other than -1, 2 and -2 are only recorded in failCode.
		failCode = type;
		switch (failCode) {
		case -1:
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					// -1 shows failure and also starts the binding flow, whose callback restarts
					// surveying.
					showConnectFailed();
					startBinding();
				}
			});
			break;	
		case 2:
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					showConnectFailed();
				}
			});
			break;	
		case -2:
			showToast(msg);
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					showConnectFailed();
				}
			});
			break;
		}
	}
	
	public void saveData(){
		// bg_type is set only for blood sugar, from the current wheel position.
		if(monitorData!=null&&measureType==0xC8){
			monitorData.bg_type=getModeValue();
		}
		IndexHttpClient client = getData(new OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient sender, AldHttpRequest.ResponseMeta responseMeta,
					int actionId, ALDResult result, String reason) {
				// actionId 1 is success. The server's id is stored on the bean, the bean is
				// broadcast, and the screen closes. -400 and -100 are reported as network errors.
				if (actionId == 1) {
					showToast("保存成功");
					String id = result.getObj()+"";
					monitorData.id=id;
					Intent intent = new Intent();
					// setPackage limits the broadcast to receivers inside this app's own package.
					intent.setPackage(getPackageName());
					intent.setAction("bloodpressurelist");
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", monitorData);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
					finish();
				} else if (actionId == -400
						|| actionId == -100) {
					showToast("网络异常~");
				} else {
					showToast("保存失败");
				}
			}
		}, 5040, IndexHttpClient.class);
		client.HttpMonitorDataModify(monitorData);
	}

	/****************************************未使用************************************************/
	
	@Override
	public void onBluetoothIdCardIndependentBack(String arg0, int arg1) {}

	@Override
	public void onBluetoothLoopFiltersBack(String arg0, int arg1) {}

	@Override
	public void onBluetoothLoopDataBack(String arg0, int arg1) {}

	@Override
	public void onBluetoothLoopInfiniteDataBack(String arg0, int arg1) {}

	@Override
	public void onBlueToothListReturn(String arg0) {}

}
