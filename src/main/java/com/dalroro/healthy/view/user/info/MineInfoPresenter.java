/*
 * Fills the user profile screen from a UsersBean and the cached team-signing state, opens
 * bottom-anchored slider dialogs for choosing height or weight, and saves an edited profile to the
 * server. Execute dispatches by action number: 0 renders the profile and returns the cached
 * TeamSignStateBean, 3 and 4 open the height and weight sliders with their own ranges, and 5
 * starts the save. The slider choice goes back through the caller's ResultCallback. A successful
 * save writes the user cache, returns the bean to the calling activity in the result intent and
 * posts it on the Air bus; in every case the activity then finishes.
 */
package com.dalroro.healthy.view.user.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.air.Air;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseController;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.widget.slide.Slider;

/**
 * 获取和保存数据.
 */
public class MineInfoPresenter extends BaseController {

  public MineInfoPresenter(BaseActivity activity) {
    super(activity);
  }

  @Override
  public <T> T Execute(final int action, ResultCallback callback, final Object... param) {
    switch (action) {
      case 0:
        return (T) showMineInfo((UsersBean) param[0]);
      case 3:
        // Height uses a 30 to 260 range, while weight (action 4) uses 2 to 300.
        showSliderDialog(action, (String) param[0], (Integer) param[1], callback, 30, 260);
        break;
      case 4:
        showSliderDialog(action, (String) param[0], (Integer) param[1], callback, 2, 300);
        break;
      case 5:
        saveData((UsersBean) param[0]);
        break;
      default: {
      }
    }
    return super.Execute(action, callback, param);
  }

  /**
   * Each field gets a placeholder text when it is empty or not positive; for example height 0
   * shows the set-height prompt, while 172 shows "172cm". A null data skips the profile part, but
   * the signing state below is still read and shown.
   */
  private TeamSignStateBean showMineInfo(UsersBean data) {
    if (data != null) {
      // 显示基本信息
      getActivity().loadImage(
          data.avatar,
          (ImageView) getActivity().$(R.id.mine_avatar),
          false,
          R.drawable.ico_head, null);
      getActivity().setText(R.id.mine_name, TextUtils.isEmpty(data.nickname) ? "设置昵称" : data.nickname);
      getActivity().setText(R.id.mine_sex, data.getSex());
      getActivity().setText(R.id.marriage_state, data.getMaritalToString());
      getActivity().setText(R.id.mine_height, data.height <= 0 ? "设置身高" : data.height + "cm");
      getActivity().setText(R.id.mine_weight, data.weight <= 0 ? "设置体重" : data.weight + "kg");
      getActivity().setText(R.id.mine_state, data.getBodyState());
      // A bean without a mobile number falls back to the number kept in the session.
      String mobile = data.mobile;
      if (TextUtils.isEmpty(mobile)) {
        SessionData sessionData = SessionData.getInstance(getActivity());
        mobile = sessionData.getMobile();
      }
      getActivity().setText(R.id.iphone, mobile);
      // 身份
      String realTitle = data.real_name_verify == 3 ? data.title : data.getRealNameVerifyText();
      TextView title = getActivity().setText(R.id.mine_auth, realTitle);
      if (data.real_name_verify == 3 || data.real_name_verify == 1) {
        title.setSelected(true);
      } else {
        title.setSelected(false);
      }
      // 身份特征
      if (data.real_name_verify == 3) {
        getActivity().setText(R.id.mine_characteristic, "自费");
      } else {
        TextView characteristic = getActivity().setText(R.id.mine_characteristic, "不详");
        characteristic.setCompoundDrawables(null, null, null, null);
        getActivity().$(R.id.mine_characteristic_layout).setEnabled(false);
      }
    }
    // 团队签约
    TeamSignStateBean temsign = CacheManager.getInstance().readCacheTeamSignStateBean(mContext);
    if (temsign.status == 11) {
      TextView signstates = getActivity().setText(R.id.mine_sign, temsign.teamName);
      signstates.setSelected(true);
    } else if (temsign.status == 10) {
      TextView signstates = getActivity().setText(R.id.mine_sign, "申请中");
      signstates.setSelected(true);
    } else {
      if (temsign != null && temsign.status == 12) {
        TextView signstates = getActivity().setText(R.id.mine_sign, "签约失败");
        signstates.setSelected(false);
      } else {
        TextView signstates = getActivity().setText(R.id.mine_sign, "未签约");
        signstates.setSelected(false);
      }
    }
    return temsign;
  }

