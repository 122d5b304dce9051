/*
 * Tests two image-picking paths under Robolectric. The medical record upload grid must upload two
 * gallery picks, show them in the image viewer and remove one deleted there. The album picker must
 * list recent photos and albums, send a single pick into a chat as an image message, and return
 * the remaining choice from a multi-select preview. Gallery is registered as the media provider
 * and answers every image query from its static rows. Each activity's result is passed back to its
 * caller with receiveResult, and the looper is advanced so that posted work runs.
 */
package com.dalroro.healthy.utils.photopicker;

import static testsupport.Touch.tapRow;
import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.ResourceIds;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.UploadImageGridView;
import com.dalroro.healthy.bean.AblumBean;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.base.ImageActivity;
import com.dalroro.healthy.view.healthfile.MedicalRecordsActivity;
import com.dalroro.healthy.view.im.ChatActivityV2;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Accounts;
import testsupport.Flow;
import testsupport.Touch;

/** 选图：病历的上传宫格（上传、大图浏览、删除）、相册选图（最近照片、相册列表、多选预览） */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

	/** 设备的媒体库（相册）：图片表的行是测试写下的图片文件 */
	public static class Gallery extends ContentProvider {
		/**
		 * The rows are static, so they persist across tests until setUp clears them; each row is
		 * [id, album, file path].
		 */
		static final List<String[]> rows = new ArrayList<>();

		static void add(String album, File file) {
			// Ids are 1-based positions in the list: the first add gets "1", the third gets "3".
			rows.add(new String[]{String.valueOf(rows.size() + 1), album, file.getPath()});
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Any URI whose path mentions thumbnails gets an empty cursor, so no thumbnails are
			// found.
			if (uri.getPath().contains("thumbnails")) {
				return cursor;
			}
			for (String[] row : rows) {
				// Any selection is treated as a match on the file path against args[0]; a query
				// without a selection returns every row.
				if (selection != null && !row[2].equals(args[0])) {
					continue;
				}
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					String column = projection[i];
					// Each requested column is filled from the row: _id gives the id, any bucket
					// column gives the album, _data gives the path, picasa_id gives null and any
					// other column gives the file name. For example, for row
					// ["3","微信","/sdcard/w1.png"], a column named title would get "w1.png".
					values[i] = column.equals("_id") ? row[0] : column.startsWith("bucket") ? row[1]
							: column.equals("_data") ? row[2] : column.equals("picasa_id") ? null : new File(row[2]).getName();
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void setUp() {
		Flow.backend();
		Gallery.rows.clear();
		// Clears the AblumHelper singleton so that album data cached by an earlier test is not
		// reused.
		ReflectionHelpers.setStaticField(AblumHelper.class, "instance", null);
		// Registers Gallery under the authority "media", so queries to that authority reach the
		// rows above.
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	static File photo(String name, int color) throws Exception {
		// Writes a 120×80 PNG filled with one colour; different colours keep the test photos
		// distinct.
		int[] px = new int[120 * 80];
		java.util.Arrays.fill(px, color);
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(px, 120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title)).getText().toString();
	}

	private static void clickItem(GridView grid, int position) {
		// Taps the grid cell at that position through the grid's item click path.
		tapRow(grid, Touch.rows(grid).get(position));
	}

	@Test
	public void uploadGridUploadsPhotosAndViewerDeletesOne() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		IntentHelper.openClass(main, "aijk://resident/healthdoc/medicalRecord/upload");
		MedicalRecordsActivity host = Robolectric.buildActivity(MedicalRecordsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		UploadImageGridView grid = host.findViewById(R.id.img_grid);

		// 加号打开选图对话框，选项是相册和拍照；点“从相册选择”调起相册，选回两张图，宿主把结果交给宫格上传
		ShadowActivity shadow = shadowOf(host);
		File[] photos = {photo("a.png", 0xffff0000), photo("b.png", 0xff0000ff)};
		for (int i = 0; i < photos.length; i++) {
			// Position 0 is the add cell, which opens the choice dialog.
			clickItem(grid, 0);
			LinearLayout items = ShadowDialog.getLatestDialog().findViewById(ResourceIds.Ids.dialogLayout);
			assertEquals(3, items.getChildCount()); // 两项之间一条分隔线
			assertEquals("拍照", ((TextView) items.getChildAt(2)).getText().toString());
			// The first dialog item is the album choice, which starts a gallery pick for a result.
			tap(items.getChildAt(0));
			Intent gallery = shadow.getNextStartedActivityForResult().intent;
			shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photos[i])));
			final int n = i + 1;
			// Waits for the upload to finish, which is when the grid's list reaches n images.
			Flow.until("上传第" + n + "张", () -> grid.getImgList().size() == n);
		}
		String first = grid.getImgList().get(0).url;
		// The uploaded image's URL points at the local backend double, and two file records must
		// exist.
		assertTrue(first, first.startsWith("http://127.0.0.1:8090/"));
		assertEquals(2, Backend.records("files").size());
		// 从网络取回的图只回调一次
		int[] loaded = new int[1];
		// The callback counts deliveries; after one more second of idling the count must still be
		// 1.
		com.dalroro.android.common.image.ImageManager.getInstance(host).loadImage(first, 0, 0, bitmap -> loaded[0]++);
		Flow.until("取图", () -> loaded[0] > 0);
		idle();
		assertEquals(1, loaded[0]);

		// 点第一张：大图浏览，滑到第二张删掉，返回后宫格只剩第一张
		clickItem(grid, 1);
		Intent viewer = shadow.getNextStartedActivityForResult().intent;
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, viewer).setup().get();
		assertEquals("1/2", title(image));
		((ViewPager) image.findViewById(R.id.viewPager)).setCurrentItem(2);
		assertEquals("2/2", title(image));
		// The title's right button asks to delete the current image, and the confirm in the dialog
		// carries out the deletion.
		tap(image.findViewById(R.id.title_btn_reight1));
		idle();
		tap(ShadowDialog.getLatestDialog().findViewById(ResourceIds.Ids.confirm));
		idle();
		assertEquals("1/1", title(image));
		tap(image.findViewById(R.id.title_back));
		// Passing the viewer's result back to the host makes the grid drop the deleted image,
		// leaving only the first.
		shadow.receiveResult(viewer, shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
		assertEquals(1, grid.getImgList().size());
		assertEquals(first, grid.getImgList().get(0).url);
	}
	private static void clickCell(AblumDetailActivity detail, int position, int viewId) {
		// Taps the given child view inside one cell, such as the image or its select box.
		tap(Touch.rows((GridView) detail.findViewById(R.id.gridview)).get(position).findViewById(viewId));
	}

	@Test
	public void chatPicksPhotoFromAnAlbum() throws Exception {
		Accounts.login();
		Gallery.add("Camera", photo("c1.png", 0xffff0000));
		Gallery.add("Camera", photo("c2.png", 0xff00ff00));
		// Three photos in two albums, so the recent view shows all three, and the 微信 album holds
		// one.
		Gallery.add("微信", photo("w1.png", 0xff0000ff));
		DoctorBean doctor = new DoctorBean();
		doctor.easemod_username = "doctor_1";
		doctor.title = "王医生";
		ChatActivityV2 chat = Robolectric.buildActivity(ChatActivityV2.class,
				new Intent().putExtra("key1", doctor).putExtra("key3", 0).putExtra("key5", 1)).setup().get();
		tap(chat.findViewById(R.id.btn_more));
		tap(chat.findViewById(R.id.btn_picture));
		ShadowActivity shadow = shadowOf(chat);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		AblumDetailActivity detail = Robolectric.buildActivity(AblumDetailActivity.class, pick).setup().get();
		Flow.until("最近照片", () -> detail.getAdapter().getCount() == 3);
		assertEquals("最近照片", title(detail));

		// 左上角进相册列表，选“微信”
		tap(detail.findViewById(R.id.title_back));
		// The back button of the detail page opens the album list for a result instead of closing
		// the page.
		Intent albums = shadowOf(detail).getNextStartedActivityForResult().intent;
		AblumListActivity list = Robolectric.buildActivity(AblumListActivity.class, albums).setup().get();
		ListView listView = list.findViewById(R.id.listview);
		Flow.until("相册列表", () -> listView.getAdapter().getCount() == 3);
		int wechat = 0;
		// Scans the adapter for the 微信 album, because the order of the three entries is not fixed
		// by the test.
		while (!"微信".equals(((AblumBean) listView.getAdapter().getItem(wechat)).ablumName)) {
			wechat++;
		}
		tapRow(listView, Touch.rows(listView).get(wechat));
		// Passing the list's result back to the detail page switches it to the chosen album.
		shadowOf(detail).receiveResult(albums, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		Flow.until("微信相册", () -> detail.getAdapter().getCount() == 1);
		assertEquals("微信", title(detail));

		// 单选：点图即带回聊天页，聊天页把它作为图片消息发出
		clickCell(detail, 0, R.id.img);
		// In single-pick mode, tapping a cell's image finishes the detail page with that photo,
		// and passing the result to the chat sends it.
		shadow.receiveResult(pick, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		Flow.until("发出图片", () -> {
			// The false argument looks the conversation up without creating it, so null means
			// nothing was sent yet.
			EMConversation conversation = EMClient.getInstance().chatManager().getConversation("doctor_1", EMConversation.EMConversationType.Chat, false);
			return conversation != null && conversation.getLastMessage() != null
					&& conversation.getLastMessage().getType() == EMMessage.Type.IMAGE;
		});
	}

	@Test
	public void multiSelectPreviewReturnsChosenPhotos() throws Exception {
		Gallery.add("Camera", photo("m1.png", 0xffff0000));
		Gallery.add("Camera", photo("m2.png", 0xff00ff00));
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// 多选对话框：点“从相册选择”
		MultiPhotoPicker.multiChooseAlertDialog(main, 2);
		LinearLayout items = ShadowDialog.getLatestDialog().findViewById(ResourceIds.Ids.dialogLayout);
		assertEquals("拍照", ((TextView) items.getChildAt(2)).getText().toString());
		tap(items.getChildAt(0));
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		// The pick intent must carry MULTI_SELECT_PIC in key1, which puts the detail page into
		// multi-select mode.
		assertEquals(MultiPhotoPicker.MULTI_SELECT_PIC, pick.getIntExtra("key1", 0));
		AblumDetailActivity detail = Robolectric.buildActivity(AblumDetailActivity.class, pick).setup().get();
		Flow.until("最近照片", () -> detail.getAdapter().getCount() == 2);
		clickCell(detail, 0, R.id.selected);
		clickCell(detail, 1, R.id.selected);
		// Confirm becomes enabled once at least one photo is selected; here both are.
		assertTrue(detail.findViewById(R.id.confirm).isEnabled());

		tap(detail.findViewById(R.id.preview));
		Intent previewIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
		assertEquals("1/2", title(preview));
		// 去掉第一张，完成
		tap(preview.findViewById(R.id.preview_select));
		tap(preview.findViewById(R.id.confirm));
		// Confirming in the preview answers with code 101, and passing that code back makes the
		// detail page finish with the chosen paths.
		assertEquals(101, shadowOf(preview).getResultCode());
		shadowOf(detail).receiveResult(previewIntent, 101, shadowOf(preview).getResultIntent());
		assertTrue(detail.isFinishing());
		String paths = MultiPhotoPicker.getPickerImagePath(main, MultiPhotoPicker.MULTI_SELECT_PIC, shadowOf(detail).getResultIntent());
		// Only the second photo remains selected, so the returned path string, once trimmed of
		// surrounding whitespace, is its path alone.
		assertEquals(detail.getAdapter().getItem(1).imagePath, paths.trim());
	}
}
