/*
 * Drives the family member detail screen: the host activity calls Execute with an action number,
 * which either binds a member into the views, loads the member and its doctor team over HTTP,
 * handles the sign button, converts between member and user beans, or removes the relation.
 * Results go back through the ResultCallback with codes 1 (fetched member), 2 (team sign state), 4
 * (sign cancelled) and 7 (member built from a user). Loading works in order: the fetched member
 * goes to the callback, is bound into the views, and only then is its team requested. All view
 * access goes through getActivity() by view id, and onClick forwards clicks to the activity, which
 * must be a MembersinformationActivity.
 */
package com.dalroro.healthy.view.index.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.FamilyMembersBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.utils.GetAge;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.utils.JudgeDoctorState;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.im.ChatActivityV2;
import com.dalroro.healthy.view.user.MyInformationActivity;
import com.hyphenate.chat.EMClient;

public class FamilyMemberDetailPresenter extends BasePresenter implements View.OnClickListener {

    public FamilyMemberDetailPresenter(BaseActivity mActivity) {
        super(mActivity);
    }

    @Override
    public <T> T Execute(int action, ResultCallback callback, Object... args) {
        // Only actions 5 and 6 assign result; every other action, including unknown ones, returns
        // null, so callers should only use the return value for those two.
        T result = null;
        switch (action) {
            case 0: { // 绑定成员信息
                FamilyMembersBean mem = (FamilyMembersBean) args[0];
                bindMemberInfo(mem);
                break;
            }
            case 1: { // 加载成员详情
                FamilyMembersBean mem = (FamilyMembersBean) args[0];
                loadMemberDetail(callback, mem);
                break;
            }
            case 3: { // 签约（代为、查看、取消申请、聊天、发消息）
                // args[1] may be null; with a null doctor the cancel confirmation still runs but
                // no cancel request is sent.
                FamilyMembersBean mem = (FamilyMembersBean) args[0];
                DoctorBean doc = (DoctorBean) args[1];
                handleSignAction(callback, mem, doc);
                break;
            }
            case 5: { // 转为用户信息
                FamilyMembersBean mem = (FamilyMembersBean) args[0];
                result = (T) toUser(mem);
                break;
            }
            case 6: { // 转为成员信息
                UsersBean user = (UsersBean) args[0];
                result = (T) toFamilyMember(user);
                break;
            }
            case 7: { // 由用户信息生成成员并绑定
                UsersBean user = (UsersBean) args[0];
                FamilyMembersBean mem = toFamilyMember(user);
                bindMemberInfo(mem);
                // Case 7 needs a non-null callback, unlike cases 0, 5, 6 and 8, which never touch
                // it.
                callback.onResult(7, mem);
                break;
            }
            case 8: { // 解除关系
                FamilyMembersBean mem = (FamilyMembersBean) args[0];
                removeRelation(mem);
                break;
            }
            default:
                break;
        }
        return result;
    }

