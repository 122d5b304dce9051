/*
 * Loads today's registration options for the user's family-doctor team. It shows either the team
 * leader as a single bookable doctor, or the community hospital's departments. onCreate reads the
 * cached sign state first and sends the request only when that state exists, because
 * loadDayRegistration needs its teamLeaderDid. The type of the response decides the layout. Taps
 * then lead to SelectDoctorActivity or ConfirmActivity, with beans under the key1 to key3 extras.
 */
package com.dalroro.healthy.view.user.registered;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DayRegistrationDeptAndDoctorBean;
import com.dalroro.healthy.bean.DayRegistrationDeptBean;
import com.dalroro.healthy.bean.DayRegistrationDoctorBean;
import com.dalroro.healthy.bean.DayRegistrationHospitalBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

public class DocOrDeptActivity extends BaseActivity implements OnClickListener {
    /**
     * Extra key under which the tapped list position is sent to SelectDoctorActivity.
     */
    public final String positionKey = "position"; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_text_and_list);
        loadCachedSignState();
        initView();
        if (teamSignState != null) loadDayRegistration();
    }
    
    /**
     * organizCode and hospital are filled only from a department-list response; until then they
     * stay null.
     */
    String organizCode;
    DayRegistrationHospitalBean hospital;
    DayRegistrationDeptAdapter adapter;
    private void initView(){
        onCreateBack();
        setTitleStr("当日挂号");
        setText(R.id.text, "您的家医暂无排班，您可以选择该社区医院的其他医生。对您带来的不便，敬请谅解。");
    	TextView right_tv = onCreateTitleRightTxt(R.id.title_btn_reight1, 0, "历史挂号");
    	addClickEffect(right_tv);
    	right_tv.setOnClickListener(this);
        PullToRefreshListView view = (PullToRefreshListView) getActivity().$(R.id.list);
        view.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new DayRegistrationDeptAdapter(context, null);
        view.setAdapter(adapter);
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View listItemView, Object itemObject, int position) {
                DayRegistrationDeptBean bean = (DayRegistrationDeptBean) itemObject;
                // The response's organization code is copied onto the tapped dept. This path sends
                // no key1 hospital, so SelectDoctorActivity falls back to dept.organizcode.
                bean.organizcode = organizCode;
                Bundle bundle = new Bundle();
                // Departments with doctors go on to choosing a doctor. Departments without doctors
                // are booked directly, so ConfirmActivity receives a hospital and a dept but no
                // doctor.
                if(bean.getDoctors().size() > 0 ) {//选择科室后，判断该科室是否有排班
                    bundle.putSerializable("key2", bean);
                    bundle.putInt(positionKey, position);
                    IntentHelper.openClass(context, SelectDoctorActivity.class, bundle);
                } else {
                    bundle.putSerializable("key1", hospital);
                    bundle.putSerializable("key2", bean);
                    IntentHelper.openClass(context, ConfirmActivity.class, bundle);
                }
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_btn_reight1:
            if(isClick(v))
                IntentHelper.openClass(context, HistoryRegistrationActivity.class);
            break;
        // Books the team leader directly. Only the doctor bean is sent, under key3, and
        // ConfirmActivity takes the hospital and department names from it.
        case R.id.doc_registered:
            if(isClick(v)){
                Bundle bundle = new Bundle();
                bundle.putSerializable("key3", doctor);
                IntentHelper.openClass(context, ConfirmActivity.class, bundle);
            }
            break;
        }
    }
    
    /**
     * Read from the local cache. It is null when nothing was cached, in which case no request is
     * made.
     */
    TeamSignStateBean teamSignState;
    private void loadCachedSignState() {
        teamSignState = CacheManager.getInstance().readCacheTeamSignStateBean(context);
    }
    
    /**
     * Set only when the response is a single doctor bean; the doc_registered handler passes it on.
     */
    DayRegistrationDoctorBean doctor;
    
    private void showDoctorInfo() {
        // The doctor card replaces the notice text and the department list.
        GONE(new int[]{R.id.list, R.id.text, R.id.text_divider});
        setText(R.id.doc_title, doctor.doctorname);
        setText(R.id.doc_section, doctor.deptname);
        setText(R.id.hos_name, doctor.hosname);
        addClickEffect(R.id.doc_registered, this);
    }

    private void loadDayRegistration() {
        ShowEmptyView();
        OnDataLoadedListener onDataLoadedListener = new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta responseMeta, int returncode, ALDResult result, String responseMsg) {
                dismissProgressDialog();
                if(returncode == 1) {
                    HideEmptyView();
                    Object object = result.getObj();
                    // The type of result.getObj() picks the layout. A success whose object is
                    // neither type falls through to the same empty view as an error.
                    if(object instanceof DayRegistrationDoctorBean){
                        doctor = (DayRegistrationDoctorBean) object;
                        showDoctorInfo();
                    } else if(object instanceof DayRegistrationDeptAndDoctorBean){
                        // A hospital bean is built from the response, so the department-only path
                        // can give ConfirmActivity a key1 hospital with organizcode, hosid and
                        // hosname.
                        hospital = new DayRegistrationHospitalBean();
                        hospital.organizcode = organizCode = ((DayRegistrationDeptAndDoctorBean) object).organizcode;
                        hospital.hosid = ((DayRegistrationDeptAndDoctorBean) object).hosid;
                        hospital.hosname = ((DayRegistrationDeptAndDoctorBean) object).hosname;
                        // Clearing before adding keeps a repeated load from listing the
                        // departments twice.
                        adapter.clearItems();
                        adapter.addItems(((DayRegistrationDeptAndDoctorBean) object).getTodayDept());
                        GONE(R.id.doctor);
                    } else{
                        String empty = TextUtils.isEmpty(responseMsg) ? "抱歉，暂无数据" : responseMsg;
                        ShowEmptyView(empty);
                    }
                } else {
                    String empty = TextUtils.isEmpty(responseMsg) ? "抱歉，暂无数据" : responseMsg;
                    ShowEmptyView(empty);
                }
            }
        };
        IndexHttpClient client = getData(onDataLoadedListener, 5079, IndexHttpClient.class);
        // teamSignState is non-null here, because onCreate checks it before calling this method.
        client.getDayRegistrationMsg(teamSignState.teamLeaderDid);
    }

}
