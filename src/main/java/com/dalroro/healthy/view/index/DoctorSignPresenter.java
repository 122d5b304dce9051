/*
 * Backs the family-doctor signing page: Execute maps an integer action to binding a doctor's
 * details into the views, fetching doctor data, fetching the doctor's team list, or handling a tap
 * on the sign-state button. The status value picks both the button text and what the tap does: 11
 * means signed, 10 means pending, and anything else means not signed, with 12 also raising a
 * rejection alert. Server replies arrive through BaseActivity.getData listeners, and results go
 * back through ResultCallback with code 1 for a loaded doctor and 2 for a team id. A successful
 * cancel, or confirming the rejection alert, broadcasts "doctor_sign_change" and then finishes the
 * activity.
 */
package com.dalroro.healthy.view.index;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.DocTeamBean;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.DoctorTeamBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.im.ChatActivityV2;

import java.util.ArrayList;

/**
 * 功能：家庭医生签约页面Presenter
 */
public class DoctorSignPresenter extends BasePresenter {

    public DoctorSignPresenter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Arguments in args are positional and cast without checks, so a wrong type throws
     * ClassCastException. An unknown action does nothing, and the method always returns null.
     */
    @Override
    public <T> T  Execute(int action, ResultCallback callback, Object... args) {
        switch (action){
            //刷新医生信息
            case 0:
                // Action 0 expects args[0] to be a DoctorBean and args[1] an Integer status. The
                // views are filled before the button state is set.
                bindDoctorInfo((DoctorBean)args[0]);
                updateButtonState((DoctorBean)args[0],(Integer)args[1]);
                break;
            //加载医生信息
            case 1:
                loadDoctorInfo(callback,(DoctorBean)args[0],(Integer)args[1]);
                break;
            //加载团队列表
            case 2:
                loadTeamList(callback,(DoctorBean)args[0]);
                break;
            //点击家医状态按钮
            case 3:
                // Action 3 expects, in order: an Integer status, a Boolean fromMessage, a
                // DoctorBean, a Long ecn and a UsersBean.
                onSignStateClick((Integer)args[0],(Boolean)args[1],(DoctorBean)args[2],(Long)args[3],(UsersBean)args[4]);
                break;
        }
        return null;
    }

    /**
     * 绑定医生信息
     */
    protected void bindDoctorInfo(DoctorBean doctorBean){
        // A null bean leaves every view as it was, so the load listeners can pass a missing server
        // object straight through.
        if(doctorBean != null){
            ((RatingBar)getActivity().$(R.id.ratingBar1)).setRating(5);
            getActivity().setText(R.id.teamNumber, doctorBean.team_num + "");
            // A team_num below 1 (for example 0) hides the team-members row and its divider line.
            // Any other value shows both.
            if (doctorBean.team_num < 1) {
                getActivity().GONE(R.id.teamPeopleLayout);
                getActivity().GONE(R.id.teamPeopleLine) ;
            }else {
                getActivity().VISIBLE(R.id.teamPeopleLayout);
                getActivity().VISIBLE(R.id.teamPeopleLine);
            }
            getActivity().loadImage(doctorBean.avatar, (ImageView)getActivity().$(R.id.yiHead), false, R.drawable.default_yihead, null);
            getActivity().setText(R.id.name, doctorBean.title);
            getActivity().setText(R.id.job, doctorBean.getCategory());
            getActivity().setText(R.id.hospital, doctorBean.hospital);
            // An empty or null introduction is written as an empty string, so no null reaches the
            // view.
            getActivity().setText(R.id.specialty, TextUtils.isEmpty(doctorBean.introduction) ? "" : doctorBean.introduction);
            getActivity().setText(R.id.number, doctorBean.sign_num + "");
            if(!TextUtils.isEmpty(doctorBean.synopsis)){
                getActivity().setText(R.id.synopsis, doctorBean.synopsis);
            }else{
                getActivity().setText(R.id.synopsis, "暂无简介");
            }
        }
    }

