/*
 * Shows a paged list of doctors fetched through IndexHttpClient. initViews reads the list type,
 * user and ecn flag from the intent, falls back to the cached user, and starts a refresh. Tapping
 * a row's layout caches that doctor and opens an H5 detail page built from the doctor URL
 * resource, the user's ecn and the doctor id. Pull-down and pull-up send the same list request and
 * differ only in the boolean passed to getHttpClient; pull-up sends it only while hasNext is set.
 */
package com.dalroro.healthy.view.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.index.doctor.MyDoctorH5Activity;
import com.pulltorefresh.library.PullToRefreshBase;

public class DoctorListActivity extends BaseListActivity<DoctorBean> {
    /**
     * List type from extra "key1", defaulting to 0, sent as the first argument of every list
     * request.
     */
    public int type;
    private UsersBean user;
    /**
     * The request carries user.ecn only when this flag is true and a user exists; otherwise it
     * sends 0L.
     */
    private boolean    useUserEcn;
    /**
     * Hint passed to getHttpClient for both refresh directions.
     */
    private final String emptyHint = "暂无医生可选哦｡◕‿◕";

    @Override
    protected BaseListAdapter<DoctorBean> createAdapter() {
        return new BaseListAdapter<DoctorBean>(context, null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows keep their inflated views, and findViewCached reuses the lookups
                // per row.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.layout_doctor_list, parent, false);
                }

                DoctorBean doctor = listData.get(position);
                TextView name = (TextView) ViewFinder.findViewCached(convertView, R.id.name);
                TextView job = (TextView) ViewFinder.findViewCached(convertView, R.id.job);
                TextView hospital = (TextView) ViewFinder.findViewCached(convertView, R.id.hospital);
                TextView sign = (TextView) ViewFinder.findViewCached(convertView, R.id.specialty);
                TextView number = (TextView) ViewFinder.findViewCached(convertView, R.id.number);
                RatingBar ratingBar =(RatingBar)ViewFinder.findViewCached(convertView,R.id.ratingBar1) ;
                name.setText(doctor.title);
                job.setText(doctor.jobtitle);
                hospital.setText(doctor.hospital);
                sign.setText(TextUtils.isEmpty(doctor.introduction) ? "暂无介绍" : doctor.introduction);
                // Appending "" turns the numeric sign count into text.
                number.setText(doctor.sign_num + "");
				// Every row shows a rating of 5, whatever the doctor's data.
				ratingBar.setRating(5);
                ImageView yiHead = (ImageView) ViewFinder.findViewCached(convertView, R.id.yiHead);
                loadImage(doctor.avatar, yiHead, R.drawable.default_yihead);
                // Binds the row layout to this doctor. The part-click listener set in initViews
                // receives the doctor as its object, with position -1.
                setOnClick(ViewFinder.findViewCached(convertView, R
                        .id.layout), doctor, -1);
                return convertView;
            }
        };
    }

    @Override
    protected void initViews() {
        type = getIntent().getIntExtra("key1", 0);
        user = (UsersBean) getIntent().getSerializableExtra("key2");
        useUserEcn = getIntent().getBooleanExtra("key3", false);
        // Without a user extra, the cached user info is used, so the detail URL can still read an
        // ecn.
        if (null == user) {
            user = CacheManager.getInstance().readCacheUserInfo(context);
        }
        setTitleStr("医生列表");
        onCreateBack();
        startRefresh();
        // 点击事件
        getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
            @Override public void onListItemPartClick(View view, Object object, int position) {
                DoctorBean doctor = (DoctorBean) object;
                Bundle bundle = new Bundle();
                // The URL is the doctorUrl resource plus the detail path. With ecn 7 and did 15,
                // the query ends "?ecn=7&did=15".
                String detailUrl = getString(R.string.doctorUrl) + "h5/spck/doctordetails" +
                        "?ecn=" + user.ecn + "&did=" + doctor.getDid();
                bundle.putString("url", detailUrl);
                // Caches the tapped doctor before the H5 page opens.
                CacheManager.getInstance().saveDocotrInfo(context, doctor);
                IntentHelper.openClass(context, MyDoctorH5Activity.class, bundle);
            }
        });
    }

    @Override protected boolean isRefreshEnabled() {
        return true;
    }

    /**
     * Intentionally empty: row taps go through the part-click listener instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        ((IndexHttpClient) getHttpClient(false, 5002, emptyHint, IndexHttpClient.class))
                .httpGetDoctorList(type, 13, "", page, 20, (user != null && useUserEcn) ? user.ecn : 0L);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When the last page reported no more data, a done toast is shown and no request is sent.
        if (hasNext) {
            ((IndexHttpClient) getHttpClient(true, 5002, emptyHint, IndexHttpClient.class))
                    .httpGetDoctorList(type, 13, "", page, 20, (user != null && useUserEcn) ? user.ecn : 0L);
        } else {
            LoadMoreDoneToast("", getRefreshListView());
        }

    }

}
