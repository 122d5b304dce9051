/*
 * Lists appraisals page by page inside the list screen of BaseListActivity, using its page and
 * hasNext state. The intent gives a doctor in "key1", a type in "key2" and, for type -1, a product
 * id in "key3". Type -1 loads product comments through the base class's getHttpClient, and any
 * other type loads the doctor's appraisals through loadComments. Pull-down reloads from the start,
 * and pull-up asks for more only while hasNext is set. The appraise button opens AppraiseActivity
 * for the doctor, and a RESULT_OK return puts the list back into its refreshing state.
 */
package com.dalroro.healthy.view.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.ThemeButton;
import com.dalroro.healthy.bean.CommentBean;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.CommentAdapter;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 评价列表
 * 
 * @ClassName AppraiseListActivity
 * 
 */
public class AppraiseListActivity extends BaseListActivity<CommentBean> {
    private int       type;        // -1商品性质，0医生性质
    private DoctorBean doctor;
    private String productId;

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.activity_appraiselist;
    }

    @Override
    protected BaseListAdapter<CommentBean> createAdapter() {
        return new CommentAdapter(context, null);
    }

    @Override
    protected void initViews() {
        setTitle("评价列表");
        onCreateBack();
        initListView();
        doctor = (DoctorBean) getIntent().getSerializableExtra("key1");
        type = getIntent().getIntExtra("key2", 0);
        if (type == -1) {
            productId = getIntent().getStringExtra("key3");
        }
        // The button opens AppraiseActivity in doctor mode (key1 = 0) with request code 100; it is
        // shown only when type is 11.
        ThemeButton button = (ThemeButton) $(R.id.appraise,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("key1", 0);
                        bundle.putSerializable("key2", doctor);
                        IntentHelper.openClassForResult(context,
                                AppraiseActivity.class, 100, bundle);
                    }
                });
        if (type == 11) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful appraisal triggers the refresh; a cancelled one leaves the list as it
        // is.
        if (resultCode == RESULT_OK) {
            getRefreshListView().setRefreshing(true);
        }
    }

    private void loadComments(boolean isLoadMore) {
        // Page counting starts at 1: a pull-down resets it to 1 and each pull-up adds one, so the
        // second pull-up after a refresh asks for page 3, with 20 items per page.
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        getData(new OnDataLoadedListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onDataLoaded(ALDBaseHttpClient client,
                                     ResponseMeta meta, int code, ALDResult result,
                                     String msg) {
                getRefreshListView().onRefreshComplete();
                // hasNext is kept for onPullUpToRefresh, which stops asking for pages once it is
                // false.
                hasNext = result.isHasNext();
                List<CommentBean> list = (List<CommentBean>) result.getObj();
                if (result.getCode() == 1) {// 请求数据成功
                    // A load-more keeps the existing items and appends; a fresh load clears them
                    // first. An empty list on success shows the empty message with code 0, while a
                    // failed request passes its code on.
                    if (!StringUtils.isEmpty(list)) {
                        if (!isLoadMore) {
                            getListAdapter().clearItems();
                        }
                        getListAdapter().addItems(list);
                    } else {
                        showListErroe(getRefreshListView(), getListAdapter(), "暂无评价哦", 0);
                    }
                } else {
                    showListErroe(getRefreshListView(), getListAdapter(), "暂无评价哦", code);
                }

            }
        }, 5007, IndexHttpClient.class).httpGetAppraiseList(doctor.getDid(),page, 20);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Product comments go through the base class's client with page size 7 and the current
        // page; the first argument is false here and true in the pull-up path, mirroring
        // loadComments.
        if (type == -1) {
            ((ServiceIndexHttpClient) getHttpClient(false, 2, "暂无评价哦", ServiceIndexHttpClient.class))
                .HttpGetProductDetialComment(""+productId,page,7);
        }else{
            loadComments(false);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (hasNext) {
            if (type == -1) {
                ((ServiceIndexHttpClient) getHttpClient(true, 2, "暂无评价哦", ServiceIndexHttpClient.class))
                 .HttpGetProductDetialComment(""+productId,page,7);
            }else{
                loadComments(true);  
            }
        } else {
            // With no more pages, a pull-up only shows the done toast.
            LoadMoreDoneToast("", getRefreshListView());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }


}
