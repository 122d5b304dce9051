/*
 * Owns the single Camera used for scanning. init builds one manager on the Application context,
 * openDriver opens the camera, attaches the surface and picks the preview size nearest the screen,
 * and the previewing flag gates frame and focus requests. Each request is one-shot: it stores a
 * Handler and message code, and the camera callback sends one message and clears the handler, so
 * callers must request again for each frame or focus cycle. buildLuminanceSource rotates a
 * landscape frame to portrait and crops it to getFramingRect, the same rectangle the viewfinder
 * draws.
 */
package com.dalroro.basics.zxing.camera;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的摄像头：打开、预览、取帧、对焦、闪光灯
 * 界面是竖屏，预览帧是横的，解码前转成竖的
 */
public final class CameraManager {
	/**
	 * Set only by init; get returns null until init has run.
	 */
	private static CameraManager cameraManager;

	/** 自动对焦间隔 */
	private static final long AUTO_FOCUS_INTERVAL = 1500L;

	private final Context context;
	private Camera camera;
	private Camera.Size previewSize;
	private boolean previewing;
	private Handler previewHandler;
	/**
	 * Message code for the next preview frame; it is read only while previewHandler is non-null.
	 */
	private int previewMessage;
	private Handler focusHandler;
	/**
	 * Message code for the next focus result; it is read only while focusHandler is non-null.
	 */
	private int focusMessage;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Application application) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(application);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * 打开后置摄像头并设置预览，没有摄像头或打不开时抛出IOException
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// Calling this again while a camera is open does nothing, so a different holder passed
		// later is not attached.
		if (camera == null) {
			if (Camera.getNumberOfCameras() <= 0) {
				throw new IOException("no camera on this device");
			}
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back-facing camera");
			}
			// On failure the camera is released and the field is reset so a later openDriver can
			// retry; the original exception still reaches the caller.
			try {
				camera.setPreviewDisplay(holder);
				configure();
			} catch (IOException | RuntimeException e) {
				camera.release();
				camera = null;
				throw e;
			}
		}
	}

	private void configure() {
		Camera.Parameters parameters = camera.getParameters();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 预览是横的，拿屏幕的长边对宽
		int wantW = Math.max(dm.widthPixels, dm.heightPixels);
		// The long side of the screen is matched against the frame width because frames arrive
		// landscape.
		int wantH = Math.min(dm.widthPixels, dm.heightPixels);
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			long bestDiff = Long.MAX_VALUE;
			for (Camera.Size size : sizes) {
				// Sums the width and height gaps; for a 1080x1920 screen (want 1920x1080),
				// 1920x1080 scores 0 and 1280x720 scores 640 + 360 = 1000. Only a strictly smaller
				// score replaces the current best, so on a tie the earlier size in the list is
				// kept.
				long diff = Math.abs(size.width - wantW) + Math.abs(size.height - wantH);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = size;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		camera.setParameters(parameters);
		// Rotates only what is shown on screen; frame data stays landscape, which is why
		// buildLuminanceSource rotates the bytes itself.
		camera.setDisplayOrientation(90);
		// Read back from the camera so that it reflects the size the driver actually applied,
		// including when no size list was available.
		previewSize = camera.getParameters().getPreviewSize();
	}

	public void closeDriver() {
		if (camera != null) {
			// Stopping first clears the pending callbacks and handlers before the camera is
			// released.
			stopPreview();
			camera.release();
			camera = null;
			previewSize = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Removing the one-shot callback keeps a frame from arriving after preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			// Clearing both handlers drops any callback still in flight, so nothing reaches a
			// handler that is shutting down.
			previewHandler = null;
			focusHandler = null;
			previewing = false;
		}
	}

	/**
	 * 取一帧预览，数据(byte[])和宽高作为消息发给handler
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			// The callback fires once, for the next frame only.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			focusHandler = handler;
			focusMessage = message;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// 不支持对焦的摄像头，继续取帧
			}
		}
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Read into a local once, so the null check and the send use the same value even if
			// the field is cleared meanwhile.
			Handler handler = previewHandler;
			if (handler != null && previewSize != null) {
				// arg1 carries the width, arg2 the height and obj the raw frame; the decode thread
				// reads the message in this layout.
				handler.obtainMessage(previewMessage, previewSize.width, previewSize.height, data).sendToTarget();
				// Clearing the handler makes later frames go nowhere until requestPreviewFrame is
				// called again.
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			Handler handler = focusHandler;
			if (handler != null) {
				// The 1500 ms delay paces the focus loop: the handler asks for focus again only
				// after this message arrives.
				handler.sendMessageDelayed(handler.obtainMessage(focusMessage, success), AUTO_FOCUS_INTERVAL);
				focusHandler = null;
			}
		}
	};

	/**
	 * 横向预览帧转成竖向后，取中间正方形扫描框部分作为解码源
	 * 扫描框边长取短边的5/8，和ViewfinderView画的框一致
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Rotates the luminance (Y) plane 90° clockwise: source (x, y) lands in row x,
				// column height-1-y of a buffer whose rows are height long. With width 4 and
				// height 2, (0,0) goes to index 1 and (3,1) to index 6. Only the first
				// width*height bytes of data are read.
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// The width and height swap after rotation.
		int rw = height;
		int rh = width;
		Rect rect = getFramingRect(rw, rh);
		// The final false means the crop is not mirrored horizontally.
		return new PlanarYUVLuminanceSource(rotated, rw, rh, rect.left, rect.top, rect.width(), rect.height(), false);
	}

	/**
	 * 宽高为width、height的区域中间的扫描框
	 */
	public static Rect getFramingRect(int width, int height) {
		// Uses integer math; for 1080x1920, size = 1080*5/8 = 675, left = 202, top = 622, giving
		// the square (202, 622)-(877, 1297).
		int size = Math.min(width, height) * 5 / 8;
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		return new Rect(left, top, left + size, top + size);
	}

	public void openFlashlight() {
		setTorch(true);
	}

	public void closeFlashlight() {
		setTorch(false);
	}

	private void setTorch(boolean on) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		// If the device does not list the mode, nothing changes and no error is reported.
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}
}
