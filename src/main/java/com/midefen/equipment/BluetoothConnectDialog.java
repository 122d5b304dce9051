/*
 * Runs one connection session with the Bluetooth measuring device or card reader chosen by
 * bluetoothType, and passes each JSON result from that device's driver to the caller. show()
 * builds the driver. Drivers for BLE devices get no ticks; the other types get a ThreadShow
 * countdown that posts up to nine ticks to handlertime, and each tick makes one connection attempt
 * on the handler's thread. Every driver reports through a callback that parses the JSON with Gson
 * for judgmentStandards, which closes the dialog on code 0 and otherwise picks the progress or
 * warning view. countdown and threadTime are shared by the countdown thread and the dialog's
 * methods; dismiss() zeroes countdown, interrupts the thread and releases the current driver.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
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

import com.app.resources.ResourceIds;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.PersonalInformation;
import com.midefen.model.Spo2;
import com.midefen.model.Weight;
import com.midefen.utils.MusicPlayer;
import com.midefen.utils.OptAnimationLoader;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 *  蓝牙连接提示对话框
 */
public class BluetoothConnectDialog extends Dialog implements
		View.OnClickListener, BluetoothAnimalHeat.OnAnimalHeatHandlerBack,
		BluetoothAnimalHeatBle.OnHeatDataBackListener, BluetoothBG.OnBGBack, BluetoothBloodLoop.OnBPLoopBack,
		BluetoothBloodLoopBle.OnBleBPDataBackListener, BluetoothHC.OnHCBack, BluetoothIDCard.OnIDCardBack,
		BluetoothMLWeight.OnMLWeightBack,BluetoothMLWeight2.OnMLWeightBack2,
		BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothSpo2.OnSpo2Back,
		BluetoothWeight.OnWeightBack {

	/**
	 * Gets every JSON string the drivers report, unchanged: both the final reading and each
	 * non-zero status. On code 0 it is called just before the dialog closes.
	 */
	public interface OnBluetoothConnectBack {
		/**
		 * 蓝牙数据返回
		 * 
		 * @param json
		 *            设备返回的json数据
		 */
		void onBluetoothConnectDataBack(String json);
	}

	public boolean flag = true;
	/**
	 * Chooses the driver in show(), the tick action in handlertime, the result rules in
	 * judgmentStandards and the release step in dismiss(). The shown code acts on 1 to 5, 10, 97,
	 * 98 and 99; 6 to 9 appear only in the handler, where they do nothing.
	 */
	private int bluetoothType = 0;
	private OnBluetoothConnectBack mcallback;
	private ProgressBar custom_image;
	private FrameLayout error_frame;
	private FrameLayout success_frame;
	private FrameLayout warning_frame;
	private BluetoothBloodLoop mBluetoothBloodLoop;
	private BluetoothHC mBluetoothHC;
	private SuccessTickView msuccessView;
	private BluetoothIDCard bluetoothIDCard;
	private BluetoothSpo2 bluetoothSpo2;
	private BluetoothBG bluetoothBG;
	private BluetoothWeight bluetoothWeight;
	private BluetoothMLWeight meilenWeight;
	private BluetoothMLWeight2 meilenWeight2;
	private BluetoothAnimalHeat bluetoothAnimalHeat;
	private BluetoothAnimalHeatBle bluetoothAnimalHeatBle;
	private Context context;
	private BluetoothListReturns bluetoothListReturns;
	private BluetoothData bluetoothData;
	private BluetoothMeiLenWeight bluetoothMeiLenWeight;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;
	private Animation mSuccessBowAnim;
	private AnimationSet mSuccessLayoutAnimSet;
	private Animation anim1, anim2;
	private Thread thread;
	/**
	 * Milliseconds ThreadShow sleeps before each tick. Type 4 ticks raise it to 9000 and type 99
	 * ticks to 13000. The change only affects a sleep that starts after the tick was handled, so
	 * at least the first wait of a session is 3333 ms. The raised value is not reset by show().
	 */
	private int threadTime = 3333;
	TextView btn_sub;
	/**
	 * Connection mode from the device record. "0" selects the BLE drivers in show() and dismiss()
	 * and the BLE code rules in judgmentStandards; other values select the classic drivers. It is
	 * forced to "0" when Utils.checkBleDevice accepts the address. Types 1, 4 and 10 read it with
	 * bind.equals, so they need device info.
	 */
	private String bind;
	private TextView title_text;
	private BluetoothBloodLoopBle bloodLoopBle;
	/**
	 * Device name and MAC address from the device record, passed to every driver that takes them;
	 * the type 4 tick also checks the name for "VScale".
	 */
	private String connectedDeviceName;
	private String connectedDeviceAddress;

	@SuppressLint("HandlerLeak")
	Handler handlertime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what == 1 is the only message ThreadShow sends. Each one is a single connection
			// attempt for the current bluetoothType, and types 6 to 9 make no attempt. A tick
			// that arrives after dismiss() makes none either.
			if (msg.what == 1 && isShowing()) {

				if (bluetoothType == 1) {
					flag=false;
					mBluetoothBloodLoop.onBPCreate();//血压仪连接
				} else if (bluetoothType == 2) {
					flag=false;
					bluetoothBG.onBGCreate();//血糖连接
				} else if (bluetoothType == 3) {
					flag=false;
					bluetoothSpo2.onSpo2Create();//血氧连接
				} else if (bluetoothType == 4) {
					// Lengthens the wait before later classic scale ticks; the attempt itself is
					// made below.
					threadTime=9000;
				// A classic scale's driver, made in show(), takes the tick whatever its name.
				if (bluetoothWeight == null && connectedDeviceName.contains("VScale")) {
					meilenWeight.onMLWeightCreate();//美兰称重连接
				}else {
					if(bluetoothWeight!=null)
						bluetoothWeight.bluetoothWeight();
				}
				} else if (bluetoothType == 5) {
					flag=false;
					mBluetoothHC.onHCCreate();
				} else if (bluetoothType == 6) {

				} else if (bluetoothType == 7) {

				} else if (bluetoothType == 8) {

				} else if (bluetoothType == 9) {

				} else if (bluetoothType ==10) {
					flag=false;
					bluetoothAnimalHeat.onAnimalHeatCreate();
				} else if (bluetoothType == 98) {
					meilenWeight.onMLWeightCreate();
				} else if (bluetoothType == 99) {// 身份证
					// Without a reader the tick is ignored and threadTime is left unchanged.
					if(bluetoothIDCard!=null){
						threadTime=13000;
						bluetoothIDCard.bluetoothCard();//身份证连接
					}
				}
			}
		}
	};

	// 剩余的定时连接次数，为0时倒计时线程结束
	int countdown = 1;

	/**
	 * 
	 * @param mcallback
	 *            蓝牙数据回调接口
	 * @param bluetoothType
	 *            仪器类型
	 * @param bluetoothInformationHttp
	 *            仪器设备信息
	 */
	public BluetoothConnectDialog(Context context,
			OnBluetoothConnectBack mcallback, int bluetoothType,
			BluetoothInformationHttp bluetoothInformationHttp) {
		// Uses the app's dialog theme; no views exist until onCreate runs.
		super(context, ResourceIds.Style.alertDialogTheme2);
		this.bluetoothType = bluetoothType;
		this.context = context;
		// Without device info the name, address and bind all stay null.
		if (bluetoothInformationHttp != null) {
			connectedDeviceName = bluetoothInformationHttp.getBtcode();
			connectedDeviceAddress = bluetoothInformationHttp
					.getDeviceaddress();
			// 检测为低功耗蓝牙设备时按4.0处理
			bind = bluetoothInformationHttp.getBind();
			// getRemoteDevice needs a valid MAC address string and throws IllegalArgumentException
			// otherwise, so a record with a bad address fails here in the constructor.
			if (Utils.checkBleDevice(BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(connectedDeviceAddress))) {
				bind = "0";
			}
		}
		this.mcallback = mcallback;
		// The success and fade animations are loaded once here and reused by every
		// showPlayAnimation call.
		mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(),
				ResourceIds.Anim.success_bow_roate);
		mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader
				.loadAnimation(getContext(), ResourceIds.Anim.success_mask_layout);
		anim1 = AnimationUtils.loadAnimation(context, ResourceIds.Anim.alpha1);// 淡出动画
		anim2 = AnimationUtils.loadAnimation(context, ResourceIds.Anim.alpha2);// 淡入动画

	}

	/**
	 * 倒计时任务，定时发送连接消息
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			// Exceptions, including the InterruptedException from dismiss(), are caught inside the
			// loop, so only countdown reaching 0 ends this thread. A dismiss() just after a sleep
			// ends can leave it at -1, which ends it too.
			while (countdown > 0) {
				try {
					Thread.sleep(threadTime);
					// countdown is lowered before the message is sent, so the tick and any result
					// after it see the ticks still to come. Starting from the 9 set by show(), the
					// ninth tick leaves it at 0, which judgmentStandards reads as the last attempt
					// used.
					countdown--;
					Message message = new Message();
					message.what = 1;
					handlertime.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 判断后的状态
	 */
	private void judgmentStandards(BluetoothData<?> bluetoothData, int type, String json) {
		// Gson yields null for a null or empty json, and that case is shown as a connection error.
		if (bluetoothData != null) {
				// Code 0 plays the success sound, gives the JSON to the caller and calls
				// dismiss(), which stops the countdown and releases the driver; showPlayAnimation
				// is not called on this path.
				if (bluetoothData.getCode() == 0) {
					MusicPlayer.getInstance(context).play(2);// 成功声音提示
					mcallback.onBluetoothConnectDataBack(json);//数据返回
					dismiss();
				} else {
					// Every non-zero code also reaches the caller; the switch then only decides
					// the dialog view. A type with no case, such as 6 to 9, leaves the view as it
					// was.
					mcallback.onBluetoothConnectDataBack(json);// 连接状态回传
				switch (type) {
				// Types 1, 2, 5 and 10 share these rules. -1 plays the failure sound and keeps the
				// progress view with the message; -2 and -4 keep it silently. Any other non-zero
				// code switches to the warning view.
				case 1:
					if (bluetoothData.getCode() == -1) {
						MusicPlayer.getInstance(context).play(1);// 失败声音提示
						showPlayAnimation(1,
								bluetoothData.getMessage());
					} else if (bluetoothData.getCode() == -2
							|| bluetoothData.getCode() == -4) {

						showPlayAnimation(1,
								bluetoothData.getMessage());
					} else {

						showPlayAnimation(2,
								bluetoothData.getMessage());
					}
					break;
				case 2:
					if (bluetoothData.getCode() == -1) {
						MusicPlayer.getInstance(context).play(1);// 失败声音提示
						showPlayAnimation(1,
								bluetoothData.getMessage());
					} else if (bluetoothData.getCode() == -2
							|| bluetoothData.getCode() == -4) {

						showPlayAnimation(1,
								bluetoothData.getMessage());
					} else {

						showPlayAnimation(2,
								bluetoothData.getMessage());
					}
					break;
				case 3:
					if (bluetoothData.getCode() == -1) {
						MusicPlayer.getInstance(context).play(1);// 失败声音提示
						showPlayAnimation(1,
								bluetoothData.getMessage());
					} else if (bluetoothData.getCode() == -2) {
						// For SpO2 a -2 keeps the progress view while ticks remain and turns to
						// the warning only after the last one. For example, a -2 right after the
						// fifth tick sees countdown 4 and stays in progress; one after the ninth
						// sees 0.
						if (countdown == 0) {
							showPlayAnimation(2,
									bluetoothData.getMessage());
						} else {
							showPlayAnimation(1,
									bluetoothData.getMessage());
						}
					} else {
						showPlayAnimation(2,
								bluetoothData.getMessage());
					}
					break;
				case 4:
					// In classic mode every non-zero code is judged by countdown alone, as for
					// types 97 to 99.
					if (bind.equals("1")) {
						if (countdown == 0) {
							showPlayAnimation(2,
									bluetoothData.getMessage());
						} else {
							showPlayAnimation(1,
									bluetoothData.getMessage());
						}
					} else if (bind.equals("0")) {// 4.0
						// BLE scale codes: -1, -2 and -3 keep the progress view, -7 shows the
						// warning, and any other code leaves the view unchanged. No countdown
						// thread runs in this mode, so countdown plays no part.
						if (bluetoothData.getCode() == -1
								|| bluetoothData.getCode() == -2
								|| bluetoothData.getCode() == -3) {
							showPlayAnimation(1,
									bluetoothData.getMessage());
						} else if (bluetoothData.getCode() == -7) {
							showPlayAnimation(2,
									bluetoothData.getMessage());
						}
					}
					break;
				case 5:
					if (bluetoothData.getCode() == -1) {
						MusicPlayer.getInstance(context).play(1);// 失败声音提示
						showPlayAnimation(1,
								bluetoothData.getMessage());
					} else if (bluetoothData.getCode() == -2
							|| bluetoothData.getCode() == -4) {

						showPlayAnimation(1,
								bluetoothData.getMessage());
					} else {

						showPlayAnimation(2,
								bluetoothData.getMessage());
					}
					break;
				// show() starts no countdown thread for 97 or 98, so countdown stays at the 9 it
				// set and these cases keep the progress view until dismiss(). For 99 the warning
				// comes only after the ninth tick.
				case 97:
					if (countdown == 0) {
						showPlayAnimation(2,
								bluetoothData.getMessage());
					} else {
						showPlayAnimation(1,
								bluetoothData.getMessage());
					}
					break;
				case 98:
					if (countdown == 0) {
						showPlayAnimation(2,
								bluetoothData.getMessage());
					} else {
						showPlayAnimation(1,
								bluetoothData.getMessage());
					}
					break;
				case 99:
					if (countdown == 0) {
						showPlayAnimation(2,
								bluetoothData.getMessage());
					} else {
						showPlayAnimation(1,
								bluetoothData.getMessage());
					}
					break;
				case 10:
					if (bluetoothData.getCode() == -1) {
						MusicPlayer.getInstance(context).play(1);// 失败声音提示
						showPlayAnimation(1,
								bluetoothData.getMessage());
					} else if (bluetoothData.getCode() == -2 || bluetoothData
							.getCode() == -4) {

						showPlayAnimation(1,
								bluetoothData.getMessage());
					} else {

						showPlayAnimation(2,
								bluetoothData.getMessage());
					}
					break;
				}
			}
		} else {
			// Nothing is sent to the caller here; only the warning view with a fixed message is
			// shown.
			showPlayAnimation(2, "连接异常");
		}
	}

	/**
	 * 成功动画
	 */
	private void playAnimation() {
		// The null checks cover calls made before onCreate has found the views. Only the right
		// mask gets the bow animation; the left mask is only cleared by restore().
		if (msuccessView != null) {
			msuccessView.startTickAnim();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.startAnimation(mSuccessBowAnim);
		}
	}

	/**
	 * Clears any animation that playAnimation left on the two success masks.
	 */
	private void restore() {
		if (mSuccessLeftMask != null) {
			mSuccessLeftMask.clearAnimation();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.clearAnimation();
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void setView() {
		// Runs from onCreate after the layout is set. Until then all these fields are null, which
		// is why showPlayAnimation and playAnimation check each one.
		title_text = (TextView) findViewById(ResourceIds.Id.title_text);
		custom_image = (ProgressBar) findViewById(ResourceIds.Id.custom_image);// 加载进度条
		error_frame = (FrameLayout) findViewById(ResourceIds.Id.error_frame);// 错误提示容器
		success_frame = (FrameLayout) findViewById(ResourceIds.Id.success_frame);
		warning_frame = (FrameLayout) findViewById(ResourceIds.Id.warning_frame);// 警告时
		msuccessView = (SuccessTickView) success_frame
				.findViewById(ResourceIds.Id.success_tick);
		mSuccessLeftMask = success_frame.findViewById(ResourceIds.Id.mask_left);
		mSuccessRightMask = success_frame
				.findViewById(ResourceIds.Id.mask_right);
		btn_sub = (TextView) findViewById(ResourceIds.Id.btn_sub);
		// btn_sub is the only view with a click listener, and a click runs dismiss().
		btn_sub.setOnClickListener(this);
	}

	/**
	 * 显示动画
	 * 
	 * @param type
	 *            1 加载中，2 警告，3 成功
	 * @param message
	 *            标题文字
	 */
	private void showPlayAnimation(int type, String message) {
		// Each case sets the visibility of all three areas, so the result does not depend on the
		// previous call. The anim1 fade-out on the progress bar and the anim2 fade-in on the new
		// area run only in cases 2 and 3.
		switch (type) {
		case 1:
			if (custom_image != null) {
				custom_image.setVisibility(View.VISIBLE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.setVisibility(FrameLayout.GONE);
			}
			if (title_text != null) {
				title_text.setText(message);
			}
			// Cases 1 and 2 end with restore(); only case 3 starts the mask animation again,
			// through playAnimation.
			restore();
			break;
		case 2:
			if (custom_image != null) {
				custom_image.startAnimation(anim1);
				custom_image.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.setVisibility(FrameLayout.GONE);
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
		case 3:// 成功动画
			if (custom_image != null) {
				custom_image.startAnimation(anim1);
				custom_image.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.startAnimation(anim2);
				success_frame.setVisibility(FrameLayout.VISIBLE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.GONE);
			}
			if (title_text != null) {
				title_text.setText(message);
			}
			playAnimation();
			break;
		}
	}

	@Override
	public void dismiss() {
		// The dialog is hidden first; the countdown and driver are stopped afterwards on the same
		// thread.
		super.dismiss();
		// Setting countdown to 0 before the interrupt makes ThreadShow end at its next loop check.
		// Any tick it still sends is ignored, because the handler checks isShowing().
		countdown = 0;
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			System.out.println("关闭线程");
		}
		// Cleared also when the thread ended on its own, so the next show() starts a new one.
		thread = null;
		// Releases only the driver of the current type, choosing the BLE or classic one by bind,
		// as show() did.
		switch (bluetoothType) {
		case 1:
			// 血压仪
			if (bind.equals("0") && bloodLoopBle != null) {
				bloodLoopBle.destory();
			} else {
				if (mBluetoothBloodLoop != null)
					mBluetoothBloodLoop.onBpDestroy();
			}
			break;
		case 2:// 血糖
			if (bluetoothBG != null)
				bluetoothBG.onBGDestroy();
			break;
		case 3:
			// spo2
			if (bluetoothSpo2 != null)
				bluetoothSpo2.onSpo2Destroy();
			break;
		case 4://美兰称重
			// In BLE mode without a BLE driver this falls to bluetoothWeight, which is null then,
			// so nothing is released.
			if (bind.equals("0") && bluetoothMeiLenWeight != null) {
				bluetoothMeiLenWeight.onMLWeightDestroy();
			} else if (bluetoothWeight != null) {
				bluetoothWeight.destroy();
			}
			break;
		case 5:// 身高体重
			if (mBluetoothHC != null)
				mBluetoothHC.onHCDestroy();
			break;
		case 10:
			if (bind.equals("0") && bluetoothAnimalHeatBle != null) {
				bluetoothAnimalHeatBle.destory();
			} else {
				if (bluetoothAnimalHeat != null)
					bluetoothAnimalHeat.onAnimalHeatDestroy();
			}
			break;
		case 97:
			if (meilenWeight2 != null)
				meilenWeight2.onMLWeightDestroy();
			break;
		case 98:
			if (meilenWeight != null)
				meilenWeight.onMLWeightDestroy();
			break;
		}
	}

	@Override
	public void onBleBPDataBack(String json) {
		// The payload type only decides how the data is parsed. judgmentStandards reads just code
		// and message, and the caller gets the original json string. Malformed JSON makes Gson
		// throw JsonSyntaxException out of this callback.
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<BP>>() {
				}.getType());
		// bluetoothType, not a per-callback constant, picks the rules, so each result is judged by
		// the type the dialog was opened with.
		judgmentStandards(bluetoothData,bluetoothType,json);
	}

	@Override
	public void onBlueToothAnimalHeatHandlerBack(String json) {
		// bluetoothData is overwritten by every callback and used only to carry this parse into
		// judgmentStandards.
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<AnimalHeat>>() {
				}.getType());
		judgmentStandards(bluetoothData,bluetoothType,json);
	}

	@Override
	public void onBlueToothBGBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<BG>>() {
				}.getType());
		judgmentStandards(bluetoothData,bluetoothType,json);
	}

	@Override
	public void onBlueToothBPLoopBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<BP>>() {
				}.getType());
		judgmentStandards(bluetoothData,bluetoothType,json);
	}

	@Override
	public void onBlueToothHCBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData,bluetoothType,json);
	}

	@Override
	public void onBlueToothIDCardSet(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<PersonalInformation>>() {
				}.getType());
		judgmentStandards(bluetoothData,bluetoothType,json);
	}

	@Override
	public void onBlueToothMLWeightBackBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData,bluetoothType,json);
	}

	@Override
	public void onBlueToothMLWeightBackBack2(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData,bluetoothType,json);
	}

	@Override
	public void onBlueToothMeiLenWeightBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData,bluetoothType,json);
	}

	@Override
	public void onBlueToothSpo2Back(String json) {

		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<Spo2>>() {
				}.getType());
		judgmentStandards(bluetoothData,bluetoothType,json);
	}

	@Override
	public void onBlueToothWeightBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<Weight>>() {
				}.getType());
		judgmentStandards(bluetoothData,bluetoothType,json);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setView must follow setContentView, because its lookups search this layout.
		setContentView(ResourceIds.Layout.connectivity_bluetooth_dialog);
		setView();
	}

	@Override
	public void onHeatDataBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<AnimalHeat>>() {
				}.getType());
		judgmentStandards(bluetoothData,bluetoothType,json);
	}

	@Override
	public void show() {
		super.show();// 先显示对话框，控件在onCreate中才初始化
		// Each show() restarts the tick budget at nine, even when a countdown thread from an
		// earlier show() is still running and is reused.
		countdown = 9;
		title_text.setText("正在检测你的蓝牙设备");
		switch (bluetoothType) {
		case 1:
			// 血压
			if (bind.equals("0")) {
				// Without the Bluetooth LE system feature, no driver is made and no thread starts,
				// so the dialog stays on the warning until it is closed.
				if (context
						.getPackageManager()
						.hasSystemFeature(
								PackageManager.FEATURE_BLUETOOTH_LE)) {
					// The BLE blood pressure driver gets no start call or countdown here; its
					// results come through onBleBPDataBack.
					bloodLoopBle = new BluetoothBloodLoopBle(
							context, this, connectedDeviceName,
							connectedDeviceAddress);
				} else {
					showPlayAnimation(2, "设备不支持蓝牙4.0");
				}
			} else {
				mBluetoothBloodLoop = new BluetoothBloodLoop(
						context, this, connectedDeviceName,
						connectedDeviceAddress);
				// The null check keeps a repeated show() from starting a second countdown thread
				// while one is still referenced. dismiss() clears the reference.
				if (thread == null) {
					thread =new Thread(new ThreadShow());
					thread.start();
				}
			}
			break;
		case 2:
			// 血糖
				bluetoothBG = new BluetoothBG(context, this,
						connectedDeviceName, connectedDeviceAddress);
				if (thread == null) {
					thread =new Thread(new ThreadShow());
					thread.start();
				}
			break;
		case 3:
			// spo2
			bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
			if (thread == null) {
				thread =new Thread(new ThreadShow());
				thread.start();
			}
			break;
		case 4:
			// 美兰称重
			if (bind.equals("0")) {
				if (context
						.getPackageManager()
						.hasSystemFeature(
								PackageManager.FEATURE_BLUETOOTH_LE)) {
					bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName,
							connectedDeviceAddress);
					// The BLE scale is started at once instead of waiting for a tick.
					bluetoothMeiLenWeight.onMLWeightCreate();
				} else {
					showPlayAnimation(2, "设备不支持蓝牙4.0");
				}
			} else {
				// 经典蓝牙体脂秤：由倒计时线程定时连接
				bluetoothWeight = new BluetoothWeight(context, this, connectedDeviceName,
						connectedDeviceAddress);
				if (thread == null) {
					thread =new Thread(new ThreadShow());
					thread.start();
				}
			}
			break;
		case 5:
			// 身高体重
			mBluetoothHC = new BluetoothHC(context, this, connectedDeviceName,
					connectedDeviceAddress);
			if (thread == null) {
				thread =new Thread(new ThreadShow());
				thread.start();
			}
			break;
		case 10:
			if (bind.equals("0")) {
				if (context
						.getPackageManager()
						.hasSystemFeature(
								PackageManager.FEATURE_BLUETOOTH_LE)) {
					bluetoothAnimalHeatBle = new BluetoothAnimalHeatBle(
							context, this, connectedDeviceName,
							connectedDeviceAddress);
				} else {
					showPlayAnimation(2, "设备不支持蓝牙4.0");
				}
			} else {
				bluetoothAnimalHeat = new BluetoothAnimalHeat(
						context, this, connectedDeviceName,
						connectedDeviceAddress);
				if (thread == null) {
					thread =new Thread(new ThreadShow());
					thread.start();
				}
			}
			break;
		case 97:
			if (context
					.getPackageManager()
					.hasSystemFeature(
							PackageManager.FEATURE_BLUETOOTH_LE)) {
				// Types 97 and 98 need Bluetooth LE and a driver that takes no name or address.
				// Each is started at once, and no countdown thread runs.
				meilenWeight2 = new BluetoothMLWeight2(
						context, this);
				bluetoothType = 97;
				meilenWeight2.onMLWeightCreate();
			} else {
				showPlayAnimation(2, "设备不支持蓝牙4.0");
			}
			break;
		case 98:
			// 美兰称重
			if (context
					.getPackageManager()
					.hasSystemFeature(
							PackageManager.FEATURE_BLUETOOTH_LE)) {
				meilenWeight = new BluetoothMLWeight(
						context, this);
				bluetoothType = 98;
				meilenWeight.onMLWeightCreate();
			} else {
				showPlayAnimation(2, "设备不支持蓝牙4.0");
			}
			break;
		case 99:
			// 身份证
			bluetoothIDCard = new BluetoothIDCard(
					context, this, connectedDeviceName,
					connectedDeviceAddress);
			if (thread == null) {
				thread =new Thread(new ThreadShow());
				thread.start();
			}
			// Replaces the general title set at the top of show().
			title_text.setText("正在检测你的身份证信息");
			break;
		}
	}
}
