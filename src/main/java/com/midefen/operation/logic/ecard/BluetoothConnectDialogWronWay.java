/*
 * A dialog that reads one Bluetooth device chosen by bluetoothType, shows its progress and reports
 * the JSON result. show() builds the device helper and, for most types, starts a ThreadShow ticker
 * that wakes every threadTime ms and posts to handlertime, which restarts the read on the UI
 * thread. Each device calls back into an On…Back method, which parses the JSON with Gson and hands
 * it to judgmentStandards. That method either passes a code-0 reading to mcallback and dismisses,
 * or picks the progress or error view through showPlayAnimation. The ticker and the result logic
 * share countdown, which show() sets, the ticker lowers and dismiss() zeroes.
 */
package com.midefen.operation.logic.ecard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.resources.R;
import com.midefen.equipment.BluetoothAnimalHeat;
import com.midefen.equipment.BluetoothBG;
import com.midefen.equipment.BluetoothBlood;
import com.midefen.equipment.BluetoothIDCard;
import com.midefen.equipment.BluetoothMLWeight;
import com.midefen.equipment.BluetoothMLWeight2;
import com.midefen.equipment.BluetoothMeiLenWeight;
import com.midefen.equipment.BluetoothSpo2;
import com.midefen.equipment.BluetoothWeight;
import com.midefen.equipment.SuccessTickView;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.PersonalInformation;
import com.midefen.model.Spo2;
import com.midefen.model.Weight;
import com.midefen.utils.OptAnimationLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

@SuppressLint("HandlerLeak")
/*
 * 1:血压 2:血糖 3:血氧 4:体重 10:体温 99:身份证
 */
