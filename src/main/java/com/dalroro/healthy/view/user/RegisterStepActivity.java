/*
 * Guides a new user through a registration wizard whose position is kept in step (0 to 3), filling
 * one UsersBean that is handed to the presenter with code 7 at the end. Clicks send numbered codes
 * to the presenter built in onCreate, and onResult receives numbered events back, storing values
 * in user, moving step forward and asking for the next screen. The back button and the hardware
 * back key both move step down one at a time. A backHandling flag blocks further back taps until
 * event 12, 4 or 5 clears it. Avatar picking and cropping go through PhotoPicker and come back
 * through onActivityResult.
 */
package com.dalroro.healthy.view.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalroro.android.common.cropper.CropActivity;
import com.dalroro.android.common.utils.PhotoPicker;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.widget.RoundedImageView;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.ResultCallback;

public class RegisterStepActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

	private BasePresenter presenter;
	/**
	 * Wizard position: at 0 confirm yields a sex (event 8), at 1 a body state is tapped, at 2
	 * confirm yields height and weight (event 9), at 3 confirm yields a nickname (event 10).
	 */
	public int step = 0;

	private UsersBean user;
	/**
	 * True while a back transition is pending; only onResult events 12, 4 or 5 clear it, or the
	 * exit branch when step is 0.
	 */
	private boolean backHandling;
	/**
	 * True for 1.5 seconds after the first back press at step 0; a second press inside that window
	 * finishes the activity.
	 */
	private boolean exitArmed;

	private void loadMobile() {
		// Needs user to exist already, which is why onCreate creates the bean before calling this.
		String mobile=getIntent().getStringExtra("key1");
		user.mobile = mobile;
	}

	private void initStepViews() {
		// Tags 1 and 2 match the user.sex values, and case 8 of onResult checks for sex == 1.
		$(R.id.step_boy).setTag(1);
		$(R.id.step_girl).setTag(2);
		GONE(addClickEffect($(R.id.step_back, this)));
		GONE(addClickEffect($(R.id.step_skip, this)));
		GONE(addClickEffect($(R.id.step_show_height, this)));
		GONE($(R.id.step_confirm, this));
		GONE($(R.id.step_height_view));
		GONE($(R.id.step_state_view));
		GONE($(R.id.step_name));
		GONE($(R.id.step_line));
		if (ApiUtils.isLolinpop()) {
			RelativeLayout.LayoutParams layoutPrams = (RelativeLayout.LayoutParams) $(R.id.step_back).getLayoutParams();
			layoutPrams.topMargin = Utils.dip2px(context, 30);
			layoutPrams = (RelativeLayout.LayoutParams) $(R.id.step_skip).getLayoutParams();
			layoutPrams.topMargin = Utils.dip2px(context, 30);
		}
		// Sends event 11 one second after setup; presenter is already set because onCreate assigns
		// it before calling this method.
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				presenter.Execute(11,null);
			}
		}, 1000);
	}

	@SuppressLint("NewApi")
	private void setTransparentStatusBar() {
		// Lets content draw under a transparent status bar on API 21 and up; onCreate calls this
		// before setContentView.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			// 系统状态栏
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 重新设置系统UI标识符
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			// Set the condition for the status bar transparent.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 4 on request 4 carries an image path read by PhotoPicker, and an empty path
		// is ignored. Requests 4098 and 4099 go back to PhotoPicker with CropActivity as the crop
		// screen.
		if (resultCode == 4 && requestCode == 4) {
			String targetUri = PhotoPicker.getExtraPath(this, requestCode, data);
			if (!StringUtils.isEmpty(targetUri)) {
				presenter.Execute(1000, this, targetUri);
			}
		} else if (requestCode == 4099 || requestCode == 4098) {
			PhotoPicker.handleResult(this, requestCode, data, CropActivity.class);
		}
	}

	@Override
	public void onResult(int event, Object... object) {
		switch (event) {
		case 1000:
			String targetUri = (String) object[0];
			user.avatar = targetUri;
			ImageView imageView = (ImageView) $(R.id.step_boy);
			ImageView imageView2 = (ImageView) $(R.id.step_girl);
			// The avatar is shown on step_boy if it is selected and on step_girl otherwise; both
			// must be RoundedImageView for this cast to succeed.
			RoundedImageView runImage = (RoundedImageView) (imageView.isSelected() ? imageView : imageView2);
			((RoundedImageView) runImage).setOval(true);
			((RoundedImageView) runImage).setBorderWidth(Utils.dip2px(context, 5));
			((RoundedImageView) runImage).setBorderColor(Color.WHITE);
			loadImage(targetUri, runImage, false, 0, null);
			break;
		case 2:
			setText(R.id.step_confirm, "下一步");
			break;
		case 3:
			setText(R.id.step_confirm, "开启健康之旅");
			break;
		// Events 12, 4 and 5 end a back transition started in onClick, so the next back tap is let
		// through.
		case 12:
		case 4:
			backHandling = false;
			break;
		case 5:
			backHandling = false;
			setText(R.id.step_confirm, "下一步");
			break;
		case 6:// 头像
			PhotoPicker.startChooserWithCrop(this, true);
			break;
		case 8:
			// Sex comes as an Integer, where 1 picks the boy body image and any other value the
			// girl one; step then moves from 0 to 1.
			int sex = (Integer) object[0];
			user.sex = sex;
			int image = sex == 1 ? R.drawable.body_boy : R.drawable.body_girl;
			((ImageView) $(R.id.step_body)).setImageResource(image);
			step++;
			presenter.Execute(1, this);
			break;
		case 9:
			// Height and weight arrive as two Integers in that order; step then moves from 2 to 3.
			int height = (Integer) object[0];
			int weight = (Integer) object[1];
			user.height = height;
			user.weight = weight;
			step++;
			presenter.Execute(3, this);
			break;
		case 10:
			String nickName = (String) object[0];
			user.nickname = nickName;
			presenter.Execute(7, this, user);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.step_back:
			if (!backHandling) {
				backHandling = true;
				// Steps 1, 2 and 3 each go back one and send codes 12, 4 and 5. Any other step
				// falls to the exit logic and clears backHandling at once, because no event will
				// arrive to clear it.
				if (step == 1) {
					step--;
					presenter.Execute(12, this);
				} else if (step == 2) {
					step--;
					presenter.Execute(4, this);
				} else if (step == 3) {
					step--;
					presenter.Execute(5, this);
				} else {
					backHandling = false;
					if (exitArmed) {
						finish();
					} else {
						exitArmed = true;
						showToast(R.string.pressAgainExitApp);
						v.postDelayed(new Runnable() {

							@Override
							public void run() {
								exitArmed = false;
							}
						}, 1500L);
					}
				}
			}
			break;
		case R.id.step_state_baby:
		case R.id.step_state_slow:
		case R.id.step_state_bad_healthy:
			// The tapped id's position in ids picks body_status from bodyState: slow gives 3,
			// bad_healthy 2, baby 4. For example, tapping step_state_baby gives index 2 and status
			// 4. Only the tapped view is left selected.
			int[] ids = { R.id.step_state_slow, R.id.step_state_bad_healthy, R.id.step_state_baby };
			int index = 0;
			int[] bodyState = {3,2,4};
			for (int i = 0; i < ids.length; i++) {
				if (v.getId() == ids[i]) {
					index = i;
				}
				$(ids[i]).setSelected(v.getId() == ids[i]);
			}
			user.body_status = bodyState[index];
			step = 2;
			presenter.Execute(2, this);
			break;
		case R.id.step_skip:
			// Skip stores neutral values for the current step: body_status 1 at step 1, and zero
			// height and weight at step 2. At step 3 it sets an empty nickname and avatar and
			// submits with code 7.
			if (step == 1) {
				user.body_status = 1;
				step = 2;
				presenter.Execute(2, this);
			} else if (step == 2) {
				user.weight = 0;
				user.height = 0;
				step = 3;
				presenter.Execute(3, this);
			} else if (step == 3) {
				user.nickname = "";
				user.avatar = "";
				presenter.Execute(7, this, user);
			}
			break;
		case R.id.step_show_height:
			if (step == 1) {
				user.body_status = 1;
				step = 2;
				presenter.Execute(2, this);
			} else if (step == 2) {
				user.weight = 0;
				user.height = 0;
				step = 3;
				presenter.Execute(3, this);
			} else if (step == 3) {
				user.nickname = "";
				user.avatar = "";
				presenter.Execute(7, this, user);
			}
			break;
		case R.id.step_confirm:
			// Confirm does nothing at step 1, where a body-state tap moves the wizard on instead.
			if (step == 0) {
				presenter.Execute(8, this);
			} else if (step == 2) {
				presenter.Execute(9, this);
			} else if (step == 3) {
				presenter.Execute(10, this);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTransparentStatusBar();
		setContentView(R.layout.activity_register_step);
		// Order matters, because loadMobile and initStepViews use presenter and user.
		presenter = new RegisterStep(this);
		user = new UsersBean();
		loadMobile();
		initStepViews();
		presenter.Execute(0, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routes hardware back through the step_back click, so the guard and the double-press
			// exit also apply to the key.
			$(R.id.step_back).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
