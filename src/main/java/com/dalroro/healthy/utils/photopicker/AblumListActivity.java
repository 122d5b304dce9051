/*
 * Lists photo albums from AblumHelper and hands the tapped one back to the calling activity as a
 * result. onCreate builds the list and adapter and shows a progress dialog, then initTasks loads
 * albums on a background thread and fills the adapter when done. Tapping an album returns
 * RESULT_OK with the album in the extras, while the cancel title button and the back key both
 * return RESULT_CANCELED.
 */
package com.dalroro.healthy.utils.photopicker;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AblumBean;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册面板显示
 */
public class AblumListActivity extends BaseActivity {

    /**
     * Null until the background task fills it; the adapter receives the loaded list only in
     * onPostExecute.
     */
    private List<AblumBean> ablumList;
    private BaseListAdapter<AblumBean> adapter;

    private void init() {
        onCreateTitleLeftTxt(7, Color.WHITE, getString(R.string.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });
        setTitle(getString(R.string.choose_photo_ablum));
        // Created while ablumList is still null, since loading starts after init; onPostExecute
        // supplies the data later.
        adapter = new AblumAdapter(context, ablumList);
        ((ListView) $(R.id.listview)).setAdapter(adapter);
        ((ListView) $(R.id.listview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AblumBean selectedAblum = (AblumBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                // The extras carry this class name under key2, the album name under key3 and the
                // AblumBean itself under key4 for the caller to read.
                intent.putExtra("key2", AblumListActivity.this.getClass().getName());
                intent.putExtra("key3", selectedAblum.ablumName);
                intent.putExtra("key4", selectedAblum);
                AblumListActivity.this.setResult(RESULT_OK, intent);
                AblumListActivity.this.finish();
                AblumListActivity.this.overridePendingTransition(R.anim.fragment_slide_left_enter,
                        R.anim.fragment_slide_left_exit);
            }
        });
    }

    public void backAction() {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(0, R.anim.push_from_top_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ablum);
        // init runs before initTasks so the adapter exists by the time onPostExecute calls
        // setListData.
        init();
        showProgressDialog(getString(R.string.loadingTips));
        initTasks();
    }

    public void initTasks() {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                ablumList = new ArrayList<AblumBean>();
                AblumHelper helper = AblumHelper.getHelper(context);
                // Forces a fresh MediaStore query each time the screen opens, running off the main
                // thread.
                ablumList.addAll(helper.getAblum(true));
                return null;
            }

            protected void onPostExecute(Object o) {
                adapter.setListData(ablumList);
                dismissProgressDialog();
            }
        };

        ApiUtils.execute(asyncTask, new Object[]{null});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed here so it goes through backAction, giving RESULT_CANCELED with
        // its exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            backAction();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
