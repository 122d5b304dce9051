/*
 * Hosts a one-to-one or group chat screen. It reads the chat target from the launching intent,
 * derives a title and places a ChatFragment in R.id.container, passing the same intent extras as
 * the fragment's arguments. onCreate calls readChatExtras and then setupChat, and setupChat relies
 * on the doctor or team fields that readChatExtras filled. Key key5 chooses the mode, key1 carries
 * the doctor for single chat, key3 the role and key4 the team state. conversationId holds the
 * peer's or group's chat id, and onNewIntent compares it with a new intent to decide whether to
 * reuse this screen or restart it.
 */
package com.dalroro.healthy.view.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.FamilyMembersBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.base.BaseActivity2;
import com.dalroro.healthy.view.index.member.MembersinformationActivity;

public class ChatActivityV2 extends BaseActivity2 {
    DoctorBean doctor;
    private TeamSignStateBean teamState;
    private ChatFragment chatFragment;

    /**
     * 聊天类型
     * 1：表示单聊
     * 2：表示组聊
     */
    private int chatType = 1;
    /**
     * Chat id of the peer or group, taken from the doctor's easemod_username or the team's
     * groupId; onNewIntent compares it with the id in an incoming intent.
     */
    String conversationId;
    public int role;
    String title;

    /**
     * Fills chatType, conversationId and either doctor with role or teamState with title from the
     * intent. A missing target or an empty chat id shows a toast and finishes the activity instead
     * of opening an empty chat.
     */
    private void readChatExtras() {
        chatType = getIntent().getIntExtra("key5", 1);
        if (chatType == 1) {
            doctor = (DoctorBean) getIntent().getSerializableExtra("key1");
            if (doctor == null || StringUtils.isEmpty(doctor.easemod_username)) {
                showToast("暂时无法与对方互动，请谅解~");
                finish();
                return;
            }
            conversationId = doctor.easemod_username;
            role = getIntent().getIntExtra("key3", 0);
        } else if (chatType == 2) {
            teamState = (TeamSignStateBean) getIntent().getSerializableExtra("key4");
            if (teamState == null || StringUtils.isEmpty(teamState.groupId)) {
                showToast("暂时无法加入群聊，请谅解~");
                finish();
                return;
            }
            conversationId = teamState.groupId;
            // The group title falls back to a fixed label when the team has no name.
            title = "群聊";
            if (!StringUtils.isEmpty(teamState.teamName)) {
                title = teamState.teamName;
            }
        }
    }

    /**
     * For single chat, builds a title from the doctor's name with a role prefix and adds a details
     * button. For both modes, sets the title and back button and attaches the chat fragment.
     */
    private void setupChat() {
        if (chatType == 1) {
            // Used when the doctor has no title; it gets no role prefix because the prefix rules
            // below sit inside the non-empty check.
            title = "无名大侠";
            if (!StringUtils.isEmpty(doctor.title)) {
                title = doctor.title;
                // Role 0 shows the family-doctor prefix: title Li becomes 家医-Li, while 家医-Li is
                // kept as the title and doctor.title is stripped to Li. replace removes every
                // occurrence of the prefix, not just the leading one.
                if (role == 0) {
                    if (!title.startsWith("家医-")) {
                        title = "家医-" + title;
                    } else {
                        doctor.title = title.replace("家医-", "");
                    }
                } else if (role == 2) {
                    if (title.startsWith("家医-")) {
                        doctor.title = title.replace("家医-", "");
                        title = doctor.title;
                    }
                    if (!title.startsWith("医生-")) {
                        title = "医生-" + title;
                    }
                } else if (role == 1) {
                    if (!title.startsWith("居民-")) {
                        title = "居民-" + title;
                    }
                }
            }
            View rightBtn = addSecondTextButton(R.id.title_btn_reight1, 0, "详情");
            rightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Role 0 opens the family-doctor page by route. Other roles open the member
                    // information screen with the FamilyMembersBean from key4 if present, or else
                    // one built from the doctor's did and marked activated.
                    if (role == 0) {
                        IntentHelper.openClass(context, "aijk://resident/family/doctor");
                    } else {
                        FamilyMembersBean newBean = (FamilyMembersBean) getIntent().getSerializableExtra("key4");
                        if (newBean == null) {
                            newBean = new FamilyMembersBean();
                            newBean.ecn = doctor.did;
                            newBean.activated = true;
                        }
                        Bundle bundle_data = new Bundle();
                        bundle_data.putSerializable("key1", newBean);
                        bundle_data.putBoolean("isFromChat", true);
                        IntentHelper.openClass(context, MembersinformationActivity.class, bundle_data);
                    }
                }
            });
        }
        setTitle(title);
        addBackButton();

        // The fragment receives the whole set of intent extras, so it reads the same keys as
        // readChatExtras.
        chatFragment = new ChatFragment();
        // 传入参数
        Bundle bundle = getIntent().getExtras();
        chatFragment.setArguments(bundle);
        switchFragment(currentFragment, chatFragment, R.id.container);


    }

    @Override
    protected void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the chat fragment before the base class handles them.
        chatFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        // With key6 set, back sends the MainTabBrocast sticky broadcast and clears the stack back
        // to MainTabActivity instead of just leaving this screen.
        if (getIntent().getBooleanExtra("key6", false)) {
            Intent intent2 = new Intent("MainTabBrocast");
            sendStickyBroadcast(intent2);
            openActivityClearTo(MainTabActivity.class);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_em_chat);
        readChatExtras();
        // readChatExtras may already have finished the activity, and setupChat would then read a
        // null doctor or teamState.
        if (isFinishing()) {
            return;
        }
        setupChat();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Extracts the chat id from the new intent the same way as readChatExtras but shows no
        // toast; an invalid target leaves it empty.
        String easeMobId = "";
        chatType = intent.getIntExtra("key5", 1);
        if (chatType == 1) {
            DoctorBean doc = (DoctorBean) intent.getSerializableExtra("key1");
            if (doc != null && !StringUtils.isEmpty(doc.easemod_username)) {
                easeMobId = doc.easemod_username;
            }
        } else {
            // Here any key5 other than 1 is treated as group chat, unlike readChatExtras.
            teamState = (TeamSignStateBean) intent.getSerializableExtra("key4");
            if (teamState != null) {
                easeMobId = teamState.groupId;
            }
        }
        //如果是聊天页面的类型，只有唯一限定id相同才使用这个changechatobject方法
        if (conversationId.equals(easeMobId)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }
}