  /**
   * type picks the label wording: 3 means height in CM and anything else means weight in KG. When
   * value is above zero the title shows it; otherwise the tips text is shown.
   */
  private void showSliderDialog(final int type, String tips, int value, final ResultCallback callback, final int min, final int max) {
    final Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
    View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_slider, null);
    dialog.setContentView(dialogView);
    // 标题显示当前值
    final TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
    if (value > 0) {
      if (type == 3) {
        title.setText("当前身高/" + value + "CM");
      } else {
        title.setText("当前体重/" + value + "KG");
      }
    } else {
      title.setText(tips);
    }
    final Slider slider = (Slider) dialogView.findViewById(R.id.dialog_slider);
    slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
      @Override
      public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
        // Only user drags update the title, so programmatic moves such as the delayed setValue
        // leave the title as it was set above.
        if (fromUser) {
          if (type == 3) {
            title.setText("当前身高/" + newValue + "CM");
          } else {
            title.setText("当前体重/" + newValue + "KG");
          }
        }
      }
    });
    slider.setRange(min, max, false);
    // The slider first starts at 0 when a value exists, or at max otherwise. After 600 ms the
    // range is applied again and the slider is moved to value.
    if (value > 0) {
      slider.setValue(0.0f, false);
    } else {
      slider.setValue(max, false);
    }
    slider.postDelayed(new Runnable() {
      @Override
      public void run() {
        // 根据情况设置进度
        slider.setRange(min, max, value <= 0);
        slider.setValue(value, true);
      }
    }, 600);
    getActivity().addClickEffect(dialogView.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    getActivity().addClickEffect(dialogView.findViewById(R.id.dialog_confirm)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        // Code 3 is sent for both height and weight, so the caller has to know which dialog it
        // opened. The value sent is the slider's final position.
        callback.onResult(3, slider.getValue());
      }
    });
    // Stretches the dialog to the screen width, pins it to the bottom and applies the dialogAnim
    // window animation before showing it.
    Window window = dialog.getWindow();
    WindowManager.LayoutParams p = window.getAttributes();
    p.width = getActivity().getScreenWidth(mContext);
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.dialogAnim);
    window.setAttributes(p);
    dialog.show();
  }

  /**
   * Shows a progress dialog, then sends the whole bean through modifyUserInfos as request 2014.
   * The listener treats requestId 1 as success.
   */
  private void saveData(final UsersBean bean) {
    getActivity().showProgressDialog("正在保存，请稍后...");
    getActivity().getData(new BaseActivity.OnDataLoadedListener() {
      @Override
      public void onDataLoaded(ALDBaseHttpClient request, AldHttpRequest.ResponseMeta meta, int requestId, ALDResult result, String msg) {
        getActivity().dismissProgressDialog();
        if (requestId == 1) {
          CacheManager.getInstance().saveUserInfo(mContext, bean);
          Intent data = new Intent();
          data.putExtra("key1", bean);
          getActivity().setResult(Activity.RESULT_OK, data);
          Air.getAir().post(bean);
        } else {
          getActivity().showToast("保存信息失败！");
        }
        // The screen closes on both outcomes, so after a failed save the toast appears and the
        // edits are left behind.
        getActivity().finish();
      }
    },
    2014,
    IndexHttpClient.class).modifyUserInfos(bean);
  }
}
