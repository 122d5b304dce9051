/*
 * Shows the result of a barcode scan in one of two modes taken from the launching intent: mode 1
 * shows the raw text, and mode 2 parses the text as a contact card and fills one row per field.
 * onCreate reads the extras, which also schedules a progress animation, then looks up only the
 * views for the current mode and, for mode 2, fills the card. The progress runnable steps the bar
 * to 100, then fades it out, and the fade's end sends message 0x100 so the handler hides the bar
 * and reveals the result layout. The overflow menu renders the content as a QR bitmap and saves it
 * as a JPEG. The save button opens the system contact editor prefilled from the card rows.
 */
package com.dalroro.basics.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.ActionItem;
import com.dalroro.basics.widget.TitlePopup;
import com.dalroro.basics.widget.material.ThemeButton;
import com.dalroro.basics.zxing.scan.QrCodeUtils;
import com.dalroro.healthy.view.base.BaseActivity;
import com.google.zxing.WriterException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class BarcodeResultActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Display mode read from extra "key1": 1 means plain text and 2 means contact card. It decides
	 * which views exist, because the fields of the other mode stay null.
	 */
	private int mode;
	private String content;

	private TextView singleResultText;

	private LinearLayout singleResultLayout;

	private LinearLayout multiResultLayout;
	
	private RelativeLayout cellLayout;
	private RelativeLayout workPhoneLayout;
	private RelativeLayout workAddressLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout companyLayout;
	private RelativeLayout urlLayout;
	private RelativeLayout noteLayout;
	private RelativeLayout positionLayout;
	
	private TextView nameText;
	private TextView positionText;
	private TextView cellText;
	private TextView workPhoneText;
	private TextView workAddressText;
	private TextView emailText;
	private TextView companyText;
	private TextView urlText;
	private TextView noteText;

	private ThemeButton saveButton;
	
	private Bitmap qrBitmap;
	
	private ProgressBar progressBar;

	private AlphaAnimation alphaAnimation;

	private TitlePopup popupMenu;
	
	/**
	 * Card field keys, read from R.array.card. The entry at index i is paired with layouts.get(i)
	 * and valueViews.get(i).
	 */
	private String[] cardKeys;
	private ArrayList<TextView> valueViews;
	private ArrayList<RelativeLayout> layouts;
	
	
	/**
	 * Progress from 0 to 100, advanced one step each progressDelay milliseconds. At 15 ms per step
	 * the bar fills in about 1.5 s, after the first 500 ms delay and before the 500 ms fade.
	 */
	private int progress = 0;
	private int progressDelay = 15;

	/**
	 * Shows or hides one card row. With a null layout, as for the name at index 0, the TextView
	 * itself is toggled. A non-empty value sets the text and makes the row visible, while an empty
	 * or null value hides the row with GONE so it takes no space.
	 */
	private void setFieldText(ViewGroup layout, TextView tv, String value) {
		View container = layout;
		if(container == null) container = tv;
		if (!StringUtils.isEmpty(value)) {
			tv.setText(value);
			Log.e("asdf", value);
			if(container.getVisibility() != View.VISIBLE) VISIBLE(container);
		} else if(container.getVisibility() != View.GONE){
			GONE(container);
		}
	}

	/**
	 * Maps each card key to its row through a shared index. R.array.card must list keys in the
	 * order the lists are built in initViews (name, position, company, cell, work phone, work
	 * address, url, email, note) and have no more than nine entries. Keys missing from the parsed
	 * map give null, which hides the row.
	 */
	private void fillCardFields(String json) {
		Map<String, String> fields = QrCodeUtils.parseContact(json);
		cardKeys = getResources().getStringArray(R.array.card);
		for(int i = 0; i < cardKeys.length; i++){
			setFieldText(layouts.get(i), valueViews.get(i), fields.get(cardKeys[i]));
		}
	}

	/**
	 * Extras are read before initViews because the mode chooses which views to look up. The 500 ms
	 * post only runs after onCreate returns on the main thread, so progressBar and alphaAnimation
	 * are ready by then.
	 */
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mode = extras.getInt("key1");
			content = extras.getString("key2");
			qrBitmap = (Bitmap) extras.getParcelable("key3");
			Log.e("result", content);
		}
		handler.postDelayed(progressRunnable, 500);
	}

	private void initViews() {
		onCreateBack();
		setTitle(R.string.barcode_result_title);
		TextView menu = onCreateTitleRightTxt(R.id.title_btn_reight2,R.drawable.overflow, "");
		addClickEffect(menu);
		menu.setOnClickListener(this);

		progressBar = (ProgressBar) $(R.id.progressBar1);
		if (mode == 1) {
			singleResultText = (TextView) $(R.id.barcode_result);
			singleResultLayout = (LinearLayout) $(R.id.resultLayout);
		}
		if (mode == 2) {

			multiResultLayout = (LinearLayout) $(R.id.resultLayout2);
			cellLayout = (RelativeLayout) $(R.id.phone_cell_layout);
			workPhoneLayout = (RelativeLayout) $(R.id.phone_work_layout);
			workAddressLayout = (RelativeLayout) $(R.id.work_address_layout);
			emailLayout = (RelativeLayout) $(R.id.person_email_layout);
			companyLayout = (RelativeLayout) $(R.id.company_layout);
			urlLayout = (RelativeLayout) $(R.id.person_url_layout);
			noteLayout = (RelativeLayout) $(R.id.note_layout);
			positionLayout = (RelativeLayout) $(R.id.position_layout);
			// The first entry is null because the name has no row layout of its own. setFieldText
			// then toggles the name TextView directly.
			layouts = new ArrayList<RelativeLayout>();
			// 姓名没有单独的布局
			layouts.add(null);
			layouts.add(positionLayout);
			layouts.add(companyLayout); 
			layouts.add(cellLayout);
			layouts.add(workPhoneLayout);
			layouts.add(workAddressLayout);
			layouts.add(urlLayout);
			layouts.add(emailLayout);
			layouts.add(noteLayout);
			nameText=(TextView) $(R.id.name);
			positionText=(TextView) $(R.id.position_text);
			cellText=(TextView) $(R.id.phone_cell_text);
			workPhoneText=(TextView) $(R.id.phone_work_text);
			workAddressText=(TextView) $(R.id.work_address_text);
			emailText=(TextView) $(R.id.person_email_text);
			companyText=(TextView) $(R.id.company_text);
			urlText=(TextView) $(R.id.person_url_text);
			noteText=(TextView) $(R.id.note_text);
			// The order must match layouts, so that index i names the same field in both lists and
			// in cardKeys.
			valueViews = new ArrayList<TextView>();
			valueViews.add(nameText);
			valueViews.add(positionText);
			valueViews.add(companyText);
			valueViews.add(cellText);
			valueViews.add(workPhoneText);
			valueViews.add(workAddressText);
			valueViews.add(urlText);
			valueViews.add(emailText);
			valueViews.add(noteText);
			
			saveButton = (ThemeButton) $(R.id.btn_save_contact);
			saveButton.setOnClickListener(this);
		}

		progressBar.setMax(100);
		// Fades from fully opaque to transparent. Its end triggers the switch from the progress
		// bar to the result view.
		alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(500);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				handler.sendEmptyMessage(0x100);
			}
		});
	}

	/**
	 * Builds an insert intent for the contacts app from the texts currently shown in the card
	 * rows. It is reached only through the save button, which is wired in mode 2 only, so the card
	 * TextViews are set whenever it runs. Hidden rows still pass their current text, which can be
	 * empty.
	 */
	public void saveContact() {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.dir/person");
		intent.putExtra(android.provider.ContactsContract.Intents.Insert.NAME,
				nameText.getText());
		intent.putExtra(
				android.provider.ContactsContract.Intents.Insert.PHONE,
				cellText.getText());
		intent.putExtra(
				android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE,
				workPhoneText.getText());
		intent.putExtra(android.provider.ContactsContract.Intents.Insert.EMAIL,
				emailText.getText());
		intent.putExtra(
				android.provider.ContactsContract.Intents.Insert.COMPANY,
				companyText.getText());
		intent.putExtra(
				android.provider.ContactsContract.Intents.Insert.JOB_TITLE,
				positionText.getText());
		intent.putExtra(
				android.provider.ContactsContract.Intents.Insert.POSTAL,
				workAddressText.getText());
		intent.putExtra(android.provider.ContactsContract.Intents.Insert.NOTES,
				noteText.getText());
		startActivity(intent);
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG named name into DCIM/Camera/QRcode on external
	 * storage, creating the directory if needed. An existing file of that name is deleted first,
	 * then recreated by the stream. The media-scan broadcast makes the image appear in the
	 * gallery. The success toast appears only if no IOException occurred.
	 */
	public void saveQrImage(Bitmap qrImg, String name) {
		if (qrImg == null)
			return;
		String filepath = (Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/DCIM/Camera/QRcode/");
		File file2 = new File(filepath);
		if (!file2.exists()) {
			file2.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			File file = new File(filepath, name);
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
			}
			fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			qrImg.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(file));
			sendBroadcast(intent);
			showToast("保存成功~");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs on the handler. Below 100 it advances the bar one step and reposts itself, and at 100
	 * it starts the fade instead of reposting.
	 */
	private Runnable progressRunnable = new Runnable() {
		public void run() {
			if (progress >= 100) {
				progressBar.setAnimation(alphaAnimation);
				progressBar.startAnimation(alphaAnimation);

			} else {
				progress++;
				progressBar.setProgress(progress);
				handler.postDelayed(this, progressDelay);
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Resets the progress state. removeCallbacks drops any progress step that may still be
			// queued before the result is revealed. Any mode other than 1 shows the card layout.
			case 0x100:
				progress = 0;
				progressDelay = 30;
				progressBar.setProgress(0);
				progressBar.setVisibility(View.GONE);
				handler.removeCallbacks(progressRunnable);
				if (mode == 1) {
					VISIBLE(singleResultLayout);
					if(!StringUtils.isEmpty(content))
						singleResultText.setText(content);
				} else {
					VISIBLE(multiResultLayout);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_reight2) {
			// A new popup with a single item is built on each tap of the title menu button.
			popupMenu = new TitlePopup(this, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, new TitlePopup.OnItemOnClickListener() {
				@Override
				public void onItemClick(ActionItem item, int position) {
					if ("保存二维码到相册".equals(item.mTitle)) {
						Bitmap qrBitmap = null;
						try {
							// The file name is the current time in milliseconds plus ".jpg", for
							// example 1234567890123.jpg, so repeated saves do not overwrite each
							// other.
							long timeStamp = System.currentTimeMillis();
							// 图片以时间戳命名
							qrBitmap = QrCodeUtils
									.createDefaultQrBitmap(new String(content
											.getBytes(), "utf-8"));
							String bitName = timeStamp + ".jpg";
							saveQrImage(qrBitmap, bitName);
							// After saving, the same bitmap is shown in the image view of the
							// current mode's layout.
							if (mode == 1)
								((ImageView) findViewById(R.id.iv_qr_image))
										.setImageBitmap(qrBitmap);
							else if (mode == 2)
								((ImageView) findViewById(R.id.iv_qr_image2))
										.setImageBitmap(qrBitmap);
						} catch (WriterException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			});
			popupMenu.addAction(new ActionItem(this, "保存二维码到相册"));
			popupMenu.show(v);
		} else if (v.getId() == R.id.btn_save_contact) {
			saveContact();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_barcode_result);

		readIntentExtras();
		initViews();
		// Only mode 2 builds the layouts and valueViews lists, so filling the card is limited to
		// that mode.
		if (mode == 2)
			fillCardFields(content);
	}

}
