/*
 * Shows a doctor team's members as a pull-to-refresh list. The team id comes from the launching
 * intent, and a pull-down fetches the whole member list in one request. Each row shows a member's
 * name, category with position, expertise and avatar. Hospital, extra layouts and divider are
 * hidden, and the rating is fixed at five stars.
 */
package com.dalroro.healthy.view.index;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

public class TeamPeopleListActivity extends BaseListActivity<DoctorBean> {
    /**
     * Set by readIntentExtras. It stays 0 when neither the "key2" extra nor a "key1" doctor
     * supplies a team id.
     */
    private long teamId;

    /**
     * Loads the members of teamId with request code 5008, passing the empty-state text for a team
     * with no members.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        ((IndexHttpClient) getHttpClient(false, 5008, "暂无家医团队信息", IndexHttpClient.class))
                .httpGetTeamPeopleList(teamId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No paging is done: a pull-up only shows the load-finished toast.
        LoadMoreDoneToast("",getRefreshListView());
    }

    @Override
    protected BaseListAdapter<DoctorBean> createAdapter() {
        return new BaseListAdapter<DoctorBean>(context, null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is. Every field below is rewritten, so no value
                // carries over from an earlier row.
                if (convertView == null)
                    convertView = mInflater.inflate(R.layout.layout_doctor_list, parent, false);
                DoctorBean temp = getItem(position);
                super.setText(convertView, R.id.name, temp.title);
                String category = temp.getCategory();
                // A non-empty position is appended after two spaces. For example, category "A" and
                // position "B" give "A  B".
                if (!TextUtils.isEmpty(temp.position)) {
                    category = category + "  " + temp.position;
                }
                super.setText(convertView, R.id.job, category);
                super.setText(convertView, R.id.specialty, temp.expert);
                super.loadImage(temp.avatar, (ImageView) ViewFinder.findViewCached(convertView, R.id.yiHead), R.drawable.default_yihead);
                ViewFinder.findViewCached(convertView, R.id.hospital).setVisibility(View.GONE);
                ViewFinder.findViewCached(convertView, R.id.layouts).setVisibility(View.GONE);
                ((RatingBar) ViewFinder.findViewCached(convertView, R.id.ratingBar1)).setRating(5);
                ViewFinder.findViewCached(convertView, R.id.line).setVisibility(View.GONE);
                return convertView;
            }
        };
    }

    @Override
    protected void initViews() {
        setTitleStr("团队成员");
        onCreateBack();
        initListView();
        // The extras are read after initListView, so teamId is only set by the time this method
        // returns.
        readIntentExtras();
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    /**
     * Tapping a member does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    private void readIntentExtras(){
        DoctorBean doctorBean=(DoctorBean)getIntent().getSerializableExtra("key1");
        teamId=getIntent().getLongExtra("key2",0);
        // A "key2" value below 1 (missing gives 0) falls back to the "key1" doctor's team_id. When
        // the doctor is absent too, teamId stays at that value.
        if(teamId<1&&doctorBean!=null){
            teamId=doctorBean.team_id;
        }
    }
}
