/*
 * Presents the team-signing application page. Execute maps action 0 to opening the
 * service-agreement text, 1 to submitting the application, and 2 to filling in the guarantor and
 * signer names. Submission settles the ecn to use, locks the send button and shows progress until
 * the reply arrives. On success it either returns to a family-member page, when applying for
 * someone else, or records a pending state of 10 for the team, broadcasts "doctor_sign_change" and
 * pops back to MainTabActivity.
 */
package com.dalroro.healthy.view.index;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.AppTextBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.index.member.MembersinformationActivity;
import com.dalroro.healthy.view.index.member.MyFamilyMembersActivity;

import java.util.ArrayList;

/**
 * 团队签约Presenter
 */
public class TeamSignApplyPresenter extends BasePresenter {
    public TeamSignApplyPresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public <T> T Execute(int action, ResultCallback resultCallback, Object... args) {
        switch (action) {
            case 0:
                openPactText();
                break;
            case 1:
                // Action 1 expects a UsersBean, which may be null, then a Long teamId and a Long
                // ecn. Unboxing a null Long throws NullPointerException.
                UsersBean users = (UsersBean)args[0];
                long teamId =  (Long)args[1];
                long ecn = (Long)args[2];
                submitApply(users,teamId,ecn);
                break;
            case 2:
                UsersBean dutyBean = (UsersBean)args[0];
                refreshDutyInfo(dutyBean);
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * The order of choice is: the guarantor's ecn when it is above 0, then the given ecn when it
     * is above 0, then the session "ecn" (default 0L). For example, a null duty, an ecn of 0 and a
     * session value of 5 give 5.
     */
    private long resolveEcn(UsersBean duty,long ecn){
        if(duty != null&&duty.ecn>0){
            ecn = duty.ecn;
        }else if(ecn<=0){
            Object  localEcnObj = SessionData.getInstance(mContext).getCustom("ecn", 0L);
            ecn = Long.valueOf(localEcnObj.toString());
        }
        return ecn;
    }

    private void openPactText(){
        // The agreement link stays disabled while the request is in flight. The listener
        // re-enables it before any other step, on every outcome.
        getActivity().$(R.id.pactUrl).setEnabled(false);
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, ResponseMeta response, int stateCode, ALDResult aldResult, String failTipMsg) {
                getActivity().dismissProgressDialog();
                getActivity().$(R.id.pactUrl).setEnabled(true);
                if(stateCode == 1){
                    AppTextBean bean =  (AppTextBean)aldResult.getObj();
                    if(bean!=null&&!StringUtils.isNull(bean)){
                        if(StringUtils.isEmpty(bean.title)){
                            // A missing title opens the web view with an empty title but still
                            // uses the url.
                            IntentHelper.openWebView(mContext,new String[]{"",bean.url});
                        }else{
                            IntentHelper.openWebView(mContext,new String[]{bean.title,bean.url});
                        }
                    }else{
                        getActivity().showToast("获取失败");
                    }
                }else{
                    // These two codes are the network failures. They get a fixed message and skip
                    // the server text.
                    if (-400 == stateCode || -100 == stateCode) {
                        getActivity().showToast("网络异常，获取信息失败");
                        return;
                    }
                    if (TextUtils.isEmpty(failTipMsg)) {
                        getActivity().showToast("获取失败");
                    } else {
                        getActivity().showToast(failTipMsg);
                    }
                }
            }
        },5035, IndexHttpClient.class).HttpGetTextContent(1201,"");
    }

    /**
     * The name comes from the cached user for the session uid, and stays empty when nothing is
     * cached. With no duty bean, the guarantor row and its divider are hidden and the current user
     * is shown as the signer. With a duty bean, the current user is shown as guarantor and the
     * duty bean's title as the signer.
     */
    private void refreshDutyInfo(UsersBean dutyBean){
        CacheManager cacheManager = CacheManager.getInstance();
        SessionData sessionData = SessionData.getInstance(mContext);
        UsersBean  usersBean = cacheManager.readCacheUserInfo(mContext,sessionData.getUid());
        String dutyName = "";
        if(usersBean != null){
            dutyName = usersBean.title;
        }
        if(dutyBean == null){//判断是否有担保人
            getActivity().GONE(R.id.duty_layout);
            getActivity().GONE(R.id.divider_duty);
            getActivity().setText(R.id.infactName,dutyName);
        }else {
            getActivity().setText(R.id.dutyPeople,dutyName);
            getActivity().setText(R.id.infactName, dutyBean.title);
        }
    }

    private void submitApply(UsersBean duty,final long teamId,long ecn){
        final long realEcn = resolveEcn(duty,ecn);
        // The send button is disabled and the progress dialog shown before the request goes out.
        // The listener undoes both first, so a failed request can be retried.
        getActivity().$(R.id.sendApply).setEnabled(false);
        getActivity().showProgressDialog(R.string.Is_sending_a_request);
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, ResponseMeta response, int stateCode, ALDResult aldResult, String failTipMsg) {
                getActivity().dismissProgressDialog();
                getActivity().$(R.id.sendApply).setEnabled(true);
                if(stateCode == 1){
                    getActivity().showToast("申请发送成功，等待医生回应");
                    // A non-null duty means the application was made for another member. The page
                    // then returns to the member screens without touching the cached sign state.
                    if(duty != null){
                        backToMemberPage();
                    }else {
                        CacheManager cacheManager = CacheManager.getInstance();
                        // The cached state is marked pending (10) with the new teamId. It is saved
                        // only when realEcn is the session's own ecn, but the broadcast always
                        // carries the updated bean, with 1 under "key2".
                        TeamSignStateBean signStateBean = cacheManager.readCacheTeamSignStateBean(mContext);
                        signStateBean.status = 10;
                        signStateBean.teamId = teamId;
                        SessionData sessionData = SessionData.getInstance(mContext);
                        Object  localEcnObj = sessionData.getCustom("ecn", 0L);
                        long  localEcn = Long.valueOf(localEcnObj.toString());
                        if(realEcn==localEcn){
                            cacheManager.saveTeamSignState(mContext,signStateBean);
                        }
                        Intent intent = new Intent("doctor_sign_change");
                        intent.putExtra("key1",signStateBean);
                        intent.putExtra("key2",1);
                        getActivity().sendBroadcast(intent);
                        getActivity().popToActivity(MainTabActivity.class);
                    }
                }else if (-400 == stateCode || -100 == stateCode) {
                    getActivity().showToast(getActivity().getString(R.string.netErroe));
                } else {
                    // Any other failure shows failTipMsg as given, even when it is empty.
                    getActivity().showToast(failTipMsg);
                }
            }
        }, 7006,TeamHttpClient.class).HttpSubmitTeamSign(teamId, ((TextView) getActivity().$(R.id.sp)).getText().toString(), realEcn);
    }

    /**
     * Walks the activity stack from the top down, looking for a MembersinformationActivity. If one
     * is found, the app pops back to it; otherwise it pops to MyFamilyMembersActivity.
     */
    private void backToMemberPage(){
        int mSize = BaseActivity.getViewManager().size();
        ArrayList<Activity> mTemps = new ArrayList<Activity>();
        boolean isFindMemberListHolder = false;
        for (int i = mSize - 1; i >= 0; --i) {
            Activity temp = (Activity) BaseActivity.getViewManager().get(i);
            if (BaseActivity.activityIsKindOfClazz(temp, MembersinformationActivity.class)) {
                isFindMemberListHolder = true;
                break;
            } else {
                mTemps.add(temp);
            }
        }
        if(!isFindMemberListHolder){
            getActivity().popToActivity(MyFamilyMembersActivity.class);
        }else {
            getActivity().popToActivity(MembersinformationActivity.class);
        }
    }
}
