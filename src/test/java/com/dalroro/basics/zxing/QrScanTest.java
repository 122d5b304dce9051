/*
 * Exercises the scan flow under Robolectric. The capture page must work without a camera, and an
 * album image must go through pick, crop and decode. The result page must show text and card data,
 * save a contact and save the QR image, and contact parsing must read JSON and vCard.
 * scanFromAlbum drives the capture page's menu, the gallery result and the CropActivity by hand.
 * It passes each activity's result back with receiveResult and advances the main looper so that
 * posted and delayed work runs. qrImage writes a real PNG to external storage for the decoder to
 * read.
 */
package com.dalroro.basics.zxing;

import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.common.cropper.CropActivity;
import com.dalroro.android.common.utils.PhotoPicker;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.TitlePopup;
import com.dalroro.basics.zxing.scan.QrCodeUtils;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.index.QRCodeCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import testsupport.Flow;

/** 扫一扫：摄像头不可用时的表现、从相册选图裁剪后解码、扫描结果页（文本、名片、保存二维码） */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

	@Before
	public void setUp() {
		// The silent ringer mode is set right after the backend double is reset, so a successful
		// decode plays no beep.
		Flow.backend();
		// 手机静音：扫码不放提示音
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	/** 测试自己画一张二维码图片：白底，码在中间，四周留白，裁掉外圈后仍完整 */
	static File qrImage(String text) throws Exception {
		// Encodes the text into a 200×200 module matrix and uses UTF-8 so that the Chinese
		// characters round-trip.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		int size = 400;
		int[] px = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// The matrix is drawn offset by 100 on a 400×400 canvas, leaving a 100-pixel white
				// margin. For example, pixel (150,150) reads matrix cell (50,50), while pixel
				// (50,50) falls outside and stays white.
				int mx = x - 100, my = y - 100;
				boolean black = mx >= 0 && my >= 0 && mx < 200 && my < 200 && m.get(mx, my);
				px[y * size + x] = black ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bmp = Bitmap.createBitmap(px, size, size, Bitmap.Config.ARGB_8888);
		// A nanoTime suffix gives each generated image its own file name, so calls within one test
		// do not overwrite each other.
		File file = new File(Environment.getExternalStorageDirectory(), "qr_" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static void idle(int seconds) {
		// Advances the main looper clock by the given number of seconds, running any delayed
		// messages that fall due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** 菜单“从相册选择二维码”：相册选回图片、裁剪后解码；返回裁剪页交回的结果 */
	private static Intent scanFromAlbum(QRCodeCaptureActivity capture, File image) {
		// The title's right-hand button opens the capture page's popup menu.
		tap(capture.findViewById(R.id.title_btn_reight2));
		LinearLayout menu = (LinearLayout) capture.menuPopup.getContentView();
		// The second child of the menu must be the album entry before it is tapped.
		assertEquals("从相册选择二维码", ((TextView) menu.getChildAt(1)).getText().toString());
		tap(menu.getChildAt(1));
		ShadowActivity shadow = shadowOf(capture);
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Answers the gallery pick with the image's file URI; the capture page then starts the
		// crop page for a result.
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
		assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
		// One second of idling lets the crop page load the picked image before confirm is tapped.
		idle(1);
		tap(crop.findViewById(R.id.confirm));
		// The crop page must answer with result code 4, the same code that later goes to
		// PhotoPicker.getExtraPath.
		assertEquals(4, shadowOf(crop).getResultCode());
		// Passing the crop result back to the capture page starts decoding, and the two seconds of
		// idling below let it finish.
		shadow.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		idle(2);
		return shadowOf(crop).getResultIntent();
	}

	@Test
	public void albumQrCodeIsCroppedDecodedAndShown() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tap(main.findViewById(R.id.swip));
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(QRCodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
		QRCodeCaptureActivity capture = Robolectric.buildActivity(QRCodeCaptureActivity.class, scan).setup().get();
		// 没有摄像头：不会建解码线程
		assertNull(capture.captureHandler);

		scanFromAlbum(capture, qrImage("预约号 A1024"));
		// A successful decode opens BarcodeResultActivity with the decoded text.
		Intent resultIntent = shadowOf(capture).getNextStartedActivity();
		assertEquals(BarcodeResultActivity.class.getName(), resultIntent.getComponent().getClassName());
		BarcodeResultActivity result = Robolectric.buildActivity(BarcodeResultActivity.class, resultIntent).setup().get();
		idle(5);
		assertEquals(View.VISIBLE, result.findViewById(R.id.resultLayout).getVisibility());
		assertEquals("预约号 A1024", ((TextView) result.findViewById(R.id.barcode_result)).getText().toString());
	}

	@Test
	public void albumImageWithoutCodeToastsFailure() throws Exception {
		QRCodeCaptureActivity capture = Robolectric.buildActivity(QRCodeCaptureActivity.class).setup().get();
		File blank = new File(Environment.getExternalStorageDirectory(), "blank.png");
		try (FileOutputStream out = new FileOutputStream(blank)) {
			// The image is a 100×100 bitmap with no code in it, so decoding must fail and show the
			// failure toast.
			Bitmap.createBitmap(new int[100 * 100], 100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		scanFromAlbum(capture, blank);
		assertEquals("扫描失败...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cropThatCannotBeSavedReturnsNoPath() throws Exception {
		QRCodeCaptureActivity capture = Robolectric.buildActivity(QRCodeCaptureActivity.class).setup().get();
		// 存储上 cropcache 已是一个文件，裁剪图存不下
		assertTrue(new File(Environment.getExternalStorageDirectory(), "cropcache").createNewFile());
		Intent cropped = scanFromAlbum(capture, qrImage("预约号 A1024"));
		// The crop result then yields an empty path, and the capture page reports a scan failure.
		assertTrue(StringUtils.isEmpty(PhotoPicker.getExtraPath(capture, 4, cropped)));
		assertEquals("扫描失败...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cardResultSavesContactAndQrImage() {
		String card = "MECARD:N:张医生;TEL:13900000002;EMAIL:zhang@example.com;ORG:社区卫生服务中心;;";
		// With key1 set to 2 and the MECARD text in key2, the page must show the second result
		// layout with the card's fields.
		Intent intent = new Intent().putExtra("key1", 2).putExtra("key2", card);
		BarcodeResultActivity result = Robolectric.buildActivity(BarcodeResultActivity.class, intent).setup().get();
		idle(5);
		assertEquals(View.VISIBLE, result.findViewById(R.id.resultLayout2).getVisibility());
		assertEquals("张医生", ((TextView) result.findViewById(R.id.name)).getText().toString());
		assertEquals(View.VISIBLE, result.findViewById(R.id.phone_cell_layout).getVisibility());
		// The card has no note field, so the note row is hidden.
		assertEquals(View.GONE, result.findViewById(R.id.note_layout).getVisibility());

		tap(result.findViewById(R.id.btn_save_contact));
		Intent insert = shadowOf(result).getNextStartedActivity();
		// Saving a contact starts an insert intent that carries the card's phone number.
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("13900000002", insert.getCharSequenceExtra(ContactsContract.Intents.Insert.PHONE).toString());

		tap(result.findViewById(R.id.title_btn_reight2));
		TitlePopup popup = ReflectionHelpers.getField(result, "popupMenu");
		// The first item of the title popup saves the QR image, and exactly one file must appear
		// under DCIM/Camera/QRcode.
		tap(((LinearLayout) popup.getContentView()).getChildAt(0));
		assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/QRcode").listFiles();
		assertEquals(1, saved.length);
	}

	@Test
	public void contactParsingReadsJsonAndVcard() {
		Map<String, String> json = QrCodeUtils.parseContact("{\"name\":\"李四\",\"phone_cell\":\"13700000000\"}");
		assertEquals("李四", json.get("name"));
		// A vCard TEL line with TYPE=WORK is stored under the key phone_work.
		Map<String, String> vcard = QrCodeUtils.parseContact("BEGIN:VCARD\nN:王五\nTEL;TYPE=WORK:02088886666\nEND:VCARD");
		assertEquals("02088886666", vcard.get("phone_work"));
		// Text that is neither JSON nor vCard parses to an empty map rather than null.
		assertTrue(QrCodeUtils.parseContact("只是一段文字").isEmpty());
	}
}
