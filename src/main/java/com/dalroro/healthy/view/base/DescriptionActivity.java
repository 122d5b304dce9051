/*
 * Edits one line of text and hands it back to the caller as the activity result. The title,
 * initial content, hint and header text come from the extras "key1" to "key4", and the int
 * "view_display" is passed to the presenter. When the presenter reports a result, its first
 * element is put back under "key1" with RESULT_OK and the screen closes. onCreate must create the
 * presenter before reading the intent, and must read the intent before binding views, because
 * those steps use the fields set by the step before them.
 */
package com.dalroro.healthy.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalroro.android.common.widget.DeleteEditText;
import com.dalroro.android.healthy.R;

/**
 * @desction:描述性编辑
 */
public class DescriptionActivity extends  BaseActivity {
    private String title,content,hint,headText;
    private BasePresenter executor;//逻辑类


    private void loadIntentData() {
        title = getIntent().getStringExtra("key1");
        content = getIntent().getStringExtra("key2");
        hint = getIntent().getStringExtra("key3");
        headText = getIntent().getStringExtra("key4");
        int clickId = getIntent().getIntExtra("view_display",0);


        // Only the nickname-editing title limits the input, capping it at 10 characters.
        if(title.equals("修改昵称")){
            DeleteEditText description = (DeleteEditText) $(R.id.description);
            description.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        }

        executor.Execute(clickId,new ResultCallback() {
            @Override
            public void onResult(int type, Object... result) {
                // The first result element is cast to String, so the presenter has to report a
                // String first.
                String content = (String) result[0];
                Intent intent =new Intent();
                intent.putExtra("key1",content);
                setResult(RESULT_OK,intent);
                finish();
            }
        });//回来后所做的事情


    }

    private void bindViews() {

        setTitleStr(title);

        onCreateBack();

        EditText description = (EditText) $(R.id.description);
        description.setText(content);
        description.setHint(hint);
        // Puts the cursor after the preset text rather than at its start.
        description.setSelection(description.length());


        // The header line is hidden when headText is null or empty.
        setText(R.id.desc_head,headText).setVisibility(TextUtils.isEmpty(headText)?View.GONE:View.VISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);

        executor = new DescriptionExecutor(this);

        loadIntentData();

        bindViews();

    }
}