    /**
     * 解除关系
     */
    public void removeRelation(final FamilyMembersBean mem) {
        DialogUtils.showOptionDialog(mContext, "温馨提示", "您确定要解除关系吗？", new DialogUtils.DialogCallback() {

            @Override
            public void confirm() {
                // The ravel button stays disabled while the request runs, so it cannot be tapped
                // again, and the response handler re-enables it whatever the code.
                getActivity().$(R.id.ravel).setEnabled(false);
                getActivity().showProgressDialog("正在处理...");
                getActivity().getData(new BaseActivity.OnDataLoadedListener() {

                    @Override
                    public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int code,
                                             ALDResult response, String msg) {
                        getActivity().dismissProgressDialog();
                        getActivity().$(R.id.ravel).setEnabled(true);
                        // Code 1 is success; every other code, including -400 and -100, only shows
                        // the server message and leaves the screen open.
                        if (code == 1) {
                            getActivity().showToast("已解除");
                            // RESULT_OK is set before finish so the caller receives it; then the
                            // chat conversation for this member's easemod_username is deleted and
                            // a "refresh" broadcast is sent to any listening screens.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                            EMClient.getInstance().chatManager().deleteConversation(mem.easemod_username, true);
                            getActivity().sendBroadcast(new Intent("refresh"));
                        } else if (code == -400) {
                            getActivity().showToast(msg);
                        } else if (code == -100) {
                            getActivity().showToast(msg);
                        } else {
                            getActivity().showToast(msg);
                        }
                    }
                }, 5014, IndexHttpClient.class).httpSetRelieve(mem.getMid());
            }

            @Override
            public void cancel() {
            }
        });

    }

    /**
     * 处理签约点击事件
     */
    public void handleSignAction(final ResultCallback callback, final FamilyMembersBean mem, final DoctorBean doc) {

        // A null member does nothing. activated is checked before status, so an activated member
        // goes to chat whatever its status, and a non-activated member with a status other than 0
        // or 10 gets no action.
        if (mem != null) {
            if (mem.activated) { // 已激活
                // When this screen was opened from chat, finishing returns to that chat instead of
                // starting a new chat activity.
                boolean isFromChat = getActivity().getIntent().getBooleanExtra("isFromChat", false);
                if (isFromChat) { // 如果是从聊天页面过来，就直接返回到聊天页面
                    getActivity().finish();
                } else {
                    openChat(mem); // 打开聊天
                }

            } else if (mem.status == 10) { // 等待签约，可以取消签约
                DialogUtils.showConfirm(mContext, "确认要取消吗", "不了", "确定",
                        new DialogUtils.DialogCallback() {
                            @Override
                            public void confirm() {
                                getActivity().showProgressDialog("正在取消...");
                                cancelDoctorSign(callback, mem, doc);
                            }

                            @Override
                            public void cancel() {

                            }
                        });


            } else if (mem.status == 0) { // 未签约，可以代为签约
                // 是否已经签约
                JudgeDoctorState judge = new JudgeDoctorState(mContext);
                // Signing on behalf of a family member is only allowed once JudgeState reports
                // that the current user has signed.
                if (!judge.JudgeState()) { // 未签约
                    getActivity().showToast("你还没有签约哦，不可代家人签约");
                } else { // 已签约
                    // Opens MyInformationActivity for a result with request code 100, passing mode
                    // 4 under key1 and the member converted to a UsersBean under key3.
                    Bundle b = new Bundle();
                    b.putInt("key1", 4);
                    b.putSerializable("key3", toUser(mem));
                    IntentHelper.openClassForResult(mContext, MyInformationActivity.class, 100, b);
                }
            }
        }
    }

    /**
     * 将FamilyMembersBean转为UsersBean对象
     */
    private UsersBean toUser(FamilyMembersBean mem) {
        // Copies the member field by field into a new UsersBean; a null member yields an empty
        // bean rather than null. uid becomes the string form of getMid(), e.g. mid 42 gives "42".
        UsersBean user;
        if (mem == null) {
            user = new UsersBean();
        } else {
            user = new UsersBean();
            user.ecn = mem.ecn;
            user.uid = mem.getMid() + "";
            user.title = mem.title;
            user.avatar = mem.avatar;
            user.idcard = mem.idcard;
            user.address = mem.address;
            user.town_id = mem.town_id;
            user.town = mem.town;
            user.district = mem.district;
            user.district_id = mem.district_id;
            user.city = mem.city;
            user.city_id = mem.country_id;
            user.province = mem.province;
            user.province_id = mem.province_id;
            user.mobile = mem.mobile;
        }
        return user;
    }

    /**
     * 禁用医生入口并隐藏右侧按钮
     */
    private void lockDoctorEntry() {
        // Used for activated members: the doctor row stops responding and the right-hand button is
        // hidden.
        getActivity().$(R.id.doctor_layout).setEnabled(false);
        getActivity().GONE(R.id.right);
    }

    /**
     * 更新操作按钮
     */
    private void updateActionButtons(FamilyMembersBean mem) {
        // A null or empty mobile leaves the label bare, e.g. "手机号：" with nothing after it, instead
        // of showing "null".
        String phone = mem.mobile;
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        // Branch order matters because activated wins over status. Status 0 hides the doctor and
        // service views and relabels ravel as delete member; status 11 hides the bottom bar and
        // makes doctor_layout clickable through this presenter's onClick; any other status, such
        // as 10, only hides the bottom bar.
        if (mem.activated) {
            getActivity().setText(R.id.replace, "发消息");
            getActivity().setText(R.id.phone, "手机号：" + phone);
            lockDoctorEntry();
        } else if (mem.status == 0) {
            getActivity().setText(R.id.replace, "代为签约");
            getActivity().setText(R.id.phone, "联系电话：" + phone);
            getActivity().GONE(R.id.healthy_note);
            getActivity().GONE(R.id.doctor_layout);
            getActivity().GONE(R.id.dividers);
            getActivity().GONE(R.id.hisServer);
            getActivity().GONE(R.id.dividerr);
            getActivity().setText(R.id.ravel, "删除成员");
        } else if (mem.status == 11) {
            getActivity().GONE(R.id.bottom_layout);
            getActivity().setText(R.id.phone, "联系电话：" + phone);
            getActivity().$(R.id.doctor_layout, this);
        } else {
            getActivity().GONE(R.id.bottom_layout);
        }
    }

    private void openChat(FamilyMembersBean mem) {
        // Does nothing without a chat username. The chat screen gets the member wrapped as a
        // DoctorBean under key1 (id from ecn, title, avatar, chat username), the raw member under
        // key4, and flags key3 and key5 set to 1 and key6 set to true.
        if (mem != null && !TextUtils.isEmpty(mem.easemod_username)) {
            DoctorBean doc = new DoctorBean();
            doc.id = mem.ecn;
            doc.title = mem.title;
            doc.avatar = mem.avatar;
            doc.easemod_username = mem.easemod_username;
            Bundle b = new Bundle();
            b.putSerializable("key1", doc);
            b.putInt("key3", 1);
            b.putInt("key5", 1);
            b.putBoolean("key6", true);
            b.putSerializable("key4", mem);
            IntentHelper.openClass(mContext, ChatActivityV2.class, b);
        }
    }

    /**
     * 转成member
     */
    private FamilyMembersBean toFamilyMember(UsersBean user) {
        // Mirror of toUser: a null user gives an empty member, and mid is set from the uid string.
        FamilyMembersBean member;
        if (user == null) {
            member = new FamilyMembersBean();
        } else {
            member = new FamilyMembersBean();
            member.ecn = user.ecn;
            member.setMid(user.uid);
            member.title = user.title;
            member.avatar = user.avatar;
            member.idcard = user.idcard;
            member.address = user.address;
            member.town_id = user.town_id;
            member.town = user.town;
            member.district = user.district;
            member.district_id = user.district_id;
            member.city = user.city;
            member.city_id = user.country_id;
            member.province = user.province;
            member.province_id = user.province_id;
            member.mobile = user.mobile;
        }
        return member;
    }

    /**
     * 绑定基本信息
     */
    protected void bindMemberInfo(FamilyMembersBean mem) {
        if (null != mem) {
            getActivity().setText(R.id.name, mem.title);
            getActivity().setText(R.id.sex, mem.getSex());
            // substring(6, 14) passes the eight characters at indexes 6 to 13 to GetAge, so an
            // idcard shorter than 14 characters throws StringIndexOutOfBoundsException; an empty
            // idcard leaves the age view unchanged.
            if (!TextUtils.isEmpty(mem.idcard)) {
                getActivity().setText(R.id.age, GetAge.getAge(mem.idcard.substring(6, 14)) + "岁");
            }
            getActivity().loadImage(mem.avatar, (ImageView) getActivity().$(R.id.yiHead), false,
                    R.drawable.default_photo_jumin, null);
            // The region line is only written when city is present; otherwise the view keeps its
            // previous text.
            if (!TextUtils.isEmpty(mem.city)) {
                getActivity().setText(R.id.address, mem.city + " " + mem.district + " " + mem.town);
            }
            if (!TextUtils.isEmpty(mem.address)) {
                getActivity().setText(R.id.information_address, mem.address);
            } else {
                getActivity().setText(R.id.information_address, "暂无");
            }
            // The buttons are updated last so they reflect the same bean that was just bound.
            updateActionButtons(mem);
        }
    }

    /**
     * 加载成员详情
     */
    private void loadMemberDetail(final ResultCallback callback, final FamilyMembersBean mem) {
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {

            @Override
            public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int code,
                                     ALDResult response, String msg) {
                // A null object leaves the screen as it is and skips the callback and the team
                // lookup; the response code itself is not checked.
                FamilyMembersBean member = (FamilyMembersBean) response.getObj();
                if (null != member) {
                    callback.onResult(1, member);
                    bindMemberInfo(member);
                    loadDoctorTeam(callback, member);
                }
            }
        }, 5006, IndexHttpClient.class).httpGetMemberInformation(mem.getMid(), mem.ecn);
    }

    /**
     * 加载对应的医生团队
     */
    private void loadDoctorTeam(final ResultCallback callback, final FamilyMembersBean member) {
        // Only statuses 10 and 11 have a team to look up; any other status shows "暂无" without a
        // request.
        if (member.status == 10 || member.status == 11) {
            getActivity().getData(new BaseActivity.OnDataLoadedListener() {
                @Override
                public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int code,
                                         ALDResult response, String msg) {
                    TeamSignStateBean ts = (TeamSignStateBean) response.getObj();
                    // The team name is shown when the request succeeded and either the server
                    // reports status 11 or the member is still at status 10; e.g. a status-11
                    // member whose team state is 10 falls through to "暂无" with no callback.
                    if (code == 1 && null != ts && (ts.status == 11 || member.status == 10)) {
                        getActivity().setText(R.id.doctor, ts.teamName);
                        callback.onResult(2, ts);
                    } else {
                        getActivity().setText(R.id.doctor, "暂无");
                    }
                }
            }, 7005, TeamHttpClient.class).HttpDoctorTeamSignState(member.ecn);
        } else {
            getActivity().setText(R.id.doctor, "暂无");
        }
    }

    /**
     * 取消医生的签约
     */
    private void cancelDoctorSign(final ResultCallback callback, final FamilyMembersBean member, DoctorBean doctor) {
        // Without a doctor no request is made.
        if (null != doctor) {
            long docId = doctor.getDid();
            getActivity().getData(new BaseActivity.OnDataLoadedListener() {
                @Override
                public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int code,
                                         ALDResult response, String msg) {
                    getActivity().dismissProgressDialog();
                    if (code == 1) {
                        getActivity().showToast("已取消签约");
                        // Callback code 4 with true tells the activity that the pending sign was
                        // cancelled.
                        callback.onResult(4, true);
                    } else if (code == -400 || code == -100) {
                        getActivity().showToast(getActivity().getString(R.string.netErroe));
                    } else {
                        if (TextUtils.isEmpty(msg)) {
                            getActivity().showToast("操作失败");
                        } else {
                            getActivity().showToast(msg);
                        }
                    }
                }
            }, 5018, IndexHttpClient.class).httpSetCancleApply(docId, member.ecn);
        }
    }

    /**
     * Registered on doctor_layout for status-11 members; the cast requires the host to be a
     * MembersinformationActivity.
     */
    @Override
    public void onClick(View v) {
        ((MembersinformationActivity) (getActivity())).onClick(v);
    }
}
