/*
 * Scans barcodes from the camera preview, or from a gallery image picked through the title menu.
 * onResume starts the camera and onPause stops it. The camera opens only once a preview surface
 * exists, tracked by cameraReady, and a CaptureHandler is then created to drive decoding. A
 * decoded result beeps and vibrates, stops the viewfinder, and is passed to
 * QrCodeUtils.decodeJsonResult. restartPreview then restarts the whole camera after 1200 ms. For
 * gallery images, onActivityResult decodes the file and reports to resultHandler with message 100
 * (decoded text) or 101 (toast text). fromAlbum keeps the scan line from restarting on the resume
 * that follows the picker.
 */
package com.dalroro.basics.zxing;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.dalroro.android.common.cropper.CropActivity;
import com.dalroro.android.common.utils.PhotoPicker;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.ActionItem;
import com.dalroro.basics.widget.TitlePopup;
import com.dalroro.basics.zxing.camera.CameraManager;
import com.dalroro.basics.zxing.scan.CaptureHandler;
import com.dalroro.basics.zxing.scan.InactivityTimer;
import com.dalroro.basics.zxing.scan.QrCodeUtils;
import com.dalroro.basics.zxing.view.ViewfinderView;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.view.base.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
	public CaptureHandler captureHandler;
	public ViewfinderView viewfinder;
	public boolean cameraReady;
	public Vector<BarcodeFormat> decodeFormats;
	public String characterSet;
	public InactivityTimer inactivityTimer;
	public MediaPlayer beepPlayer;
	public boolean playBeep;
	/**
	 * Set when the user goes to the gallery. The next startCamera skips viewfinder.startScan once
	 * and then clears the flag.
	 */
	public boolean fromAlbum;
	public boolean vibrate;
	public TitlePopup menuPopup;
	public Class<?> targetClass;
	/**
	 * Text of the last camera decode. It is kept so the content can be decoded again after a login
	 * round trip.
	 */
	private String lastResult;
	/**
	 * Passed to decodeJsonResult together with targetClass. This decides how the decoded JSON is
	 * handled.
	 */
	public boolean scanContinuously = true;

	public final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds the beep so that the next start plays it from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	boolean flashOn = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode);
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinder = (ViewfinderView) findViewById(R.id.mo_scanner_viewfinder_view);
		setupTitle();
		cameraReady = false;
		inactivityTimer = new InactivityTimer(this);
	}

	public void setupTitle() {
		onCreateBack();
		setTitle(R.string.barcode);
	}

	protected void onPause() {
		super.onPause();
		stopCamera();
	}

	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (beepPlayer != null)
			beepPlayer.release();
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		startCamera();
	}

	/**
	 * If the surface already exists, the camera opens at once. Otherwise this activity registers
	 * as the surface callback and surfaceCreated opens it. A beep is set up only when the ringer
	 * mode is normal, so silent and vibrate modes get vibration only.
	 */
	private void startCamera() {
		if (fromAlbum == false)
		{
			viewfinder.startScan();
		}
		fromAlbum = false;
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.mo_scanner_preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (cameraReady) {
			openCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeep();
		vibrate = true;
	}

	/**
	 * captureHandler is quit and nulled so that the next openCamera builds a fresh one. flashOn is
	 * cleared so that the menu next offers to turn the light on.
	 */
	private void stopCamera() {
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		if (menuPopup != null)
			menuPopup.dismiss();
		CameraManager.get().closeDriver();
		flashOn = false;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!cameraReady) {
			cameraReady = true;
			openCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		cameraReady = false;
	}

	/**
	 * A failure to open the driver returns without creating a handler, so no decoding happens
	 * until the camera is started again.
	 */
	public void openCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats,
					characterSet);
		}
	}

	/**
	 * Every path except a failed login check ends by scheduling restartPreview. That restart does
	 * a full stop and start of the camera after 1200 ms, which resumes scanning.
	 */
	public void handleDecodeResult(Result result, Bitmap qrCodeBitmap) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		viewfinder.stopScan();
		// When the login check fails, this returns without scheduling restartPreview. lastResult
		// is kept so that request LOGIN_FROM_SCAN with result LOGIN_OK in onActivityResult can
		// decode it.
		if (result == null || result.toString().equals("")) {
			showToast("扫描失败...");
		} else {
			lastResult = result.toString();
			if (!isLogin(true, AppConstant.LOGIN_FROM_SCAN))
				return;
			decodeContent(lastResult);
		}
		resultHandler.postDelayed(restartPreview, 1200);
	}

	/**
	 * Protected and returning Object so that subclasses can replace how the scanned text is
	 * handled.
	 */
	protected Object decodeContent(String qrCodeText) {
		return QrCodeUtils.decodeJsonResult(context, qrCodeText, targetClass, scanContinuously);
	}

	public ViewfinderView getViewfinder() {
		return viewfinder;
	}

	public Handler getCaptureHandler() {
		return captureHandler;
	}

	public void onPreviewStarted() {
	}

	/**
	 * Creates the player only once. If loading the raw beep resource fails, beepPlayer stays null
	 * and playBeepAndVibrate skips the sound.
	 */
	public void initBeep() {
		if (playBeep && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.mo_scanner_beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(0.1f, 0.1f);
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer = null;
			}
		}
	}

	public void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
	}

	public Runnable restartPreview = new Runnable() {
		public void run() {
			viewfinder.resetScan();
			stopCamera();
			startCamera();
		}
	};
	/**
	 * Handles reports from gallery decoding. Message 100 carries the decoded text and 101 carries
	 * the toast text. Each message closes the progress dialog and schedules a camera restart 1200
	 * ms later.
	 */
	public Handler resultHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
				decodeContent((String) msg.obj);
				break;
			case 101:
				showToast((String) msg.obj);
				break;
			}
			resultHandler.postDelayed(restartPreview, 1200);
		};
	};

	/**
	 * 打开关闭 闪光灯
	 */
	protected void toggleFlash() {
		if (flashOn) {
			flashOn = false;
			CameraManager.get().closeFlashlight();
		} else {
			flashOn = true;
			CameraManager.get().openFlashlight();
		}
	};

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, Intent data) {
		// Branch order matters: a returning login is handled first, and any other result without
		// data just restarts the preview. Result code 4 means a picked image path to decode, and
		// everything else goes to PhotoPicker for cropping.
		if(requestCode == AppConstant.LOGIN_FROM_SCAN && resultCode == AppConstant.LOGIN_OK){
			decodeContent(lastResult);
		}else if((data == null)){
			resultHandler.postDelayed(restartPreview, 1200);
		}else if(resultCode == 4){
			final String path = PhotoPicker.getExtraPath(this, requestCode, data);
			if(StringUtils.isEmpty(path)){
				Message m = resultHandler.obtainMessage();
				m.what = 101;
				m.obj = "扫描失败...";
				resultHandler.sendMessage(m);
			}else{
				showProgressDialog("正在处理...");
				// Decoding is posted 1000 ms later on resultHandler, after the progress dialog is
				// shown. Either outcome is reported back as a message on the same handler.
				resultHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Result result = QrCodeUtils.decodeImageFile(path);
						if (result != null) {
							Message m = resultHandler.obtainMessage();
							m.what = 100;
							m.obj = result.getText();
							resultHandler.sendMessage(m);
						} else {
							Message m = resultHandler.obtainMessage();
							m.what = 101;
							m.obj = "扫描失败...";
							resultHandler.sendMessage(m);
						}
					}
				}, 1000);
			}
		} else {
			// 裁剪
			PhotoPicker.handleResult(this, requestCode, data,CropActivity.class);
			super.onActivityResult(requestCode, resultCode, data);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_reight2) {
			menuPopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, new TitlePopup.OnItemOnClickListener() {
				@Override
				public void onItemClick(ActionItem item, int position) {
					// The menu shows one flash item whose label follows flashOn. Both labels lead
					// to toggleFlash.
					if ("打开闪关灯".equals(item.mTitle)
							|| "关闭闪关灯".equals(item.mTitle)) {
						toggleFlash();
					}else if("从相册选择二维码".equals(item.mTitle)) {
						// Scanning stops and fromAlbum is set before the picker opens, so the
						// resume on return does not restart the scan line before the picked image
						// is handled.
						viewfinder.stopScan();
						fromAlbum = true;
						PhotoPicker.startGalleryWithCrop(CaptureActivity.this, true);
					}
				}
			});
			if (flashOn)
				menuPopup.addAction(new ActionItem(this, "关闭闪关灯",
						R.drawable.brightness));
			else
				menuPopup.addAction(new ActionItem(this, "打开闪关灯",
						R.drawable.brightness));
			menuPopup.addAction(new ActionItem(this, "从相册选择二维码",
					R.drawable.choose_photo));
			menuPopup.show(v);
		}
	}
}
