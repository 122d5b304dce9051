/*
 * Drives the appointment confirmation screen for the activity given to the constructor. Action
 * 2000 fills the summary from the launching intent's extras and hands the booking keys back
 * through the callback. Action 2001 posts the booking. On success it closes the department, doctor
 * and time chooser screens still held by the activity's view manager, broadcasts a refresh, opens
 * the appointment history and finishes itself. Any other action goes to BaseController.
 */
package com.dalroro.healthy.view.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseActivity.OnDataLoadedListener;
import com.dalroro.healthy.view.base.BaseController;
import com.dalroro.healthy.view.base.ResultCallback;

/**
 * 预约确认控制器
 */
public class AppointmentConfirmPresenter extends BaseController {

    public AppointmentConfirmPresenter(BaseActivity activity) {
        super(activity);
    }

    //初始化导航、相关显示的布局
    private void fillConfirmInfo(ResultCallback callback){
        getActivity().setTitleStr(R.string.appointment_confirm);			//设置控制器的标题
        getActivity().onCreateBack();								        //显示导航返回

        // Without extras nothing is filled and the callback is never called, so the caller
        // receives no booking keys.
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle != null){
            getActivity().setText(R.id.appointment_deptname, bundle.getString("deptName"));		//科室
            getActivity().setText(R.id.appointment_doctor_name, bundle.getString("doctName"));	//医生
            getActivity().setText(R.id.appointment_time, bundle.getString("appointmentTime"));	//时间
            getActivity().setText(R.id.appointment_fee, bundle.getString("appointmentfee"));		//费用
            // Reports action 2000 with the schedule id, point id, time and doctor id. The ":00"
            // adds a seconds field, e.g. "09:30" becomes "09:30:00". A missing "doctId" reads as
            // 0, Bundle's default for getLong.
            callback.onResult(2000
                    , bundle.getString("schid")
                    , bundle.getString("pointid")
                    , bundle.getString("appointmentTime") + ":00"
                    , bundle.getLong("doctId"));
        }
    }

    //提交确认并预约成功
    private void submitAppointment(String schid, String pointid, String appointmentTime, long dictid, long ptArchstid){
        getActivity().showProgressDialog("请稍等...");
        // Request 5069 is sent through IndexHttpClient, and the listener runs with the outcome.
        // Action 1 means success; any other value shows the returned message as a toast.
        getActivity().getData(new OnDataLoadedListener() {

            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient,
                                     ResponseMeta meta, int action, ALDResult result, String msg) {
                if(action == 1){
                    //关闭科室选择、医生选择和预约时间界面
                    for (Activity activity : getActivity().getViewManager()) {
                        if(activity instanceof ChooseDepartmentActivity){
                            activity.finish();
                        }
                        if(activity instanceof ChooseDoctorActivity){
                            activity.finish();
                        }
                        if(activity instanceof ChooseAppointmentTimeActivity){
                            activity.finish();
                        }
                        if(activity instanceof ChooseAppointmentTimeActivity){
                            activity.finish();
                        }
                    }
                    //通知刷新预约消息提示
                    getActivity().sendBroadcast(new Intent("action_refresh_dot_message_appoitment"));
                    IntentHelper.openClass(getActivity(), AppointmentHistoryActivity.class);//打开预约历史界面
                    getActivity().finish();
                }else{
                    getActivity().showToast(msg);
                }
            }
        }, 5069, IndexHttpClient.class)
                .commitAppointment(schid, pointid, appointmentTime, dictid, ptArchstid);
    }

    //执行状态进行不同的处理
    @SuppressWarnings("unchecked")
    @Override
    public <T> T Execute(int action, ResultCallback callback, Object... params) {
        switch (action) {
            //初始化导航、相关显示的布局
            case 2000:{
                fillConfirmInfo(callback);
                return null;
            }
            //提交确认并预约成功
            case 2001:{
                // params must hold the schedule id, point id and time as Strings, then two Longs
                // for dictid and ptArchstid. A null Long throws when unboxed, and fewer than five
                // params throws ArrayIndexOutOfBoundsException.
                submitAppointment((String) params[0], (String) params[1], (String) params[2], (Long)params[3], (Long)params[4]);
                return null;
            }
            default:{
                return super.Execute(action, callback, params);
            }
        }
    }

}
