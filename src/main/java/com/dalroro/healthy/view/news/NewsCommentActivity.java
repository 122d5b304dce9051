/*
 * Lets the user write a comment on one news item and submit it. onCreate reads the news id from
 * the "key1" extra, and initView routes both the title-bar "发表" button and the submit view to
 * onClick. It also keeps a remaining-characters tip, counted down from 140, in step with the text.
 * onClick rejects empty text and sends the id and content through IndexHttpClient with request
 * code 5085. On code 1 it sets RESULT_OK and finishes, which lets the opening screen react to a
 * new comment.
 */
package com.dalroro.healthy.view.news;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;

/**
 * 评论
 */
public class NewsCommentActivity extends BaseActivity implements View.OnClickListener {

    private String newsId;

    private void initView() {
        onCreateBack();
        setTitle("写评论");
        addClickEffect(onCreateTitleRightTxt(R.id.title_btn_reight1, 0, "发表")).setOnClickListener(this);

        $(this, new int[]{R.id.submit});
        final EditText editText = (EditText) $(R.id.edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit from the full current text. For example, 30 typed
                // characters give 140 - 30 = 110, shown as "还能输入110个字".
                setText(R.id.tip, "还能输入" + (140 - editText.getText().toString().length()) + "个字");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment);
        // Must be set before any click, because onClick sends it unchanged as the target of the
        // comment.
        newsId = getIntent().getStringExtra("key1");
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids fall through to the same submit path, and it only proceeds when isClick(v)
            // returns true.
            case R.id.title_btn_reight1:
            case R.id.submit:
                if (isClick(v)) {
                    String content = getTextString(R.id.edit);
                    if (TextUtils.isEmpty(content)) {
                        showToast("请输入评论内容");
                        return;
                    }
                    // The progress dialog is opened only after the empty check, so a rejected
                    // empty comment shows just the toast.
                    showProgressDialog("");
                    getData(new OnDataLoadedListener() {

                        @Override
                        public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta responseMeta, int code, ALDResult result, String json) {
                            // Only code 1 counts as success. Every other code shows the raw
                            // response text as the toast and keeps the screen open, so the user
                            // can retry.
                            switch (code) {
                                case 1:
                                    showToast("评价成功");
                                    setResult(RESULT_OK);
                                    finish();
                                    break;
                                default:
                                    showToast(json);
                                    break;
                            }
                        }
                    }, 5085, IndexHttpClient.class).HttpApplyComments(newsId, content);

                }
                break;
        }
    }
}
