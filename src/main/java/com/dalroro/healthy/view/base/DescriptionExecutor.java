/*
 * Puts a text button in the host activity's title bar. On click it reads the description field and
 * shows a toast if the field is blank. Otherwise it hides the keyboard and passes the trimmed text
 * to the callback. The field is looked up at click time, so it only needs to be in the layout by
 * then.
 */
package com.dalroro.healthy.view.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalroro.android.healthy.R;

/**
 * 描述性编辑页（DescriptionActivity）的逻辑：标题右侧“完成”按钮提交输入内容
 */
public class DescriptionExecutor extends BasePresenter {

    public DescriptionExecutor(BaseActivity activity) {
        super(activity);
    }

    /**
     * @param action   完成按钮的id，0时使用title_btn_reight1
     * @param callback 点击完成且内容不为空时回调，params[0]为输入内容
     */
    @Override
    public <T> T Execute(final int action, final ResultCallback callback, Object... params) {
        // A positive action is both the button id and the code passed back to onResult. With 0 or
        // less the button uses title_btn_reight1, but onResult still receives the original action
        // value.
        int id = action > 0 ? action : R.id.title_btn_reight1;
        getActivity().addClickEffect(getActivity().onCreateTitleRightTxt(id, 0, "完成"))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EditText description = $(R.id.description);
                        // Trimming makes input that is only spaces count as empty.
                        String content = description.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            // The field's hint doubles as the prompt. A field without a hint gets
                            // a fixed prompt instead.
                            getActivity().showToast(description.getHint() == null ? "请输入内容" : description.getHint().toString());
                            return;
                        }
                        getActivity().hiddenKeybord();
                        if (callback != null) {
                            callback.onResult(action, content);
                        }
                    }
                });
        return null;
    }
}
