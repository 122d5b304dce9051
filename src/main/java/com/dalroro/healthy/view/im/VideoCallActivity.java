/*
 * Runs a video call screen with a doctor or resident. onCreate prepares the window, creates a
 * VideoCall controller and loads call data from the intent and cached user; it then lays out the
 * views and starts the controller with command -102. Lifecycle and back events reach the
 * controller as numbered commands. sendCallMessage fills call messages with sender and receiver
 * attributes, swapping sides for incoming calls, and either sends them or only saves them locally.
 */
package com.dalroro.healthy.view.im;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.easemob.EasemobManager;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.CommonsUtils;
import com.dalroro.healthy.utils.GetAge;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public class VideoCallActivity extends BaseActivity {
    protected UsersBean user;
    protected long userEcn;
    protected String avatar;
    protected String userTitle;

    /**
     * True when the activity was opened for an incoming call; it decides which side is the sender
     * in call messages.
     */
    protected boolean isComingCall;
    protected String easemobUsername;
    protected DoctorBean doctor;
    protected String displayName;

    public int role;
    BasePresenter controller;

    /**
     * Reads the doctor (key1), the incoming flag and the role (key3) from the intent, and builds
     * the display name with the same prefix rules as the chat screen. It then fills the local
     * user's ecn, avatar and title from the cached user, with session and placeholder fallbacks.
     */
    private void loadCallData() {
        doctor = (DoctorBean) getIntent().getSerializableExtra("key1");
        easemobUsername = doctor.easemod_username;
        isComingCall = getIntent().getBooleanExtra("isComingCall", false);
        role = getIntent().getIntExtra("key3", 0);

        displayName = "无名大侠";
        if (!StringUtils.isEmpty(doctor.title)) {
            displayName = doctor.title;
            if (role == 0) {
                if (!displayName.startsWith("家医-")) {
                    displayName = "家医-" + displayName;
                } else {
                    doctor.title = displayName.replace("家医-", "");
                }
            } else if (role == 2) {
                if (displayName.startsWith("家医-")) {
                    doctor.title = displayName.replace("家医-", "");
                    displayName = doctor.title;
                }
                if (!displayName.startsWith("医生-")) {
                    displayName = "医生-" + displayName;
                }
            } else if (role == 1) {
                if (!displayName.startsWith("居民-")) {
                    displayName = "居民-" + displayName;
                }
            }
        }
        // Role 0 always ends with the family-doctor prefix, even without a doctor title, so the
        // placeholder name becomes 家医-无名大侠.
        if (role == 0 && !displayName.contains("家医-")) {
            displayName = "家医-" + displayName;
        }

        if (user == null) {
            user = CacheManager.getInstance().readCacheUserInfo(context);
        }
        if (user != null) {
            avatar = user.avatar;
            userEcn = user.ecn;
            userTitle = user.title;
        }
        if (StringUtils.isZero(userEcn)) {
            userEcn = (Long) SessionData.getInstance(context).getCustom("ecn", 0L);
        }
        if (StringUtils.isEmpty(avatar)) {
            avatar = "";
        }
        // An 11-digit mobile keeps its first three and last four digits around ****, while a title
        // or nickname takes precedence.
        if (StringUtils.isEmpty(userTitle)) {
            String hide_moblile = "";
            String mobile = user.mobile;
            if (!StringUtils.isEmpty(mobile) && mobile.length() == 11) {
                hide_moblile = user.mobile.substring(0, 3) + "****" + user.mobile.substring(7, 11);
            } else {
                hide_moblile = "无名大侠";
            }
            if (!StringUtils.isEmpty(user.title)) {
                hide_moblile = user.title;
            } else if (!StringUtils.isEmpty(user.nickname)) {
                hide_moblile = user.nickname;
            }
            userTitle = hide_moblile;
        }
    }

    private void setupViews() {
        // On Lollipop and later, the content and the remote video view get top margins of the
        // status bar height, because onCreate lets the layout draw behind a transparent status
        // bar.
        if (ApiUtils.isLolinpop()) {
            int height = CommonsUtils.getStatusBarHeight(context);
            ViewGroup.LayoutParams parament_par = $(R.id.content).getLayoutParams();
            ((RelativeLayout.LayoutParams) parament_par).topMargin = height;
            parament_par = $(R.id.opposite_surface).getLayoutParams();
            ((RelativeLayout.LayoutParams) parament_par).topMargin = height + getResources().getDimensionPixelOffset(R.dimen.padding15);
        }
        // Starts the call through the controller with the peer's chat id and whether the call is
        // incoming.
        controller.Execute(-102, null, easemobUsername, isComingCall);
        setText(R.id.name, displayName);
        // Role 1 uses the resident placeholder image; other roles use the doctor one.
        loadImage(doctor.avatar, (ImageView) $(R.id.avatar), false, role == 1 ? R.drawable.pic_resident : R.drawable.pic_doctor, null);
    }

    /**
     * For an outgoing call the local user is the sender and the doctor the receiver; for an
     * incoming call the sides swap. The user's label is its title for role 1; otherwise it is
     * title plus sex, plus age when the birthday gives an age above 0. isLocal true sends the
     * message through the chat manager, while false only saves it.
     */
    public void sendCallMessage(EMMessage msg, boolean isLocal) {
        int age = 0;
        if (msg != null) {
            if (!isComingCall) {
                msg.setAttribute("fromType", 1);
                msg.setAttribute("fromId", userEcn + "");
                msg.setAttribute("fromAvatar", avatar);
                if (role == 1) {
                    msg.setAttribute("fromName", userTitle);
                } else {
                    age = 0;
                    if (!StringUtils.isEmpty(user.birthday)) {
                        age = GetAge.getAge(user.birthday);
                    }
                    if (age > 0) {
                        msg.setAttribute("fromName", userTitle + " " + user.getSex() + " " + user.getAge());
                    } else {
                        msg.setAttribute("fromName", userTitle + " " + user.getSex());
                    }
                }
                // toType is 1 for role 1 and 2 otherwise, mirroring fromType in the incoming
                // branch.
                msg.setAttribute("toType", role == 1 ? 1 : 2);
                msg.setAttribute("toId", doctor.getDid() + "");
                msg.setAttribute("toName", TextUtils.isEmpty(doctor.title) ? "无名大侠" : doctor.title);
                if (!StringUtils.isEmpty(doctor.avatar)) {
                    msg.setAttribute("toAvatar", doctor.avatar);
                } else {
                    msg.setAttribute("toAvatar", "");
                }
            } else {
                msg.setAttribute("fromType", role == 1 ? 1 : 2);
                msg.setAttribute("fromId", doctor.getDid() + "");
                if (!StringUtils.isEmpty(doctor.avatar)) {
                    msg.setAttribute("fromAvatar", doctor.avatar);
                } else {
                    msg.setAttribute("fromAvatar", "");
                }
                msg.setAttribute("fromName", TextUtils.isEmpty(doctor.title) ? "无名大侠" : doctor.title);
                msg.setAttribute("toType", 1);
                msg.setAttribute("toId", userEcn + "");
                msg.setAttribute("toAvatar", avatar);
                if (role == 1) {
                    msg.setAttribute("toName", userTitle);
                } else {
                    age = 0;
                    if (!StringUtils.isEmpty(user.birthday)) {
                        age = GetAge.getAge(user.birthday);
                    }
                    if (age > 0) {
                        msg.setAttribute("toName", userTitle + " " + user.getSex() + " " + user.getAge());
                    } else {
                        msg.setAttribute("toName", userTitle + " " + user.getSex());
                    }
                }
            }
            if (isLocal) {
                EMClient.getInstance().chatManager().sendMessage(msg);
            } else {
                EMClient.getInstance().chatManager().saveMessage(msg);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; it only sends command 5 to the controller.
        controller.Execute(5, null, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates the activity from saved state, it finishes at once instead of
        // rebuilding the call.
        if (savedInstanceState != null) {
            finish();
        } else {
            if (ApiUtils.isLolinpop()) {
                // Makes the status bar transparent with the layout drawn behind it, which
                // setupViews offsets with top margins.
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            controller = new VideoCall(this);
            setContentView(R.layout.activity_em_video_call);
            // Marks a call as in progress on the shared EasemobManager instance.
            EasemobManager.getInstance().inCall = true;
            // Keeps the screen on, turns it on, and shows the window over the keyguard, dismissing
            // it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            // loadCallData must run before setupViews, which uses displayName, easemobUsername and
            // doctor.
            loadCallData();
            setupViews();
        }
    }

    @Override
    protected void onDestroy() {
        // controller is null when onCreate finished early on a restored instance.
        if (controller != null) {
            controller.Execute(4, null, "");
        }
        controller = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends command 1 to the controller.
        controller.Execute(1, null, "");
    }

    /**
     * 系统进入后台
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through home or recents sends command 3 to the controller.
        controller.Execute(3, null, "");
    }
}
