/*
 * Collects a new member's ID and phone number and enables the submit button only while both are
 * non-empty; submitting is handed to AddMemberPresenter. onCreate sets the layout and builds the
 * presenter before initViews looks up the views and wires the listeners. The connection entry
 * opens ChooseConnectionActivity for result with request code 100, and the name it returns is
 * written into the name field.
 */
package com.dalroro.healthy.view.index.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.ThemeButton;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.index.ChooseConnectionActivity;
import com.dalroro.healthy.view.user.MyInformationActivity;

public class AddMemberActivity extends BaseActivity implements View.OnClickListener {

    private EditText usrInputId;
    private EditText phone;
    private ThemeButton submitButton;

    private BasePresenter presenter;

    private void initViews() {
        this.setTitle("添加成员");
        onCreateBack();
        // The title-bar action is created with 7, the same value onClick matches in its case 7.
        onCreateTitleRightTxt(7, -1, "创建").setOnClickListener(this);
        $(R.id.connection, this);

        usrInputId = (EditText)$(R.id.usrInputId);
        phone = (EditText)$(R.id.phone);
        submitButton = (ThemeButton)this.$(R.id.button, this);
        // Starts disabled, and only the watcher enables it.
        submitButton.setEnabled(false);

        usrInputId.addTextChangedListener(textWatcher);
        phone.addTextChangedListener(textWatcher);
        ((TextView)$(R.id.name)).addTextChangedListener(textWatcher);
    }

    /**
     * This is a field initializer, so the watcher already exists when initViews attaches it during
     * onCreate.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Example: ID "123" with an empty phone keeps the button disabled; typing a phone
            // enables it; clearing either field disables it again.
            if(!StringUtils.isEmpty(usrInputId.getText().toString()) && !StringUtils.isEmpty(phone.getText().toString())) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle b;
        // Only request 100 with RESULT_OK is handled; a cancelled pick, another code or missing
        // extras leave the name unchanged.
        if(requestCode == 100 && resultCode == RESULT_OK) {
            b = data.getExtras();
            if(b != null) {
                setText(R.id.name, b.getString("key1"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 7:
                if(isClick(view)) {
                    IntentHelper.openClass(context, MyInformationActivity.class, 3);
                }
                break;
            case R.id.button:
                if(isClick(view)) {
                    // Submitting goes to the presenter as code 0, and the typed values are not
                    // among the arguments passed here.
                    presenter.Execute(0, null, "");
                }
                break;
            case R.id.connection:
                if(isClick(view)) {
                    IntentHelper.openClassForResult(context, ChooseConnectionActivity.class, 100);
                }
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        presenter = new AddMemberPresenter(this);
        initViews();
    }
}
