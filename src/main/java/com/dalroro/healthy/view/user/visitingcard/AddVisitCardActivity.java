/*
 * Form to bind a new hospital visiting card or edit one. The mode from "key1" (0 add, 1 edit) and
 * the card from "key2" choose the title and fill the shown fields: cached user info when adding,
 * the passed card when editing, with id card and phone partly masked. Submit sends the card number
 * through TeamHttpClient with code 7010. On success it updates or creates the VisitingCardBean,
 * broadcasts "save_visit_card" so the card list reloads, sets the result and finishes.
 */
package com.dalroro.healthy.view.user.visitingcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.ThemeButton;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.bean.VisitingCardBean;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.base.BaseActivity;

public class AddVisitCardActivity extends BaseActivity {
    /**
     * 0 means add and 1 means edit. Any other value fills only the default hospital name.
     */
    int mode = 0;
    UsersBean userInfo;
    EditText cardNumEdit;
    private VisitingCardBean visitCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_visit_card);
        mode = getIntent().getIntExtra("key1", 0);
        visitCard = (VisitingCardBean) this.getIntent().getSerializableExtra(
                "key2");
        initViews();
    }

    private void initViews() {
        if (mode == 0) {
            super.setTitleStr("添加就诊卡");
        } else {
            super.setTitleStr("编辑就诊卡");
        }
        onCreateBack();
        // fillFields loads userInfo, which saveVisitCard later reads for ecn, and in edit mode
        // writes the card number into the field that cardNumEdit then points to.
        fillFields();
        cardNumEdit = (EditText) super.$(R.id.card_num);
    }

    private void saveVisitCard(String id) {
        // An empty card number stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(cardNumEdit.getText().toString())) {
            showToast("请输入就诊卡号");
            return;
        }
        showProgressDialog("正在提交");
        // The same hospital id goes into the request and into a newly created card.
        final int hospId = getResources().getInteger(R.integer.zhongDaHosId);
        getData(new OnDataLoadedListener() {

            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient,
                    AldHttpRequest.ResponseMeta responseMeta, int status, ALDResult result,
                    String description) {
                dismissProgressDialog();
                if (status == 1) {
                    // A new bean is built only when adding. When editing, the passed card is
                    // updated in place and keeps its id and hospital id.
                    if (visitCard == null) {
                        visitCard = new VisitingCardBean();
                        visitCard.hospId = hospId;
                    }
                    visitCard.cardNo = cardNumEdit.getText().toString();
                    // ecn comes from the cached user info read in fillFields.
                    visitCard.ecn = userInfo.ecn;
                    visitCard.cardType = 1;
                    Intent intent = new Intent();
                    intent.putExtra("key1", visitCard);
                    // VisitingCardManagerActivity's receiver listens for this action and reloads
                    // its list.
                    intent.setAction("save_visit_card");
                    sendBroadcast(intent);
                    setResult(AppConstant.PATIENT_CARD_BIND_DONE, intent);
                    finish();

                } else if (status == -400 || status == -100) {
                    showToast("网络异常,请检查后重新搜索");
                } else {
                    // Status -2 replaces the server text with "card already bound". Any other
                    // failure with an empty description falls back to a generic bind-failed
                    // message.
                    if (status == -2) {
                        description = "卡号已被绑定";
                    }
                    if (TextUtils.isEmpty(description)) {
                        description = "就诊卡绑定失败...";
                    }
                    showToast(description);
                }

            }
        }, 7010, TeamHttpClient.class)
                .HttpSaveVisitCard(userInfo.ecn, hospId, id,
                        1, (cardNumEdit.getText().toString()));
    }

    /**
     * Keeps the first 3 and last 4 characters and replaces each one between with "*", but only for
     * input longer than 7. For example, "abcdefghijk" (11 characters) becomes "abc****hijk".
     * "abcdefg" (7 characters) comes back unchanged, and an empty string comes back empty.
     */
    private String maskSensitiveText(String txt) {
        // 做字符串保密处理
        String idcard = "";
        String mask = "*";
        if (txt.length() > 7) {
            for (int i = 0; i < txt.length(); i++) {
                if ((i >= 0 && i < 3) || (i >= txt.length() - 4 && i < txt.length())) {
                    idcard = idcard + txt.charAt(i);
                } else {
                    idcard = idcard + mask;
                }
            }
        } else {
            idcard = txt;
        }

        return idcard;
    }

    private void fillFields() {

        // Set first so every mode shows a hospital name. Edit mode overwrites it when the card has
        // hospName.
        setText(R.id.hospital_name, "示范诊疗中心");
        userInfo = CacheManager.getInstance().readCacheUserInfo(context);
        if (mode == 0) {
            // In add mode nothing is filled when no user info is cached.
            if (userInfo != null) {
                if (userInfo.title != null) {
                    setText(R.id.user_name, userInfo.title);
                }
                if (userInfo.idcard != null) {
                    if (!TextUtils.isEmpty(maskSensitiveText(userInfo.idcard))) {
                        setText(R.id.id_card, maskSensitiveText(userInfo.idcard));
                    } else

                    {
                        setText(R.id.id_card, userInfo.idcard);
                    }
                }

                if (userInfo.mobile != null) {
                    if (!TextUtils.isEmpty(maskSensitiveText(userInfo.mobile))) {
                        setText(R.id.phone_num, maskSensitiveText(userInfo.mobile));
                    } else {
                        setText(R.id.phone_num, userInfo.mobile);
                    }
                }

                // The card type label is fixed in both modes.
                setText(R.id.card_type, "C卡");
                setText(R.id.hospital_name, "示范诊疗中心");
            }
        } else if (mode == 1) {
            if (this.visitCard != null) {
                if (visitCard.realname != null) {
                    setText(R.id.user_name, visitCard.realname);
                }
                if (visitCard.idcard != null) {
                    if (!TextUtils.isEmpty(maskSensitiveText(visitCard.idcard))) {
                        setText(R.id.id_card, maskSensitiveText(visitCard.idcard));
                    } else {
                        setText(R.id.id_card, visitCard.idcard);
                    }
                }
                if (visitCard.mobile != null) {
                    if (!TextUtils.isEmpty(maskSensitiveText(visitCard.mobile))) {
                        setText(R.id.phone_num, maskSensitiveText(visitCard.mobile));
                    } else {
                        setText(R.id.phone_num, visitCard.mobile);
                    }
                }
                setText(R.id.card_type, "C卡");
                // Only edit mode pre-fills the card number, so saving an edit resends it unless
                // the user changes it.
                if (visitCard.cardNo != null) {
                    setText(R.id.card_num, visitCard.cardNo);
                }
                if (visitCard.hospName != null) {
                    setText(R.id.hospital_name, visitCard.hospName);
                }
            }
        }
        // The submit click reads visitCard at click time, so an edit sends the card's id and an
        // add sends an empty id.
        ThemeButton submitButton = (ThemeButton) super.$(
                R.id.submit, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (visitCard != null) {
                            saveVisitCard("" + visitCard.id);
                        } else
                            saveVisitCard("");
                    }
                });
        
    }

}
