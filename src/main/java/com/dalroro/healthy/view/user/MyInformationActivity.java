/*
 * Shows and edits a user's profile form (name, sex, ID card, birthday, address, phones, insurance
 * numbers, avatar) for a mode number read from the launching intent, where modes 1 to 6 are
 * handled, and sends it to the server. onCreate reads the extras, builds the views, fills them
 * from the passed user and, in modes 6 and 2, from the cache and then the server. Submitting runs
 * collectFormData to validate the form and copy it into user, then saveUserInfos picks the request
 * by mode. Responses to requests made with this class as listener arrive in dataLoadDone, which
 * branches on the meta code and treats method as the status, with 1 for success. The avatar is
 * picked, cropped and uploaded on its own path, and its own listener handles the reply.
 */
package com.dalroro.healthy.view.user;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroro.android.common.cropper.CropActivity;
import com.dalroro.android.common.entity.MediaBean;
import com.dalroro.android.common.entity.Size;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.PhotoPicker;
import com.dalroro.android.common.utils.StorageUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.AddressBean;
import com.dalroro.healthy.bean.AttachmentsBean;
import com.dalroro.healthy.bean.AuthRealnameBean;
import com.dalroro.healthy.bean.FamilyMembersBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.bean.UserInfoBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.CommonsUtils;
import com.dalroro.healthy.utils.IDCardUtil;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.utils.air.Air;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.docteam.DoctorTeamListActivity;
import com.dalroro.healthy.view.index.SetDistrictActivity;
import com.dalroro.healthy.view.index.member.MyFamilyMembersActivity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 完善信息
 * 
 */
public class MyInformationActivity extends BaseActivity implements View.OnClickListener, ALDBaseHttpClient.DataLoadStateListener {