public class BluetoothConnectDialogWronWay extends Dialog implements View.OnClickListener, BluetoothBlood.OnBPBack,
		BluetoothWeight.OnWeightBack, BluetoothSpo2.OnSpo2Back, BluetoothBG.OnBGBack, BluetoothIDCard.OnIDCardBack,
		BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothMLWeight2.OnMLWeightBack2,BluetoothMLWeight.OnMLWeightBack,BluetoothMeiLenWeight.OnMeiLenWeightBack{
	/**
	 * Picks both the device helper and the result rules; types 5 to 9 are accepted but start,
	 * restart and release nothing.
	 */
	private int bluetoothType = 0;
	/**
	 * The handler raises this to 9000 or 13000 and nothing resets it, so showing the same dialog
	 * again keeps the longer interval from its first tick on.
	 */
	private int threadTime = 3333;// 线程运行时间默认先3.333秒

	public boolean flag = true;
	private AnimationSet mSuccessLayoutAnimSet;
	/**
	 * These view references stay null until onCreate has run setView, which is why
	 * showPlayAnimation, playAnimation and restore check each one.
	 */
	private ProgressBar custom_image;
	private FrameLayout success_frame;
	private FrameLayout warning_frame;
	private TextView title_text;
	private SuccessTickView msuccessView;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;
	private Animation mSuccessBowAnim;

	private Context context;
	/**
	 * Only the type 4 weight helper is built with appContext; every other helper gets the dialog's
	 * context.
	 */
	private Context appContext;
	private OnBluetoothConnectBackWW mcallback;
	/**
	 * anim1 is played on the progress bar as it hides, and anim2 on the result frame as it
	 * appears.
	 */
	private Animation anim1;
	private Animation anim2;
	private String connectedDeviceName;//蓝牙的名字
	private String connectedDeviceAddress;//蓝牙的mac地址
	/**
	 * "0" sends type 4 through a direct BLE read and "1" through the countdown rule; it stays null
	 * when no informationHttp was given.
	 */
	private String bind;

	/**
	 * Only stores inputs and loads animations; the layout is inflated later in onCreate, so no
	 * view is touched here.
	 */
	public BluetoothConnectDialogWronWay(Context context, Context appContext,
			OnBluetoothConnectBackWW callback, int bluetoothType,
			BluetoothInformationHttp informationHttp) {
		super(context, R.style.alertDialogTheme2);
		this.bluetoothType = bluetoothType;
		this.context = context;
		this.appContext=appContext;
		if(informationHttp!=null){
			connectedDeviceName=informationHttp.getBtcode();
			connectedDeviceAddress=informationHttp.getDeviceaddress();
			this.bind=informationHttp.getBind();
		}
		mcallback = callback;
		// 加载动画
		mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(),
				R.anim.success_bow_roate);
		// The cast requires the success_mask_layout resource to have a set as its root; otherwise
		// it throws ClassCastException.
		mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader
				.loadAnimation(getContext(), R.anim.success_mask_layout);

		anim1 = AnimationUtils.loadAnimation(context, R.anim.alpha1);
		anim2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);
	}

	/**
	 * Non-null while a ticker exists; show() reuses it, and dismiss() clears it.
	 */
	private Thread thread;

	/**
	 * The ticker that repeats failed reads; it only posts messages and never touches views or
	 * device helpers itself.
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			// Each pass sleeps threadTime, counts countdown down and posts one tick. Any exception is
			// swallowed, so only countdown reaching 0 ends the loop. A dismiss() just after a sleep
			// ends can leave it at -1, which ends it too.
			while (countdown > 0) {
				try {
					Thread.sleep(threadTime);// 线程暂停threadTime，单位毫秒
					countdown--;
					// A fresh Message is built each pass because a queued message must not be
					// reused.
					Message message = new Message();
					message.what = 1;
					handlertime.sendMessage(message);// 发送消息
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 计时
	 */
	Handler handlertime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that built the dialog. Each tick restarts the device read for the
			// current type, so failed reads are retried until countdown runs out. A tick that
			// arrives after dismiss() restarts nothing.
			if (msg.what == 1 && isShowing()) {
				// Types 1, 2, 3 and 10 keep the 3.333 s interval, so with countdown at 9 the read
				// is repeated for about 9 × 3.333 ≈ 30 s.
				if (bluetoothType == 1) {
					flag = false;
					bluetoothBlood.onBPCreate();
				} else if (bluetoothType == 2) {
					flag = false;
					bluetoothBG.onBGCreate();
				} else if (bluetoothType == 3) {
					flag = false;
					bluetoothSpo2.onSpo2Create();
				} else if (bluetoothType == 4) {
					// Set before the read restarts, so every later sleep of this ticker lasts 9 s.
					threadTime = 9000;// 线程运行时间改为9秒
					bluetoothMeiLenWeight.onMLWeightCreate();
				} else if (bluetoothType == 5) {

				} else if (bluetoothType == 6) {

				} else if (bluetoothType == 7) {

				} else if (bluetoothType == 8) {

				} else if (bluetoothType == 9) {

				} else if (bluetoothType == 10) {
					flag = false;
					bluetoothAnimalHeat.onAnimalHeatCreate();
				} else if (bluetoothType == 99) {
					if (bluetoothIDCard != null) {
						// Set on the first tick, so the first wait is 3.333 s and, once this has
						// run, later waits are 13 s. With nine ticks that is roughly 3.3 + 8 × 13
						// ≈ 107 s.
						threadTime = 13000;// 线程运行时间改为13秒
						bluetoothIDCard.bluetoothCard();
					}
				}
			}
		}
	};

	/**
	 * Written by show(), the ticker and dismiss(), and read by judgmentStandards to decide whether
	 * a failure is final. The initial 3 is overwritten by show() before any ticker starts.
	 */
	int countdown = 3;// 时间控制

	@Override
	public void dismiss() {
		super.dismiss();
		// Zeroing countdown before the interrupt means the interrupted sleep's exception is caught
		// and the loop test then fails, ending the thread.
		countdown = 0;
		if (thread != null && thread.isAlive()) {
			thread.interrupt();// 中断线程
			System.out.println("关闭线程");
		}
		// Cleared also when the thread ended on its own, so the next show() starts a new one.
		thread = null;
		// Releases the helper for the current type. Types 5 to 9 and 99 have nothing released
		// here.
		switch (bluetoothType) {
		case 1:
			if (bluetoothBlood != null) {
				bluetoothBlood.onBpDestroy();

			}
			break;
		case 2:
			if (bluetoothBG != null) {
				bluetoothBG.onBGDestroy();
			}
			break;
		case 3:
			if (bluetoothSpo2 != null) {
				bluetoothSpo2.onSpo2Destroy();
			}
			break;
		case 4:
			// The type 4 helper is only built when bind is "0", so only then is there one to
			// release.
			if(bind.equals("0") && bluetoothMeiLenWeight != null){
				bluetoothMeiLenWeight.onMLWeightDestroy();
			}
			break;
		case 5:

			break;
		case 6:

			break;
		case 7:

			break;
		case 8:

			break;
		case 9:

			break;
		case 10:
			if (bluetoothAnimalHeat != null) {
				bluetoothAnimalHeat.onAnimalHeatDestroy();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectivity_bluetooth_dialog);
		setView();
	}

	@Override
	public void show() {
		// super.show() must come first so onCreate has set title_text before it is written below.
		super.show();
		// Nine ticks per showing; the value is also what judgmentStandards compares with 0.
		countdown = 9;// 时间控制
		title_text.setText("正在检测你的蓝牙设备");
		switch (bluetoothType) {
		case 1:
			// Each show() builds a new helper that replaces any earlier one of the same type.
			bluetoothBlood = new BluetoothBlood(context, this,connectedDeviceName,connectedDeviceAddress);
			// The null check keeps a repeated show() from starting a second ticker while one is
			// still set.
			if (thread == null) {
				thread = new Thread(new ThreadShow());
				thread.start();// 启动线程
			}
			break;
		case 2:
			bluetoothBG = new BluetoothBG(context, this,connectedDeviceName,connectedDeviceAddress);
			if (thread == null) {
				thread = new Thread(new ThreadShow());
				thread.start();// 启动线程
			}
			break;
		case 3:
			bluetoothSpo2 = new BluetoothSpo2(context, this,connectedDeviceName,connectedDeviceAddress);
			if (thread == null) {
				thread = new Thread(new ThreadShow());
				thread.start();// 启动线程
			}
			break;
		case 4:
			// Type 4 with bind "0" starts one BLE read and no ticker, so only device callbacks
			// change the view.
			if(bind.equals("0")){
				// Without Bluetooth LE support the error view is shown at once and no helper is
				// built.
				if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
					showPlayAnimation(2,"设备不支持蓝牙4.0");
				}else {
					bluetoothMeiLenWeight = new BluetoothMeiLenWeight(appContext, this,connectedDeviceName,connectedDeviceAddress);
					bluetoothMeiLenWeight.onMLWeightCreate();
				}
			}
			break;
		case 5:

			break;
		case 6:

			break;
		case 7:

			break;
		case 8:

			break;
		case 9:

			break;
		case 10:
			bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this,connectedDeviceName,connectedDeviceAddress);
			if (thread == null) {
				thread = new Thread(new ThreadShow());
				thread.start();// 启动线程
			}
			break;
		case 99:
			bluetoothIDCard = new BluetoothIDCard(context, this,connectedDeviceName,connectedDeviceAddress);
			if (thread == null) {
				thread = new Thread(new ThreadShow());
				thread.start();// 启动线程
			}
			title_text.setText("正在检测你的身份证信息");
			break;
		}
	}

	/**
	 * Receives the device's raw JSON text, unparsed, only for a reading whose code is 0.
	 */
	public interface OnBluetoothConnectBackWW {
		void onBluetoothConnectDataBackWW(String json);
	}

	/*
	 * =======血压=========
	 */
	private BluetoothBlood bluetoothBlood;
	/**
	 * Holds the most recent parsed reading from whichever callback ran last.
	 */
	private BluetoothData<?> bluetoothData;
	private BluetoothIDCard bluetoothIDCard;

	@Override
	public void onBlueToothBPBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<BP>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	private BluetoothSpo2 bluetoothSpo2;
	private BluetoothBG bluetoothBG;
	private BluetoothAnimalHeat bluetoothAnimalHeat;
	private BluetoothMeiLenWeight bluetoothMeiLenWeight;//美岭体汪4.0
	@Override
	public void onBlueToothWeightBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<Weight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);

	}

	@Override
	public void onBlueToothMeiLenWeightBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	@Override
	public void onBlueToothMLWeightBackBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	@Override
	public void onBlueToothMLWeightBackBack2(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	@Override
	public void onBlueToothSpo2Back(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<Spo2>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	@Override
	public void onBlueToothIDCardSet(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<PersonalInformation>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	@Override
	public void onBlueToothAnimalHeatHandlerBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<AnimalHeat>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	@Override
	public void onBlueToothBGBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<BG>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	/**
	 * 数据解析判断于回滚
	 * 
	 * @param data
	 * @param type
	 *            1:血压 2:血糖 3:血氧 4:体重 10:体温 97/98/99:其它
	 * @param json
	 */
	private void judgmentStandards(BluetoothData<?> data, int type, String json) {
		// Gson's fromJson yields null for empty input, which shows the connection error view.
		if (data != null) {
			// On success the callback gets the JSON first and dismiss() follows, which stops the
			// ticker and releases the helper.
			if (data.getCode() == 0) {
				mcallback.onBluetoothConnectDataBackWW(json);
				dismiss();
			} else {
				switch (type) {
				case 1:
					// For types 1, 2 and 10, codes -1, -2 and -4 keep the progress view and any
					// other code is an error. For example, -4 keeps progress and -3 shows the
					// warning frame.
					if (data.getCode() == -1) {
						showPlayAnimation(1, data.getMessage());
					} else if (data.getCode() == -2 || data.getCode() == -4) {
						showPlayAnimation(1, data.getMessage());
					} else {
						showPlayAnimation(2, data.getMessage());
					}
					break;
				case 2:
					if (data.getCode() == -1) {
						showPlayAnimation(1, data.getMessage());
					} else if (data.getCode() == -2 || data.getCode() == -4) {
						showPlayAnimation(1, data.getMessage());
					} else {
						showPlayAnimation(2, data.getMessage());
					}

					break;
				case 3:
					// For type 3, -1 always keeps progress, -2 depends on countdown, and anything
					// else is an error.
					if (data.getCode() == -1) {
						showPlayAnimation(1, data.getMessage());
					} else if (data.getCode() == -2) {
						// countdown is 0 once it has run out or the dialog was dismissed (-1 if the
						// dismiss came just as a sleep ended). Only at 0 is a failure shown as an
						// error; before that the progress view stays up.
						if (countdown == 0) {
							showPlayAnimation(2, data.getMessage());
						} else {
							showPlayAnimation(1, data.getMessage());
						}
					} else {
						showPlayAnimation(2, data.getMessage());
					}
					break;
				case 4:
					// With bind "1", any nonzero code is judged only by countdown, as for types 97
					// to 99.
					if(bind.equals("1")){
						if (countdown == 0) {
							showPlayAnimation(2, data.getMessage());
						} else {
							showPlayAnimation(1, data.getMessage());
						}
					}else if(bind.equals("0")){
						// With bind "0", codes -1 to -3 keep progress, -7 is an error, and any
						// other code leaves the view as it is.
						if(data.getCode() == -1 ||data.getCode() == -2|| data.getCode() == -3){
							showPlayAnimation(1, data.getMessage());
						}else if(data.getCode() == -7){
							showPlayAnimation(2, data.getMessage());
						}	
					}
					break;
				case 5:

					break;
				case 6:

					break;
				case 7:

					break;
				case 8:

					break;
				case 9:

					break;
				case 10:
					if (data.getCode() == -1) {
						showPlayAnimation(1, data.getMessage());
					} else if (data.getCode() == -2 || data.getCode() == -4) {
						showPlayAnimation(1, data.getMessage());
					} else {
						showPlayAnimation(2, data.getMessage());
					}
					break;
				case 98:
					// While ticks remain, the read is still being retried, so the failure message
					// only replaces the title text.
					if (countdown == 0) {
						showPlayAnimation(2, data.getMessage());
					} else {
						showPlayAnimation(1, data.getMessage());
					}
					break;
				case 97:
					if (countdown == 0) {
						showPlayAnimation(2, data.getMessage());
					} else {
						showPlayAnimation(1, data.getMessage());
					}
					break;
				case 99:
					if (countdown == 0) {
						showPlayAnimation(2, data.getMessage());
					} else {
						showPlayAnimation(1, data.getMessage());
					}
					break;
				}
			}
		} else {
			showPlayAnimation(2, "连接异常");
		}
	}

	/**
	 * 播放成功动画
	 **/
	private void playAnimation() {
		// Starts the tick drawing and the bow rotation on the right mask together.
		if (msuccessView != null) {
			msuccessView.startTickAnim();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.startAnimation(mSuccessBowAnim);
		}
	}

	/**
	 * 还原动画
	 */
	private void restore() {
		// Clears mask animations so a later success starts from a still view.
		if (mSuccessLeftMask != null) {
			mSuccessLeftMask.clearAnimation();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.clearAnimation();
		}
	}

	/**
	 * 初始化View
	 */
	private void setView() {
		// Success views are looked up inside success_frame, so success_frame must be in the
		// layout.
		title_text = (TextView) findViewById(R.id.title_text);
		custom_image = (ProgressBar) findViewById(R.id.custom_image);
		success_frame = (FrameLayout) findViewById(R.id.success_frame);
		warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
		msuccessView = (SuccessTickView) success_frame
				.findViewById(R.id.success_tick);
		mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
		mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
		// The only view given a click listener; see onClick.
		btn_sub = (TextView) findViewById(R.id.btn_sub);
		btn_sub.setOnClickListener(this);
	}

	/**
	 * 播放动画 1：进行 2：错误 3：成功
	 */
	private void showPlayAnimation(int type, String message) {
		// Type 1 shows progress, 2 shows the warning frame, and 3 shows the success frame and
		// plays the tick. Each branch sets the title to message.
		switch (type) {
		case 1:
			if (custom_image != null) {
				custom_image.setVisibility(View.VISIBLE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.setVisibility(View.GONE);
			}
			if (title_text != null) {
				title_text.setText(message);
			}
			// Progress and error views both clear any running success animation.
			restore();
			break;
		case 2:
			if (custom_image != null) {
				custom_image.startAnimation(anim1);
				custom_image.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.setVisibility(View.GONE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.VISIBLE);
				warning_frame.startAnimation(anim2);
			}
			if (title_text != null) {
				title_text.setText(message);
			}
			restore();
			break;
		case 3:
			if (custom_image != null) {
				custom_image.startAnimation(anim1);
				custom_image.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.startAnimation(anim2);
				success_frame.setVisibility(View.VISIBLE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.GONE);
			}
			if (title_text != null) {
				title_text.setText(message);
			}
			// Only the success branch starts the mask and tick animations.
			playAnimation();
			break;
		}
	}

	/**
	 * Bound in setView; clicking it dismisses the dialog.
	 */
	TextView btn_sub;

}
