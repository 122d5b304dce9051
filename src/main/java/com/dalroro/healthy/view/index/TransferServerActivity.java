/*
 * Lists referral records page by page with pull-to-refresh. A pull-down requests the current page
 * with code 5032 and 20 items, and a pull-up asks for the next page only while hasNext holds. Each
 * row shows its creation time plus a block chosen by status: 11 shows the referral feedback with
 * placeholder texts, 12 shows the success hospital, and any other status shows neither.
 */
package com.dalroro.healthy.view.index;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.TransferServerBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.DateUtils;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

/**
 * 功能：转诊服务列表页
 */
public class TransferServerActivity extends BaseListActivity<TransferServerBean> {
    /**
     * Passed as the empty-state text with both the refresh and the load-more requests.
     */
    private final String emptyText = "神马都没有…";

    @Override
    public View ShowEmptyView(String emptyStr) {
        // Replaces the default empty view with the tip1 drawable.
        return super.ShowEmptyView(emptyStr,R.drawable.tip1,false,null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        ((IndexHttpClient) getHttpClient(false, 5032, emptyText, IndexHttpClient.class)).HttpGetTransferServer(this.page, 20);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page and hasNext are state inherited from BaseListActivity. Without a further page, only
        // the load-finished toast is shown.
        if (this.hasNext) {
            ((IndexHttpClient) getHttpClient(true, 5032, emptyText, IndexHttpClient.class)).HttpGetTransferServer(this.page, 20);
            return;
        }
        LoadMoreDoneToast("",getRefreshListView());
    }

    @Override
    protected BaseListAdapter<TransferServerBean> createAdapter() {
        return new BaseListAdapter<TransferServerBean>(context, null) {
            @Override
            public View getView(int position, View view, ViewGroup arg2) {
                if (view == null) {
                    view = mInflater.inflate(R.layout.layout_transfer_server, arg2, false);
                }

                TransferServerBean transferServerBean = listData.get(position);

                // created is parsed with the "yyyy-MM-dd HH:mm:ss" pattern and then formatted by
                // DateUtils.getTimestampString for display.
                setText(view, R.id.date, DateUtils.getTimestampString(TransferServerActivity.this.context, DateFormatUtils.parseDate(transferServerBean.created, "yyyy-MM-dd HH:mm:ss")));

                LinearLayout successLayout = (LinearLayout)view.findViewById(R.id.transfer_success_linearlayout);
                LinearLayout feedbackLayout = (LinearLayout)view.findViewById(R.id.transfer_feedback_linearlayout);
                // Both blocks are hidden first because rows are recycled. Without this, a reused
                // row would keep the block from its previous item.
                successLayout.setVisibility(View.GONE);
                feedbackLayout.setVisibility(View.GONE);
                if(transferServerBean.status == 11){
                    feedbackLayout.setVisibility(View.VISIBLE);
                    setText(view, R.id.feedback_hospital_show, transferServerBean.hospital);
                    setText(view, R.id.feedback_section_show, transferServerBean.section);
                    // Empty doctor, phone and message fields show fixed placeholder texts instead
                    // of blanks.
                    setText(view, R.id.feedback_docter_show,StringUtils.isEmpty(transferServerBean.doctor)?"等待安排":transferServerBean.doctor);
                    setText(view, R.id.feedback_telephone_show, StringUtils.isEmpty(transferServerBean.tel)?"暂无":transferServerBean.tel);
                    setText(view, R.id.feedback_message_show,StringUtils.isEmpty(transferServerBean.message)?"暂无说明":transferServerBean.message);
                }
                if(transferServerBean.status == 12){
                    successLayout.setVisibility(View.VISIBLE);
                    setText(view, R.id.sucess_hospital_show, transferServerBean.hospital);
                }

                // 给最后一个Item添加底边
                View layout = ViewFinder.findViewCached(view, R.id.layout);
                // Only the last row shows the bottom edge. For example, with 5 items only position
                // 4 does.
                if(position == (listData.size() -1)){
                    layout.setVisibility(View.VISIBLE);
                }else{
                    layout.setVisibility(View.GONE);
                }
                return view;
            }
        };
    }


    @Override
    protected void initViews() {
        setTitle("转诊服务");
        onCreateBack();
        initListView();
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    /**
     * Tapping a referral record does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