    /**
     * 更新按钮状态
     */
    private void updateButtonState(DoctorBean doctorBean,int status){
        //状态信息（已签约11,待审核10,被拒绝12）
        if (status == 11) {
            getActivity().setText(R.id.please_write_paper, "咨询互动");
            getActivity().VISIBLE(R.id.topLayout);
            getActivity().setText(R.id.applyText, "服务到期时间");
            if(!TextUtils.isEmpty(doctorBean.end_time)){
                // This keeps the first ten characters, the "yyyy-MM-dd" part of a timestamp
                // string. A non-empty value shorter than ten characters would throw
                // StringIndexOutOfBoundsException.
                getActivity().setText(R.id.applyDate, doctorBean.end_time.substring(0, 10));
            }
        } else if (status == 10) {
            getActivity().setText(R.id.please_write_paper, "取消申请");
            getActivity().VISIBLE(R.id.topLayout);
            getActivity().setText(R.id.applyText, "申请签约时间");
            if(!TextUtils.isEmpty(doctorBean.created)){
                getActivity().setText(R.id.applyDate, doctorBean.created.substring(0, 10));
            }
        }else {
            getActivity().setText(R.id.please_write_paper, "申请签约");
            getActivity().GONE(R.id.topLayout);
            // Status 12 shares the not-signed button text and hidden top area, and also shows the
            // rejection alert.
            if(status==12){
                showRejectedDialog();
            }
        }

    }

    /**
     * 显示医生拒绝弹窗
     */
    private void showRejectedDialog(){
        // Cancel does nothing. Confirm broadcasts "doctor_sign_change" so that listeners can
        // refresh their sign state, and then closes this page.
        DialogUtils.showAlert(mContext, "申请已被该医生拒绝", new DialogUtils.DialogCallback() {
            @Override
            public void cancel() {}
            @Override
            public void confirm() {
                Intent intent = new Intent("doctor_sign_change");
                mContext.sendBroadcast(intent);
                getActivity().finish();
            }
        });
    }

    /**
     * 加载医生信息界面
     */
    private void loadDoctorInfo(final ResultCallback callback,DoctorBean doctorBean,int status){
        // For pending or signed users, IndexDoctor(0L) with request code 5029 fetches the doctor
        // tied to the current user. For any other status, the doctor is fetched by its did with
        // code 5003.
        if (status == 10 || status == 11) {
            getActivity().getData(new BaseActivity.OnDataLoadedListener() {
                @Override
                public void onDataLoaded(ALDBaseHttpClient httpClient, ResponseMeta response, int stateCode, ALDResult aldResult, String failTipMsg) {
                    getActivity().dismissProgressDialog();
                    // The listener does not check stateCode. A null getObj() is still bound (a
                    // no-op) and is handed to the callback with code 1.
                    DoctorBean doctorBean = (DoctorBean) aldResult.getObj();
                    bindDoctorInfo(doctorBean);
                    callback.onResult(1,doctorBean);
                }
            }, 5029, IndexHttpClient.class).IndexDoctor(0L);
        }else {
            getActivity().getData(new BaseActivity.OnDataLoadedListener() {
                @Override
                public void onDataLoaded(ALDBaseHttpClient httpClient, ResponseMeta response, int stateCode, ALDResult aldResult, String failTipMsg) {
                    getActivity().dismissProgressDialog();
                    DoctorBean doctorBean = (DoctorBean) aldResult.getObj();
                    if(doctorBean!=null){
                        CacheManager cacheManager =  CacheManager.getInstance();
                        DoctorBean localDoctorinfo = cacheManager.readCacheDoctorBean(mContext);
                        if(localDoctorinfo != null){
                            // When the server doctor matches the cached one by id or by did, and
                            // the server reports status 0, the cached status is kept. For example,
                            // server 0 and cache 10 give 10, so a locally recorded pending state
                            // survives.
                            if(doctorBean.id==localDoctorinfo.id||doctorBean.did==localDoctorinfo.did){
                                if(doctorBean.status==0){
                                    doctorBean.status = localDoctorinfo.status;
                                }
                            }
                        }
                    }
                    bindDoctorInfo(doctorBean);
                    callback.onResult(1,doctorBean);
                }
            }, 5003, IndexHttpClient.class).httpGetDoctorInformation(doctorBean.getDid());
        }
    }

