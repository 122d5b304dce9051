/*
 * Lists doctor teams for one department and team type, with pull-down refresh only. The department
 * id, team type and an optional user come from the intent extras. When no user is passed, the
 * cached user info is read instead. That user is sent along with the tapped team to
 * TeamDetailsActivity. Each row shows the team name, leader, department, hospital, a bucketed sign
 * count, a star rating and a logo. getHttpClient is overridden so that its response callback fills
 * the adapter, updates paging state and shows the empty or error tip.
 */
package com.dalroro.healthy.view.docteam;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DocTeamBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class DoctorTeamListActivity extends BaseListActivity<DocTeamBean> {

    /**
     * This user is forwarded to the details screen. It comes from the "key2" extra or, if that is
     * absent, from the cached user info.
     */
    private UsersBean user;
    public int departmentId, teamType;
    /**
     * The tip shown by showListErroe when a load succeeds with an empty list or returns status 0.
     */
    private final String emptyTip = "\u6682\u65e0\u56e2\u961f\u53ef\u9009\u54e6\uff61\u25d5\u203f\u25d5";

    @Override
    protected void initViews() {
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // opened with a bundle.
        departmentId = getIntent().getExtras().getInt("key1", 0);
        user = (UsersBean) getIntent().getExtras().getSerializable("key2");
        teamType = getIntent().getExtras().getInt("key4", 0);
        if (user == null) user = CacheManager.getInstance()
                .readCacheUserInfo(
                    context);
        setTitleStr("");
        onCreateBack();
        initListView();
        // Only PULL_FROM_START is enabled, which matches the empty onPullUpToRefresh. Teams are
        // not loaded page by page here.
        getRefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Rows are opened through part clicks, not onItemClick, which is empty. getView registers
        // each row's layout view through setOnClick.
        getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View v, Object data, int position) {
                DocTeamBean team = (DocTeamBean) data;
                Bundle bundle = new Bundle();
                // The details screen receives the team id, the full team bean and the user under
                // keys 1, 3 and 4.
                bundle.putLong("key1", team.teamId);
                bundle.putSerializable("key3", team);
                bundle.putSerializable("key4", user);
                IntentHelper.openClass(context, TeamDetailsActivity.class,
                    bundle);
            }
        });
    }

    @Override
    protected BaseListAdapter<DocTeamBean> createAdapter() {
        return new BaseListAdapter<DocTeamBean>(context, null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Row views are reused when Android supplies a convertView. Only a new row is
                // inflated.
                if (convertView == null) {
                    convertView = mInflater.inflate(
                        R.layout.layout_doctor_team_list, parent, false);
                }
                DocTeamBean team = listData.get(position);

                TextView tname = ViewFinder
                    .findViewCached(convertView, R.id.team_name);
                TextView doctorName = ViewFinder.findViewCached(convertView,
                    R.id.doc_name);
                TextView doctorSection = ViewFinder.findViewCached(convertView,
                    R.id.section);
                TextView doctorHospital = ViewFinder.findViewCached(
                    convertView, R.id.hospital);
                TextView signNumber = ViewFinder.findViewCached(convertView,
                    R.id.sign_number);
                RatingBar ratingBar = ViewFinder.findViewCached(convertView,
                    R.id.team_ratingBar);
                tname.setText(team.teamName);
                doctorSection.setText(team.teamLeaderDept);
                doctorName.setText(team.teamLeaderName);
                doctorHospital.setText(team.hospitalName);

                String count = "";
                // The exact sign count is not shown; it is grouped into buckets. Below 50 shows
                // "10+", and 50 to 99 shows "50+". From 100 up, the count is rounded down to whole
                // hundreds: 250 gives 250/100 = 2, then "200+", and 1234 gives "1200+".
                if (team.signCount < 50) {
                    count = "10+";
                } else if (team.signCount >= 50 && team.signCount < 100) {
                    count = "50+";
                } else {
                    count = team.signCount / 100 + "00+";
                }

                signNumber.setText(count + "");

                // The rating defaults to five stars. Float.parseFloat throws when evaluate is null
                // or not a number, and that exception is swallowed, so the default is kept.
                float evaluate = 5.0f;
                try {
                    evaluate = Float.parseFloat(team.evaluate);
                } catch (Exception e) {
                }
                ratingBar.setRating(evaluate);
                loadImage(team.teamLogoUrl, (ImageView) ViewFinder
                        .findViewCached(convertView, R.id.team_head),
                    R.drawable.icon_moren);
                // Position -1 is passed because the part-click listener reads the team from the
                // data argument, not from the position.
                setOnClick(ViewFinder.findViewCached(convertView, R.id.layout),
                    team, -1);
                return convertView;
            }

        };
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Request code 7000. emptyTip is passed on so an empty result shows this screen's tip.
        TeamHttpClient client = getHttpClient(false, 7000, emptyTip,
            TeamHttpClient.class);
        client.HttpGetDoctorTeamList(teamType, departmentId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public <U extends BasicsHttpClient> U getHttpClient(final boolean isNext,
                                                      int code, final String emptyTip, Class<U> t) {
        // page resets to 1 for a refresh and goes up by one for a next-page load. This screen only
        // ever calls it with isNext false.
        if (isNext) {
            page++;
        } else {
            page = 1;
        }
        return getData(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client,
                                     AldHttpRequest.ResponseMeta responseMeta, int status,
                                     ALDResult result, String message) {
                // The refresh spinner is stopped before the result is inspected, so it stops for
                // every status.
                getRefreshListView().onRefreshComplete();
                // The result object is cast to a team list before the status is checked.
                List<DocTeamBean> list = (List<DocTeamBean>) result.getObj();
                if (status == 1) {
                    if (!StringUtils.isEmpty(list)) {
                        // Old rows are cleared only when new rows have arrived. An empty
                        // successful response therefore shows the tip without clearing the adapter
                        // here.
                        if (!isNext) getListAdapter().clearItems();
                        getListAdapter().addItems(list);
                    } else {
                        showListErroe(getRefreshListView(), getListAdapter(), emptyTip, status);
                    }
                } else if (status == 0) {
                    showListErroe(getRefreshListView(), getListAdapter(), emptyTip, status);
                } else {
                    showListErroe(getRefreshListView(), getListAdapter(), message, status);
                }

                // hasNext is read from the result whatever the status, and the load-more labels
                // are set again after every response.
                hasNext = result.isHasNext();
                setLoadMoreLabels(getResources().getString(
                    R.string.base_list_loadDone), getResources()
                    .getString(
                        R.string.base_list_hasLoadAllData));
            }
        }, code, t);
    }

}
