/*
 * Runs the scan loop on the main thread, paired with a decode thread that has its own Looper. The
 * constructor starts the preview and requests one frame and one focus; a frame goes to the decode
 * thread, which replies DECODE_SUCCEEDED or DECODE_FAILED. A failure requests the next frame and
 * an AUTO_FOCUS message requests the next focus, but only while the state is PREVIEW. A success
 * moves the state to SUCCESS and ends both loops, and quit moves it to DONE so later messages are
 * ignored.
 */
package com.dalroro.basics.zxing.scan;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalroro.basics.zxing.CaptureActivity;
import com.dalroro.basics.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 扫码流程：开预览后不断取帧交给解码线程，解出结果后回调 CaptureActivity.handleDecodeResult
 */
public final class CaptureHandler extends Handler {
	/**
	 * Message codes shared by this handler and the decode thread's handler; DECODE and QUIT go to
	 * the decode thread, the others come here.
	 */
	static final int AUTO_FOCUS = 1;
	static final int DECODE = 2;
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;
	static final int QUIT = 5;

	/**
	 * PREVIEW keeps the frame and focus loops running, SUCCESS pauses them after a result, and
	 * DONE ignores every message.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		// Bound to the main looper, so handleDecodeResult and onPreviewStarted run on the UI
		// thread.
		super(Looper.getMainLooper());
		this.activity = activity;
		decodeThread = new DecodeThread(decodeFormats, characterSet);
		decodeThread.start();
		// Starts at SUCCESS only so that restartPreviewAndDecode, which acts only from SUCCESS,
		// moves it to PREVIEW and issues the first requests.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		activity.onPreviewStarted();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (state == State.DONE) {
			return;
		}
		switch (message.what) {
			case AUTO_FOCUS:
				// 预览期间循环对焦
				if (state == State.PREVIEW) {
					CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
				}
				break;
			case DECODE_SUCCEEDED:
				// Setting SUCCESS before calling the activity means any later DECODE_FAILED or
				// AUTO_FOCUS message does not request more frames or focus.
				state = State.SUCCESS;
				// The decode thread packs the Result at index 0 and the cropped Bitmap at index 1.
				Object[] obj = (Object[]) message.obj;
				activity.handleDecodeResult((Result) obj[0], (Bitmap) obj[1]);
				break;
			case DECODE_FAILED:
				// 这一帧没解出来，再取一帧
				if (state == State.PREVIEW) {
					CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
				}
				break;
		}
	}

	public void quit() {
		// Set first so that messages already queued or still arriving are dropped by
		// handleMessage.
		state = State.DONE;
		// Stopping the preview also clears the camera's stored handlers, so no new frame or focus
		// callback is delivered.
		CameraManager.get().stopPreview();
		// Quits the decode thread's Looper, which ends run().
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			// Waits at most 500 ms for the decode thread; if a decode is still running, quit
			// returns anyway.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 不再等待
		}
		// Removes results and focus messages already queued on the main thread.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
	}

	/**
	 * Only the constructor calls this within the class.
	 */
	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
		}
	}

	/**
	 * 解码线程，有自己的Looper，收到一帧就解一帧
	 */
	private final class DecodeThread extends Thread {
		/**
		 * Filled once in the constructor and handed to the reader when the thread starts.
		 */
		private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		private final CountDownLatch handlerReady = new CountDownLatch(1);
		private Handler handler;

		DecodeThread(Vector<BarcodeFormat> decodeFormats, String characterSet) {
			super("QrDecodeThread");
			// With no formats given, decodes seven default formats: QR, Data Matrix, EAN-13,
			// EAN-8, UPC-A, Code 128 and Code 39.
			if (decodeFormats == null || decodeFormats.isEmpty()) {
				decodeFormats = new Vector<>();
				decodeFormats.add(BarcodeFormat.QR_CODE);
				decodeFormats.add(BarcodeFormat.DATA_MATRIX);
				decodeFormats.add(BarcodeFormat.EAN_13);
				decodeFormats.add(BarcodeFormat.EAN_8);
				decodeFormats.add(BarcodeFormat.UPC_A);
				decodeFormats.add(BarcodeFormat.CODE_128);
				decodeFormats.add(BarcodeFormat.CODE_39);
			}
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
			if (characterSet != null) {
				hints.put(DecodeHintType.CHARACTER_SET, characterSet);
			}
		}

		Handler getHandler() {
			try {
				// Blocks the caller until run() has created the handler; the constructor calls
				// this right after start().
				handlerReady.await();
			} catch (InterruptedException e) {
				// 线程被打断时handler可能为空
			}
			return handler;
		}

		@Override
		public void run() {
			Looper.prepare();
			final MultiFormatReader reader = new MultiFormatReader();
			reader.setHints(hints);
			// Created after Looper.prepare, so it handles messages on this thread.
			handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					if (message.what == DECODE) {
						decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
					} else if (message.what == QUIT) {
						Looper.myLooper().quit();
					}
				}
			};
			// Releases the waiters in getHandler only once the handler field is set.
			handlerReady.countDown();
			Looper.loop();
		}

		private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
			Result result = null;
			// The frame is rotated and cropped to the scan square before decoding.
			PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
			try {
				result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				// 这一帧里没有码
			} finally {
				// Resets the reader after every frame, found or not, so no state carries over to
				// the next one.
				reader.reset();
			}
			if (result != null) {
				Bitmap bitmap = toBitmap(source);
				Message.obtain(CaptureHandler.this, DECODE_SUCCEEDED, new Object[]{result, bitmap}).sendToTarget();
			} else {
				Message.obtain(CaptureHandler.this, DECODE_FAILED).sendToTarget();
			}
		}

		/** 扫描框部分的灰度图 */
		private Bitmap toBitmap(PlanarYUVLuminanceSource source) {
			// The bitmap is built from the library's thumbnail of the cropped region, not from the
			// full frame.
			int[] pixels = source.renderThumbnail();
			int w = source.getThumbnailWidth();
			int h = source.getThumbnailHeight();
			return Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888);
		}
	}
}