    /**
     * 家医申请按钮点击事件
     */
    private void onSignStateClick(int status,boolean fromMessage,DoctorBean doctorObj,long ecn,UsersBean userBean){
        if(status == 11){
            // For a signed doctor, fromMessage closes this page instead of opening the chat.
            if(fromMessage){
                getActivity().finish();
            }else {
                //跳转至聊天页面
                Bundle mBundle = new Bundle();
                // ChatActivityV2 receives the doctor under "key1" and the flag true under "key6".
                mBundle.putSerializable("key1", doctorObj);
                mBundle.putBoolean("key6", true);
                IntentHelper.openClass(mContext, ChatActivityV2.class, mBundle);
            }
        }else if (status == 10) {
            // Only the confirm button sends the cancel request. The other button ("点错") just
            // closes the dialog.
            DialogUtils.showConfirm(mContext, "确定要取消签约吗？", "点错", "确定", new DefaultDialogCallback(){
                @Override
                public void confirm() {
                    cancelSign(doctorObj,ecn);
                }
            });
        }else {
            //跳转至申请签约页面
            Bundle mBundle = new Bundle();
            // 签约页签的是医生所在的团队
            DocTeamBean team = new DocTeamBean();
            // The application page receives a DocTeamBean built from the doctor's team_id, with
            // the doctor's title used as the team name. The user goes under "key2" and the ecn
            // under "key4".
            team.teamId = doctorObj.team_id;
            team.teamName = doctorObj.title;
            mBundle.putSerializable("key1", team);
            mBundle.putSerializable("key2",userBean);
            mBundle.putLong("key4",ecn);
            IntentHelper.openClass(mContext, ApplySignActivity.class, mBundle);
        }
    }

    /**
     * Sends the cancel request with code 5018 for the doctor's did and the given ecn. stateCode 1
     * means success, -400 and -100 are network failures, and any other code shows the server
     * message or a generic failure text.
     */
    private void cancelSign(final  DoctorBean doctorObj,final long ecn){
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, ResponseMeta response, int stateCode, ALDResult aldResult, String failTipMsg) {
                if(stateCode == 1){
                    getActivity().showToast("已取消签约");
                    SessionData sessionData = SessionData.getInstance(mContext);
                    // The session "ecn" (default 0L) is read through toString so that either a
                    // stored Long or a stored String parses. The cached doctor is removed only
                    // when the cancelled ecn equals this session's ecn, so cancelling for a
                    // different ecn leaves the cache alone.
                    Object  localEcnObj = sessionData.getCustom("ecn", 0L);
                    final long  localEcn = Long.valueOf(localEcnObj.toString());
                    if(ecn == localEcn){
                        CacheManager cache  = CacheManager.getInstance();
                        cache.removeDoctorInfo(mContext);
                    }
                    Intent intent = new Intent("doctor_sign_change");
                    mContext.sendBroadcast(intent);
                    getActivity().finish();
                }else if (-400 == stateCode || -100 == stateCode) {
                    getActivity().showToast(getActivity().getString(R.string.netErroe));
                } else {
                    if (TextUtils.isEmpty(failTipMsg)){
                        getActivity().showToast("操作失败");
                    } else {
                        getActivity().showToast(failTipMsg);
                    }
                }
            }
        }, 5018, IndexHttpClient.class).httpSetCancleApply(doctorObj.getDid(),ecn);
    }

    /**
     * 加载团队列表
     */
    private void loadTeamList(final ResultCallback callback,final DoctorBean doctorBean){
        // Requests the first page of 20 teams for the doctor's did, with code 5050.
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, ResponseMeta response, int stateCode, ALDResult aldResult, String failTipMsg) {
                if(stateCode == 1){
                    ArrayList<DoctorTeamBean> teamBeans = (ArrayList<DoctorTeamBean>)aldResult.getObj();
                    // With more than one team, TeamPeopleListActivity gets the doctor, the list
                    // and the hasNext flag. Because "key2" then holds a list rather than a long,
                    // that activity's getLongExtra returns its default 0 and falls back to the
                    // doctor's team_id.
                    if(teamBeans!=null&&teamBeans.size()>1){
                        Bundle  bundle = new Bundle();
                        bundle.putSerializable("key1",doctorBean);
                        bundle.putSerializable("key2",teamBeans);
                        bundle.putBoolean("key3",aldResult.isHasNext());
                        IntentHelper.openClass(mContext,TeamPeopleListActivity.class,bundle);
                    }else if(teamBeans!=null&&teamBeans.size()==1){
                        DoctorTeamBean doctorTeam = teamBeans.get(0);
                        callback.onResult(2,doctorTeam.id);
                        IntentHelper.openClass(mContext, TeamPeopleListActivity.class, doctorBean);
                    }
                } else {
                    String errorMsg = aldResult.getErrorMsg();
                    // stateCode 0 is treated as "no team data" and replaces any server message.
                    // Other failures use the server message, or a default when it is empty.
                    if(stateCode==0){
                        errorMsg = "暂无医生团队信息";
                    }else if(TextUtils.isEmpty(errorMsg)){
                        errorMsg = "获取医生团队失败!";
                    }
                    getActivity().showToast(errorMsg);
                }
            }
        },5050,IndexHttpClient.class).httpGetDoctorTeamList(doctorBean.did,1,20);
    }
}