	/**
	 * Applies an address sent under the "addressBroadcast" action, which initViews registers and
	 * onDestroy unregisters. Extra key1 is the display text and key2 an optional AddressBean. Its
	 * town and district ids are kept for later requests, and the bean is stored as the view tag
	 * for collectFormData to read. The arrow hint is hidden once any extras arrive.
	 */
	private BroadcastReceiver addressReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				addressView.setText(extras.getString("key1"));
				AddressBean address = (AddressBean) extras.getSerializable("key2");
				if (address != null) {
					townId = address.town_id;
					districtId = address.district_id;
					addressView.setTag(address);
				}
				arrowView.setVisibility(View.GONE);
			}
		}
	};

	protected TextView sexView;
	protected EditText nameInput;
	private UsersBean user;
	protected ImageView portraitImage;
	protected RelativeLayout headPortraitLayout;
	/**
	 * Screen variant from extras key1, forced to 1 when below 1; it picks the layout, which fields
	 * are required and which request saveUserInfos sends.
	 */
	protected int mode = 1;

	/**
	 * While true, avatar picking, skip and submit show a toast instead; the upload callback clears
	 * it on every outcome.
	 */
	protected boolean avatarUploading;
	/**
	 * Entries are copied into a JSON object that submitUserInfo sends as extra data.
	 */
	protected HashMap<String, Object> extraParams = new HashMap<String, Object>();
	/**
	 * Used only by the skip action, which creates it on demand with the mobile as nickname.
	 */
	protected UserInfoBean userInfo;
	protected String mobile;
	protected String extraKey;
	private String avatarPath;
	/**
	 * From extras key4; makes finish go back to the family members screen once instead of closing
	 * normally.
	 */
	private boolean returnToFamily;
	protected TextView birthdayView;
	/**
	 * Town id forwarded as key1 to DoctorTeamListActivity; it is set from extras, cache, server
	 * data or an address broadcast.
	 */
	private int townId;
	private int districtId;
	/**
	 * Only in mode 6 does this decide whether showUserInfo fills the address and insurance fields.
	 */
	private boolean addressLoaded; // 地址是否已经加载
	/**
	 * Compared with the resultCode, not the requestCode, in onActivityResult to tell that cropping
	 * has produced a file.
	 */
	private static final int IMAGE_CUT = 4;
	/**
	 * Set by saveUserInfos; requestAuthStatus reuses it, so it must run only after a save, which
	 * dataLoadDone ensures.
	 */
	IndexHttpClient indexClient;
	/**
	 * Stays true for 1500 ms after the first back press in mode 1, so a second press within that
	 * window exits.
	 */
	boolean exitPressed = false;

	/**
	 * Uploads the cropped image with request code 2020 and shows a progress bar until the listener
	 * fires. The listener counts method 1 with a non-empty url, or the thumbnail as fallback, as
	 * success: it stores the avatar on user, caches it and broadcasts "action_avatar". Every other
	 * outcome resets the image and shows a failure toast.
	 */
	private void uploadAvatar(String path) {
		final MediaBean mediaBean = new MediaBean();
		String type = StorageUtils.getFileExtension(path);
		// The extension counts as jpg when it is a substring of "image/jpg", so "jpg" matches and
		// "png" does not; every other value is sent as png.
		if ("image/jpg".contains(type)) {// 数据是jpg格式
			mediaBean.contentType = "image/jpg";
			mediaBean.extension = "jpg";
		} else {
			mediaBean.contentType = "image/png";
			mediaBean.extension = "png";
		}
		// Width and height are sent only when the size can be read.
		Size size = BitmapUtils.getImageSize(path);
		if (size != null) {
			mediaBean.width = size.width;
			mediaBean.height = size.height;
		}
		mediaBean.type = "image";
		mediaBean.filePath = path;
		avatarPath = path;
		VISIBLE(findViewById(R.id.progressBar1));
		avatarPath = path;
		getData(new OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient netClient, AldHttpRequest.ResponseMeta meta, int method, ALDResult result, String message) {
				if (method == 1) {
					AttachmentsBean attachments = (AttachmentsBean) result.getObj();
					if (attachments == null) {
						avatarUploading = false;
						portraitImage.setImageResource(R.drawable.pic);
						GONE(findViewById(R.id.progressBar1));
						showToast(R.string.uploadAvatarFailed);
					} else {
						String avatar = attachments.url;
						if (StringUtils.isEmpty(avatar)) {
							avatar = attachments.thumbnail;
						}
						if (StringUtils.isEmpty(avatar)) {
							showToast(R.string.uploadAvatarFailed);
							GONE(findViewById(R.id.progressBar1));
							avatarUploading = false;
							portraitImage.setImageResource(R.drawable.default_photo_jumin);
							portraitImage.setTag("");
						} else {
							if (user == null) {
								user = new UsersBean();
							}
							user.avatar = avatar;
							showToast(R.string.uploadAvatarSuccess);
							avatarUploading = false;
							GONE(findViewById(R.id.progressBar1));
							// The preview is decoded from the local file within 100 by 100 bounds
							// rather than fetched from the returned url.
							Bitmap bitmap = BitmapUtils.decodeFileScaled(avatarPath, 100, 100);
							portraitImage.setImageBitmap(bitmap);
							portraitImage.setTag(avatar);
							// user may have been created just above, so the cache can hold a bean
							// with only the avatar set.
							CacheManager.getInstance().saveUserInfo(context, user);
							getActivity().sendBroadcast(new Intent("action_avatar"));
						}
					}
				} else {
					avatarUploading = false;
					portraitImage.setImageResource(R.drawable.pic);
					GONE(findViewById(R.id.progressBar1));
					showToast(R.string.uploadAvatarFailed);
				}
			}
		}, 2020, IndexHttpClient.class).uploadByte(mediaBean, 0, 0);
	}

	protected TextView phoneView;
	private EditText idCardInput;
	private TextView birthDateInput;
	/**
	 * Picker state for showBirthdayPicker; month is zero-based, as DatePickerDialog expects.
	 */
	int year, month, day;
	private TextView addressView;
	private ImageView arrowView;
	private EditText detailAddressInput;
	private EditText connectionPhoneInput;
	private EditText healthInsuranceInput; // 医保号
	private EditText hospitalInsuranceInput; // 门诊号

	private TextView maritalView; // 婚姻

	/**
	 * 身份证解析性别
	 */
	private String getSexFromIdCard() {
		int sex = 0;
		String idCardNo = idCardInput.getText().toString();
		if (!StringUtils.isEmpty(idCardNo)) {
			// A 15-character number carries the sex digit last; otherwise the second-to-last
			// character is used, which is index 16 of an 18-character number. Integer.valueOf
			// throws NumberFormatException if that character is not a digit.
			if (idCardNo.length() == 15) {// 处理长度为15的身份证号码
				sex = Integer.valueOf(idCardNo.substring(idCardNo.length() - 1));
			} else {
				sex = Integer.valueOf(idCardNo.substring(idCardNo.length() - 2, idCardNo.length() - 1));
			}
		}
		// Odd and even digits pick the two return branches; an empty input leaves sex at 0 and
		// takes the even branch.
		if (sex % 2 == 0) {
			return "";
		} else {
			return "";
		}
	}

	/**
	 * 获取生日
	 */
	private String getBirthdayFromIdCard() {
		String birthday = "";
		String idCardNo = idCardInput.getText().toString();
		if (!StringUtils.isEmpty(idCardNo)) {
			// Reads the 18-character layout: characters 6–9 are the year, 10–11 the month and
			// 12–13 the day, joined as yyyy-MM-dd. A string shorter than 14 characters makes
			// substring throw, so collectFormData runs validateIdCard before calling this.
			birthday = idCardNo.substring(6, 10) + "-" + idCardNo.substring(10, 12) + "-" + idCardNo.substring(12, 14);
		}
		return birthday;
	}

	/**
	 * Shows or hides parts of the form for the current mode and adds a right-hand title view with
	 * id 7. Modes 3 and 5 hide the phone, avatar and header rows and show the connection phone
	 * row; modes 6 and 4 hide only the phone row. Modes outside 1–6 get no layout change.
	 */
	private void applyModeLayout() {
		String rightTitle = "";
		String doneTitle = "";
		if (mode == 6 || mode == 4) {
			setTitle("");
			rightTitle = "";
			doneTitle = "";
			$(R.id.phone_layout).setVisibility(View.GONE);
			$(R.id.phone_divider).setVisibility(View.GONE);
		} else if (mode == 1) {
			setTitle("");
			rightTitle = "";
			doneTitle = "";
			$(R.id.register_need).setVisibility(View.VISIBLE);
			$(R.id.bottom_layout).setVisibility(View.GONE);
		} else if (mode == 2) {
			setTitle("");
			rightTitle = "";
			doneTitle = "";
			$(R.id.address_hint).setVisibility(View.GONE);
		} else if (mode == 3 || mode == 5) {
			if (mode == 3) {
				setTitle("");
			} else {
				setTitle("");
			}
			rightTitle = "";
			doneTitle = "";
			$(R.id.phone_layout).setVisibility(View.GONE);
			$(R.id.phone_divider).setVisibility(View.GONE);
			$(R.id.address_hint).setVisibility(View.GONE);
			$(R.id.headPortraitLinearLayoutId).setVisibility(View.GONE);
			$(R.id.headLayout).setVisibility(View.GONE);
			$(R.id.register_need).setVisibility(View.VISIBLE);
			$(R.id.connectionPhoneLayout).setVisibility(View.VISIBLE);
			$(R.id.connectionPhoneLayout_divider).setVisibility(View.VISIBLE);
			$(R.id.bottom_layout).setVisibility(View.GONE);
		}
		// Runs for every mode, so the id 7 view always exists, and onClick routes it to submitInfo
		// like the done button.
		onCreateTitleRightTxt(7, -1, rightTitle).setOnClickListener(this);
		setText(R.id.done, doneTitle);
	}

	/**
	 * Binds views and registers addressReceiver; onCreate calls it before showUserInfo, which
	 * needs every field set here.
	 */
	protected void initViews() {
		setOnClickListener(this);
		if (mode == 1) {
			Bundle bundle = getIntent().getExtras();
			// The skip button appears only in mode 1 when extras key4 is true; onKeyDown looks it
			// up by id to decide whether back means skip.
			boolean isShow = bundle != null && bundle.getBoolean("key4");
			if (isShow) {// 是否显示跳过
				addClickEffect(onCreateTitleRightTxt(R.id.title_skip, 0, R.string.skip));
			}
			setTitleStr(getString(R.string.completInformation));
		} else if (mode == 6) {
			setTitleStr("");
		} else {
			setTitleStr(getString(R.string.alterInformation));
		}
		onCreateBack();
		$(R.id.done, this);
		sexView = (TextView) $(R.id.sexId);
		maritalView = (TextView) $(R.id.marriage_state);
		nameInput = (EditText) $(R.id.nameInputId);
		birthdayView = (TextView) $(R.id.birthdayId);
		portraitImage = (ImageView) $(R.id.portraitImageId);
		headPortraitLayout = (RelativeLayout) $(R.id.headPortraitLinearLayoutId);
		// An empty tag means no uploaded avatar url yet; a successful upload replaces it with the
		// url.
		portraitImage.setTag("");
		applyModeLayout();
		idCardInput = (EditText) $(R.id.inputNumbers);
		birthDateInput = (TextView) $(R.id.birthDate);
		$(R.id.selectDate, this);
		addressView = (TextView) $(R.id.address);
		arrowView = (ImageView) $(R.id.right);
		phoneView = (TextView) $(R.id.iphone);
		connectionPhoneInput = (EditText) $(R.id.connectionPhone);
		detailAddressInput = (EditText) $(R.id.informationAddress);
		healthInsuranceInput = (EditText) $(R.id.health_insurance);
		hospitalInsuranceInput = (EditText) $(R.id.hospital_insurance);
		$(R.id.currAddress, this);
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(addressReceiver, new IntentFilter("addressBroadcast"));
		if (mode == 6 || mode == 4) {
			// The 500 ms delay lets the toast appear after the screen is shown.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showToast("请完善并核对信息");
				}
			}, 500);
		}
		// Reads user, which onCreate sets from extras key3 before this runs; the marital row is
		// offered only to a civil servant with no marital value.
		if (mode == 6 && user.is_civil_servant && user.marital == null) {
			$(R.id.marriage_state_layout, this);
			VISIBLE(R.id.marriage_state_layout);
		}
	}

	/**
	 * Used by the skip action. It copies extraParams into a JSON object, left null when the map is
	 * empty, and sends the given userInfo through BasicsHttpClient with mobile and extraKey. The
	 * response returns to dataLoadDone.
	 */
	protected void submitUserInfo(UserInfoBean userInfo) {
		hiddenKeybord();
		JSONObject extra = null;
		if (extraParams != null && extraParams.size() > 0) {
			Iterator<String> iterator = extraParams.keySet().iterator();
			extra = new JSONObject();
			while (iterator.hasNext()) {
				String key = iterator.next();
				JsonUtils.put(extra, key, extraParams.get(key));
			}
		}
		showProgressDialog(R.string.load);
		if (mode == 1 && TextUtils.isEmpty(this.userInfo.uid)) {
			SessionData.getInstance(context).getUid();
		}
		new BasicsHttpClient(context, this).modifyUserInfo(userInfo, null, mobile, extraKey, extra);
	}

	/*
	 * 选择图片
	 */
	private void pickAvatar() {
		PhotoPicker.startChooserWithCrop(this, true);
	}

	protected void bindClickListeners() {
		$(R.id.sexSelect).setOnClickListener(this);
		headPortraitLayout.setOnClickListener(this);
		headPortraitLayout.setClickable(true);
		$(R.id.birthdaySelect).setOnClickListener(this);
	}

	/**
	 * Sends the collected user by mode: mode 1 completes registration, modes 2, 4, 5 and 6 modify
	 * the user, and mode 3 creates a family member. Other modes send nothing, yet the progress
	 * dialog is still shown.
	 */
	protected void saveUserInfos(UsersBean userInfo) {
		hiddenKeybord();
		if (extraParams != null && extraParams.size() > 0) {
			Iterator<String> iterator = extraParams.keySet().iterator();
			JSONObject extra = new JSONObject();
			while (iterator.hasNext()) {
				String key = iterator.next();
				JsonUtils.put(extra, key, extraParams.get(key));
			}
		}
		showProgressDialog(R.string.load);
		if (mode == 1 && TextUtils.isEmpty("" + user.uid)) {
			SessionData.getInstance(context).getUid();
		}
		// A new client is made on each call; requestAuthStatus later reuses this instance.
		indexClient = new IndexHttpClient(context, this);
		if (mode == 1) {
			indexClient.HttpSetMyCenter(userInfo);
		} else if (mode == 6 || mode == 2 || mode == 4 || mode == 5) {
			indexClient.modifyUserInfos(userInfo);
		} else if (mode == 3) {
			indexClient.HttpCreateFamily(userInfo);
		}
	}

	/**
	 * 校验表单并写入对象
	 * 
	 * @param users
	 * @return 是否校验通过
	 */
	public boolean collectFormData(UsersBean users) {
		boolean valid = true;
		// Copied before any check, so even a failed validation leaves townId on the bean.
		users.town_id = townId;
		// The name is required except in modes 1 and 2; when it is missing, the final else focuses
		// the name field and returns false.
		if (!StringUtils.isEmpty(nameInput.getText().toString()) || mode == 1 || mode == 2) {
			if (!StringUtils.isEmpty(nameInput.getText().toString())) {
				// Mode 6 writes the name to title and other modes to nickname; modes 3 and 5 write
				// both.
				if (mode == 6) {
					users.title = nameInput.getText().toString();
				} else {
					users.nickname = nameInput.getText().toString();
				}
				if (mode == 3 || mode == 5) {
					users.title = nameInput.getText().toString();
				}
			}
			// showUserInfo disables the ID card field once a number is on record, so a stored
			// number is skipped here except in mode 3.
			if (idCardInput.isEnabled() || mode == 3) {
				// The sex shown on the page; an id card number below replaces it.
				users.setSex(sexView.getText().toString());
				if (!StringUtils.isEmpty(idCardInput.getText().toString())) {
					// Every failure returns at once, leaving the bean partly filled with the
					// fields copied so far.
					if(!validateIdCard()){
						return false;
					}
					if (idCardInput.hasFocus()) {
						idCardInput.clearFocus();
					}
					// An entered number overrides the sex picked on screen and also sets the
					// birthday, so the birth date field is not read here.
					users.setSex(getSexFromIdCard());
					users.birthday = getBirthdayFromIdCard();
					users.idcard = idCardInput.getText().toString();
				} else if (mode != 1 && mode != 2) {
					idCardInput.requestFocus();
					idCardInput.requestFocusFromTouch();
					showToast("");
					return false;
				}
			}
			// The region comes from the AddressBean tag set by addressReceiver and is written to
			// the user field. submitInfo passes that same object as users, so both names refer to
			// one bean there. If the text was filled by showUserInfo, the tag is null and the
			// stored region stays unchanged.
			if (!StringUtils.isEmpty(addressView.getText().toString())) {
				AddressBean bean = (AddressBean) addressView.getTag();
				if (bean != null) {
					user.province_id = bean.province_id;
					user.province = bean.province;
					user.city_id = bean.city_id;
					user.city = bean.city;
					user.district_id = bean.district_id;
					user.district = bean.district;
					user.town_id = bean.town_id;
					user.town = bean.town;
				}
			} else if (mode != 1 && mode != 2) {
				showToast("请选择所在街道/镇");
				return false;
			}
			// Like the region, the detail address is optional only in modes 1 and 2.
			if (!StringUtils.isEmpty(detailAddressInput.getText().toString())) {
				users.address = detailAddressInput.getText().toString();
			} else if (mode != 1 && mode != 2) {
				detailAddressInput.requestFocus();
				detailAddressInput.requestFocusFromTouch();
				showToast("请填写详细地址");
				return false;
			}
			if ((mode == 3 || mode == 5) && TextUtils.isEmpty(connectionPhoneInput.getText().toString())) {
				connectionPhoneInput.requestFocus();
				connectionPhoneInput.requestFocusFromTouch();
				showToast("");
				return false;
			} else if ((mode == 3 || mode == 5) && !TextUtils.isEmpty(connectionPhoneInput.getText().toString())) {
				// Only a length of at least 11 characters is checked for the connection phone; the
				// value then becomes the member's mobile.
				if (connectionPhoneInput.length() < 11) {
					connectionPhoneInput.requestFocus();
					connectionPhoneInput.requestFocusFromTouch();
					showToast("手机号不得小于11位");
					return false;
				}
				users.mobile = connectionPhoneInput.getText().toString();// 这个字段是由电话输入控件得到来的
			}
			// In modes 1 and 2 a non-empty login phone must pass isMobileNumber. The mobile field,
			// possibly from extras key2, is written even when the view is empty.
			if (mode == 1 || mode == 2) {
				if (!StringUtils.isEmpty(phoneView.getText().toString())) {
					if (!StringUtils.isMobileNumber(phoneView.getText().toString())) {
						showToast(R.string.phoneNumberMatchErroe);
						return false;
					} else {
						mobile = phoneView.getText().toString();
					}
				}
				users.mobile = mobile;
			}
			// A mode 6 civil servant needs a marital value, either already on the bean from the
			// marriage dialog or shown in the view.
			if (mode == 6 && users.is_civil_servant && StringUtils.isEmpty(users.getMaritalToString())) {
				if (StringUtils.isEmpty(maritalView.getText().toString())) {
					maritalView.setVisibility(View.VISIBLE);
					showToast("");
					return false;
				}
			}
			// Insurance numbers are always copied, including empty strings, which replace stored
			// values.
			users.ehr_sn = healthInsuranceInput.getText().toString();
			users.health_sn = hospitalInsuranceInput.getText().toString();
		} else {
			nameInput.requestFocus();
			nameInput.requestFocusFromTouch();// 强制获得焦点
			showToast(R.string.please_input_name);
			valid = false;
		}
		return valid;
	}

	/**
	 * Fills the form from userInfo; with null only the phone is shown. In mode 6 with a nonzero
	 * cached sign status, name and ID card come from the real-name query (code 5059) instead. They
	 * are filled and locked only when its status is 3.
	 */
	public void showUserInfo(UsersBean userInfo) {
		phoneView.setText(SessionData.getInstance(context).getUserName());// 手机展示
		if (userInfo != null) {
			boolean isSign = false;
			TeamSignStateBean teamSignStateBean = CacheManager.getInstance().readCacheTeamSignStateBean(context);
			if (teamSignStateBean != null && teamSignStateBean.status != 0) {
				isSign = true;
			}
			// Outside that case, a stored ID card is shown after CommonsUtils.getCardStr, and the
			// field is then locked.
			if (mode != 6 || !isSign) {
				// Mode 6 shows the title and locks it when present; other modes prefer nickname,
				// fall back to title and put the cursor at the end.
				if (mode == 6) {
					String name = userInfo.title;
					if (!TextUtils.isEmpty(userInfo.title)) {
						nameInput.setText(name);
						nameInput.setEnabled(false);
						nameInput.setFocusable(false);
					} else {
						nameInput.setText("");
						nameInput.requestFocus();
					}
				} else {
					String nameText = "";
					if (!TextUtils.isEmpty(userInfo.nickname)) {
						nameText = userInfo.nickname;
					} else if (!TextUtils.isEmpty(userInfo.title)) {
						nameText = userInfo.title;
					}
					nameInput.setText(nameText);
					nameInput.requestFocus();
					nameInput.setSelection(nameText.length());
				}
				String idCard = userInfo.idcard;
				if (!TextUtils.isEmpty(idCard)) {
					idCardInput.setText(CommonsUtils.getCardStr(idCard));
					idCardInput.setEnabled(false);
					idCardInput.setFocusable(false);
				} else {
					idCardInput.setText("");
				}

			} else {
				showProgressDialog("");
				getData(new OnDataLoadedListener() {
					@Override
					public void onDataLoaded(ALDBaseHttpClient netClient, AldHttpRequest.ResponseMeta meta, int method, ALDResult result, String message) {
						AuthRealnameBean data = (AuthRealnameBean) result.getObj();
						if (data != null && data.status == 3) {
							if (!TextUtils.isEmpty(data.real_name)) {
								nameInput.setText(data.real_name);
								nameInput.setEnabled(false);
								nameInput.setFocusable(false);
							}
							if (!TextUtils.isEmpty(data.idcard)) {
								idCardInput.setText(CommonsUtils.getCardStr(data.idcard));
								idCardInput.setEnabled(false);
								idCardInput.setFocusable(false);
							}
						}
					}
				}, 5059, IndexHttpClient.class).HttpQueryAuth();

			}
			sexView.setText(userInfo.getSex());
			String url = userInfo.avatar;
			loadImage(url, portraitImage, false, R.drawable.ico_head, null);
			birthDateInput.setText(userInfo.birthday);
			// In mode 6, address, town and insurance fields are filled only when extras key5 was
			// true.
			if (mode != 6 || (mode == 6 && addressLoaded)) {
				if (!TextUtils.isEmpty(userInfo.city)) {
					addressView.setText(userInfo.city + " " + userInfo.district + " " + userInfo.town);
				}
				if (TextUtils.isEmpty(addressView.getText().toString().trim())) {
					arrowView.setVisibility(View.VISIBLE); // 无数据才显示箭头
				} else {
					arrowView.setVisibility(View.GONE);
				}
				detailAddressInput.setText(userInfo.address);
				townId = userInfo.town_id;
				healthInsuranceInput.setText(userInfo.ehr_sn);
				hospitalInsuranceInput.setText(userInfo.health_sn);
			}
			// Only modes 3 and 5 show the connection phone.
			if (mode == 3 || mode == 5) {
				connectionPhoneInput.setText(userInfo.mobile);
			}

			// 已签约时锁定部分字段
			if (mode == 6 || mode == 2) {
				TeamSignStateBean bean = CacheManager.getInstance().readCacheTeamSignStateBean(context);
				// Status 10 or 11 locks name, ID card and detail address; the touch listener
				// returns true so every touch on the address view is consumed.
				if (bean != null && (bean.status == 10 || bean.status == 11)) {
					nameInput.setEnabled(false);
					nameInput.clearFocus();
					idCardInput.setEnabled(false);
					addressView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
					detailAddressInput.setEnabled(false);
				}
			}
		}
	}

	/**
	 * In modes 6 and 2 the passed user is replaced by the cached one for the session uid, shown at
	 * once and then requested again from the server. Other modes keep the passed bean. onCreate
	 * first runs showUserInfo with the passed bean, so the cached one may overwrite what it
	 * showed.
	 */
	protected void bindUser(UsersBean user) {
		if (mode == 6 || mode == 2) {
			UsersBean localUser = CacheManager.getInstance().readCacheUserInfo(context, SessionData.getInstance(context).getUid());
			if (localUser != null) {
				this.user = localUser;
				townId = this.user.town_id;
				showUserInfo(localUser);
			}
			new IndexHttpClient(context, this).viewUserInfo();
		} else {
			this.user = user;
		}
	}

	/**
	 * Routes responses by meta code, and method carries the status: 1 means success, and -400 or
	 * -100 get a network-error message. Other values show the server message or a fallback. Each
	 * handled branch dismisses the progress dialog first.
	 */
	@Override
	public void dataLoadDone(ALDBaseHttpClient netClient, AldHttpRequest.ResponseMeta meta, int method, ALDResult result) {
		int htype = meta.getCode();
		if (2014 == htype) {
			dismissProgressDialog();
			final UsersBean data = (UsersBean) result.getObj();
			if (data != null) {
				user = data;
			}
			// In mode 1 a 2014 response changes only user, apart from closing the dialog.
			if (mode != 1) {
				if (1 == method) {
					// Mode 4 goes on to the doctor team list with town id, user and district id as
					// key1, key2 and key4.
					if (mode == 4) {
						Bundle bundle = new Bundle();
						bundle.putInt("key1", townId);
						bundle.putSerializable("key2", user);
						bundle.putInt("key4", districtId);
						IntentHelper.openClass(context, DoctorTeamListActivity.class, bundle);
					} else if (mode == 5) {
						Intent intent = new Intent();
						intent.putExtra("key1", user);
						LogUtils.error("wewewe", "------" + user.mobile.toString());
						setResult(RESULT_OK, intent);
						finish();
					} else {
						SessionData sessionData = SessionData.getInstance(context);
						sessionData.setPerfectStatus(true);
						CacheManager.getInstance().saveUserInfo(context, user);
						// Mode 6 continues with an auth status query, answered in the
						// HttpGetStatue branch, which decides the next screen.
						if (mode == 6) {
							requestAuthStatus();
						} else {
							showToast(R.string.modifySuccess);
						}

						Intent intent = new Intent();
						intent.putExtra("key1", user);
						setResult(RESULT_OK, intent);
						Air.getAir().post(user);

						// Only mode 2 closes here; the other modes reaching this point stay open
						// with the result already set.
						if (mode == 2) {
							finish();
						}
					}
				} else if (method == -400 || method == -100) {
					showToast("");
				} else {
					String errorMsg = result.getErrorMsg();
					showToast(StringUtils.isEmpty(errorMsg) ? "" : errorMsg);
				}
			}
		} else if (IndexHttpClient.HttpSetMyCenter == htype) { // 这个注册成功的时候要走到这个次
			// On success the registration completes: perfect status is set, user is cached, its
			// ecn goes into session data and "login_ok_broadcast" is sent.
			dismissProgressDialog();
			final UsersBean data = (UsersBean) result.getObj();
			if (data != null) {
				user = data;
			}
			if (1 == method) {
				SessionData sessionData = SessionData.getInstance(context);
				sessionData.setPerfectStatus(true);
				CacheManager.getInstance().saveUserInfo(context, user);

				if (data != null) {
					sessionData.setCustom("", data.ecn);
				}

				showToast(R.string.registSuccess);

				sendBroadcast("login_ok_broadcast", 0, null);
			} else if (method == -400 || method == -100) {
				showToast(R.string.loadUserNetErroe);
			} else {
				String errorMsg = result.getErrorMsg();
				showToast(StringUtils.isEmpty(errorMsg) ? "" : errorMsg);
			}

		} else if (2013 == htype) {
			// Loading the profile: on success user and townId are replaced and cached. In every
			// case the form is refilled from this.user, which keeps the previous bean on failure.
			dismissProgressDialog();
			if (method == 1) {
				user = (UsersBean) result.getObj();
				townId = user.town_id;
				CacheManager.getInstance().saveUserInfo(context, user);
			} else if (method == -400 || method == -100) {
				showToast(R.string.loadUserNetErroe);
			} else {
				String errorMsg = result.getErrorMsg();
				showToast(StringUtils.isEmpty(errorMsg) ? getString(R.string.loadUserErroe) : errorMsg);
			}
			showUserInfo(this.user);
		} else if (IndexHttpClient.HttpCreateFamily == htype) {
			dismissProgressDialog();
			// user takes the result even when the request failed.
			user = (UsersBean) result.getObj();
			if (method == 1) {
				if (user == null) {
					showToast("返回数据为空");
				} else {
					// Only mode 3 reacts: it broadcasts "broadUi" and returns to the family
					// members screen.
					if (mode == 3) {
						showToast("成员添加成功");

						sendBroadcast(new Intent("broadUi"));
						
						popToActivity(MyFamilyMembersActivity.class);

					}
				}
			} else if (method == -400 || method == -100) {
				showToast(R.string.completeInfoNetErroe);
			} else {
				String errorMsg = result.getErrorMsg();
				showToast(StringUtils.isEmpty(errorMsg) ? "" : errorMsg);
			}
		} else if (IndexHttpClient.HttpGetStatue == htype) {
			// Answer to requestAuthStatus. Activated with status 11 asks whether to close. Not
			// activated with status 11 opens the doctor team list with a new bean holding only ecn
			// and title, plus key3 true. Any other state opens it with the full user.
			dismissProgressDialog();
			FamilyMembersBean member = (FamilyMembersBean) result.getObj();
			if (method == 1 && member != null) {
				if (member.activated && member.status == 11) {
					confirmFinish();
				} else if (!member.activated && member.status == 11) {
					UsersBean newUsers = new UsersBean();
					newUsers.ecn = member.ecn;
					newUsers.title = user.title;
					Bundle bundle = new Bundle();
					bundle.putInt("key1", townId);
					bundle.putSerializable("key2", newUsers);
					bundle.putBoolean("key3", true);
					bundle.putInt("key4", districtId);
					IntentHelper.openClass(context, DoctorTeamListActivity.class, bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("key1", townId);
					bundle.putSerializable("key2", user);
					bundle.putInt("key4", districtId);
					IntentHelper.openClass(context, DoctorTeamListActivity.class, bundle);
				}
			} else {
				String errorMsg = result.getErrorMsg();
				showToast(StringUtils.isEmpty(errorMsg) ? "" : errorMsg);
			}
		}
	}

	@Override
	public boolean dataStartLoad(ALDBaseHttpClient netClient, AldHttpRequest.ResponseMeta meta) {
		return false;
	}

	@Override
	public void requestNeedLogin(ALDBaseHttpClient netClient, AldHttpRequest.ResponseMeta meta, int method) {

	}

	/**
	 * Entry point for done and the id 7 title view: it creates user when null, then validates and
	 * sends only if collectFormData passes.
	 */
	private void submitInfo() {
		if (avatarUploading) {
			showToast(R.string.uploadingAvatar);
		} else {
			if (user == null) {
				user = new UsersBean();
			}
			if (collectFormData(user)) {
				saveUserInfos(user);
			}
		}
	}

	/**
	 * Relies on indexClient having been set by saveUserInfos.
	 */
	private void requestAuthStatus() {
		showProgressDialog("");
		indexClient.HttpGetStatue(user.title, user.idcard, 1);
	}

	/**
	 * Closes the screen only when the alert is confirmed; cancel keeps it open.
	 */
	private void confirmFinish() {
		DialogUtils.showAlert(context, "", new DialogUtils.DialogCallback() {

			@Override
			public void confirm() {
				finish();
			}

			@Override
			public void cancel() {
			}
		});
	}
	
	/**
	 * 校验身份证号
	 * 
	 * @return 是否有效
	 */
	private boolean validateIdCard() {
		// Returns true only for a non-empty number that IDCardUtil.checkIdCard accepts; both
		// failures show a toast and fall through to false.
		String idCard = idCardInput.getText().toString();
		if (StringUtils.isEmpty(idCard)) {
			showToast("");
		} else if (!IDCardUtil.checkIdCard(context, idCard)) {
			showToast("");
		} else {
			return true;
		}
		return false; 
	}

	/**
	 * Opens a date picker seeded from birthDateInput in yyyy-MM-dd form, or twenty years before
	 * today when it is empty, and writes the pick back in the same form.
	 */
	@TargetApi(11)
	private void showBirthdayPicker() {
		if (!TextUtils.isEmpty(birthDateInput.getText().toString())) {
			String time = birthDateInput.getText().toString();
			String[] times = time.split("-");
			year = Integer.valueOf(times[0]);
			// The stored month is one-based and DatePickerDialog expects zero-based, so 1 is
			// subtracted; onDateSet adds it back.
			month = Integer.parseInt(times[1]) - 1;
			day = Integer.valueOf(times[2]);
		} else {
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			year = year - 20;
		}
		DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@TargetApi(11)
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int day) {
				month++;
				String mon = "" + month;
				// Single digits get a leading zero, so month index 3 becomes "04" and day 5
				// becomes "05".
				if (("" + month).length() <= 1) {
					mon = "0" + month;
				}
				String days = "" + day;
				if (("" + day).length() <= 1) {
					days = "0" + day;
				}
				birthDateInput.setText(year + "-" + mon + "-" + days);
			}
		}, year, month, day);
		// Dates after now cannot be picked.
		dpd.getDatePicker().setMaxDate(new Date().getTime());
		dpd.show();
	}

	protected String pendingText = "";

	@Override
	protected void onBackClicked() {
		onBackPressed();
	}

	/**
	 * Mode 4 always reports RESULT_OK. With returnToFamily set, the first call clears the flag and
	 * returns to the family members screen instead of closing; later calls close normally.
	 */
	@Override
	public void finish() {
		if (mode == 4) {
			setResult(RESULT_OK);
		}
		if (returnToFamily) {
			returnToFamily = false;
			sendBroadcast(new Intent("broadUi"));
			popToActivity(MyFamilyMembersActivity.class);
		} else {
			super.finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Order matters: the extras set mode, mobile, user and flags before initViews, which reads
	 * mode and user. showUserInfo then fills from the passed bean, and bindUser may replace it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completeinformation);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mode = bundle.getInt("key1");
			mobile = bundle.getString("key2");
			Serializable serializable = bundle.getSerializable("key3");
			// A key3 value that is not a UsersBean is ignored, leaving user null.
			if (serializable != null && serializable instanceof UsersBean) {
				user = (UsersBean) serializable;
				townId = user.town_id;
			}
			returnToFamily = bundle.getBoolean("key4");
			addressLoaded = bundle.getBoolean("key5");
		}
		if (mode < 1) {
			mode = 1;
		}
		initViews();
		bindClickListeners();
		showUserInfo(user);
		bindUser(user);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initViews.
		unregisterReceiver(addressReceiver);
		super.onDestroy();
	}

	/**
	 * Only back in mode 1 is intercepted. When skipping is not allowed, the first press shows a
	 * toast and a second press within 1500 ms closes the other activities and ends the process.
	 * When skipping is allowed and the skip button exists, back acts as skip; otherwise the
	 * default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mode == 1) {
			if (!SessionData.getInstance(context).canSkip()) {
				// 再按一次退出应用
				if (exitPressed) {
					finishAllExcept(getClass());
					System.exit(0);
					return true;
				}
				exitPressed = true;
				showToast(R.string.pressAgainExitApp);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						exitPressed = false;
					}
				}, 1500);
				return true;
			}
			View view = findViewById(R.id.title_skip);
			if (view != null) {
				onClick(view);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A resultCode equal to IMAGE_CUT carries the cropped file path, which is uploaded when
	 * non-empty; any other result goes to PhotoPicker.handleResult with CropActivity passed in.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == IMAGE_CUT) {
			String path = PhotoPicker.getExtraPath(MyInformationActivity.this, requestCode, data);
			if (!StringUtils.isEmpty(path)) {
				uploadAvatar(path);
			}
		} else {
			PhotoPicker.handleResult(MyInformationActivity.this, requestCode, data, CropActivity.class);
		}
	}

	/**
	 * Most cases run only when isClick(v) allows it; the marital case does not check it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headPortraitLinearLayoutId:
			if (isClick(v)) {
				if (avatarUploading) {
					showToast(R.string.uploadingAvatar);
				} else
					pickAvatar();
			}
			break;
		case R.id.selectDate: {
			if (isClick(v)) {
				showBirthdayPicker();
			}
			break;
		}
		case R.id.marriage_state_layout: {
			// The choice is stored on user as the number from getMaritalToInt, which the mode 6
			// check in collectFormData reads back as text.
			DialogUtils.showListDialog(context, "", new String[] {}, getResources().getColor(R.color.themeColor), new DialogUtils.TextConfirmCallback() {

				@Override
				public void confirm(String result) {
					setText(R.id.marriage_state, result);
					user.marital = user.getMaritalToInt(result);
				}
			});
			break;
		}
		case R.id.currAddress: {
			if (isClick(v)) {
				// Opens SetDistrictActivity with fixed preset region beans; addressReceiver
				// applies any address that arrives by broadcast.
				Bundle bundle = new Bundle();
				AddressBean address = new AddressBean();
				address.title = "";
				address.id = 404345;
				bundle.putSerializable("key1", address);
				bundle.putInt("key2", 0);
				bundle.putInt("key3", 0);
				AddressBean addressBean = new AddressBean();
				addressBean.province_id = 403889;
				addressBean.province = "";
				addressBean.city_id = 403890;
				addressBean.city = "";
				addressBean.district_id = 404345;
				addressBean.district = "";
				bundle.putSerializable("key4", addressBean);
				IntentHelper.openClassForResult(context, SetDistrictActivity.class, 0, bundle);
			}
			break;
		}
		case R.id.birthdaySelect:
			if (isClick(v)) {
				// A second birthday picker that writes to birthdayView; it opens at fixed values
				// and, unlike showBirthdayPicker, sets no maximum date.
				DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month, int day) {
						month++;
						String mon = "" + month;
						if (("" + month).length() <= 1) {
							mon = "0" + month;
						}
						String days = "" + day;
						if (("" + day).length() <= 1) {
							days = "0" + day;
						}
						birthdayView.setText(year + "-" + mon + "-" + days);
					}
				}, 1990, 1, 1);
				dpd.show();
			}
			break;
		case R.id.title_back:
			if (isClick(v)) {
				finish();
			}
			break;
		case R.id.title_skip:
			if (isClick(v)) {
				if (avatarUploading) {
					showToast(R.string.uploadingAvatar);
				} else {
					// Skip sends through submitUserInfo, defaulting the nickname to the mobile
					// when no userInfo exists yet.
					if (userInfo == null) {
						userInfo = new UserInfoBean();
						userInfo.nickname = mobile;
					}
					submitUserInfo(userInfo);
				}
			}
			break;
		// Id 7 is the title view added by applyModeLayout, so it behaves like done.
		case 7:
		case R.id.done:
			if (isClick(v)) {
				submitInfo();
			}
			break;
		case R.id.sexSelect:
			if (isClick(v)) {
				DialogUtils.showListDialogDefault(context, getString(R.string.sexSelect), new String[] {}, new DialogUtils.TextConfirmCallback() {

					@Override
					public void confirm(String result) {
						sexView.setText(result);
					}

				});
			}
			break;
		default:
			break;
		}
	}
}
