/*
 * Shows a hospital's departments in a pinned-header list, grouped by the first letter of each
 * department's pinyin, with a side bar that jumps to a letter. Action -102 builds the views and
 * returns the adapter. Action -100 fetches departments for a HospitalBean with request 5061.
 * groupByPinyin cleans each pinyin, sorts the letters A to Z ahead of the "#" group, and inserts a
 * "header" bean before each group. onTouchingLetterChanged looks for that same marker when
 * scrolling. initView must run before loading, since the load callback writes to listView and
 * adapter.
 */
package com.dalroro.healthy.view.appointment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.PinnedHeaderListView;
import com.dalroro.basics.widget.SideBar;
import com.dalroro.basics.widget.SideBar.OnTouchingLetterChangedListener;
import com.dalroro.healthy.bean.AppointmentDepartmentBean;
import com.dalroro.healthy.bean.HospitalBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.adapter.AppointmentDepartmentAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseActivity.OnDataLoadedListener;
import com.dalroro.healthy.view.base.BaseActivity.OnRetryListener;
import com.dalroro.healthy.view.base.BaseController;
import com.dalroro.healthy.view.base.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 预约科室列表
 */
public class DepartmentListPresenter extends BaseController implements OnTouchingLetterChangedListener{

    PinnedHeaderListView listView;
    AppointmentDepartmentAdapter adapter;
    
    public DepartmentListPresenter(BaseActivity activity) {
        super(activity);
    }
    

    /*
     * 把字符串中,每一个字符换成ASCII编码, 并组合起来,作为整型返回.
     * */
    public static int charsToNumber(String s){
        char[] chars = s.toCharArray();
        StringBuilder sb = new StringBuilder();
        for(char c: chars){
            sb.append((int)c);
        }
        return Integer.parseInt(sb.toString());
    }
    
    /**
     * Returns null for a null list. Otherwise it returns a new list with headers, while editing
     * the input beans and sorting the input list in place.
     */
    private List<AppointmentDepartmentBean> groupByPinyin(List<AppointmentDepartmentBean> list){
        List<AppointmentDepartmentBean> datas = null; 
        if(list == null){
            return datas;
        }
        //数据预处理
        for(AppointmentDepartmentBean bean:list){
            if(bean == null) continue;
            if(bean.pinyin != null){
                // Removes the "(jiangbei)" marker from the pinyin before its first letter is
                // taken.
                bean.pinyin = bean.pinyin.replace("(jiangbei)", "");
            }
            String initial = toInitial(bean.pinyin);
            // A null, empty or non-letter pinyin is replaced by "#", so all such beans land in the
            // "#" group.
            if(! initial.matches("[a-zA-Z]")){
                bean.pinyin = "#";
            }
        }
        
        //按首字母排序
        Collections.sort(list, new Comparator(){
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareDepartments((AppointmentDepartmentBean)lhs, (AppointmentDepartmentBean)rhs);
            }
            private int compareDepartments(AppointmentDepartmentBean lhs, AppointmentDepartmentBean rhs) {
                int result = -2;
                String lStr = toInitial(lhs == null ? null : lhs.pinyin);
                String rStr = toInitial(rhs == null ? null : rhs.pinyin);
                // "#" ranks after every letter, so that group always sorts last; null beans also
                // yield "#".
                if("#".equals(lStr) || "#".equals(rStr)){
                    if("#".equals(lStr) && !"#".equals(rStr)){
                        result = 1;
                    }
                    if( !"#".equals(lStr) && "#".equals(rStr) ){
                        result = -1;
                    }
                    if("#".equals(lStr) && "#".equals(rStr)){
                        result = 0;
                    }
                }else{
                    int charL = 0;
                    int charR;
                    try {
                        charL = charsToNumber(lStr);
                        charR = charsToNumber(rStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        charR = 0;
                    }
                    // Letters compare by char code, e.g. 'A' (65) sorts before 'N' (78). Equal
                    // initials give 0, and since Collections.sort is stable, those beans keep
                    // their incoming order.
                    if (charL <= charR) {
                        if (charL == charR) {
                            result = 0;
                        } else {
                            result = -1;
                        }
                    } else {
                        result = 1;
                    }
                }
                return result;
            }
        });
        
        //按首字母分组
        LinkedHashMap<String, String> groupNames = new LinkedHashMap<String, String>();
        LinkedHashMap<String,List<AppointmentDepartmentBean>> groups = new LinkedHashMap<String,List<AppointmentDepartmentBean>>();
        String initial = "";
        for(AppointmentDepartmentBean bean:list){
            if(bean == null) continue;
            // Existing header rows are skipped, so a list that already went through this method
            // does not get headers twice.
            if("header".equals(bean.deptName))continue;
            initial = toInitial(bean.pinyin);
            groupNames.put(initial, initial);
            List<AppointmentDepartmentBean> items = groups.get(initial);
            if(items == null){
                items = new ArrayList<AppointmentDepartmentBean>();
            }
            items.add(bean);
            groups.put(initial, items);
        }
        
        //分组添加头
        datas = new ArrayList<AppointmentDepartmentBean>();
        if(groups.size() > 0){
            for(String key:groupNames.keySet()){
                // Header rows are marked by deptName "header" and carry the group letter in
                // pinyin. For pinyin "erke", "neike" and "1x", the output is header E, erke,
                // header N, neike, header #, then the former "1x" bean.
                AppointmentDepartmentBean header = new AppointmentDepartmentBean();
                header.deptName = "header";
                header.pinyin = key;
                List<AppointmentDepartmentBean> items = groups.get(key);
                if(items == null) continue;
                datas.add(datas.size(), header);
                datas.addAll(items);
            }
        }
        
        groupNames.clear();
        groups.clear();
        System.gc();
        
        return datas;
    }
    
    private void loadDepartments(final HospitalBean hospital){
        final BaseActivity activity = getActivity();
        // The empty view is shown while the request runs and is hidden first thing in the
        // callback.
        activity.ShowEmptyView();
        activity.getData(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client,
                    ResponseMeta meta, int action, ALDResult result, String msg) {
                activity.HideEmptyView();
                List<AppointmentDepartmentBean> list = (List<AppointmentDepartmentBean>) result.getObj();
                // A non-empty result is grouped and replaces the adapter's items; the grouped list
                // is also kept as the list view's tag.
                if(! StringUtils.isEmpty(list)){
                    List<AppointmentDepartmentBean> datas = groupByPinyin(list);
                    listView.setTag(datas);
                    adapter.clearItems();
                    adapter.addItems(datas);
                }else {
                    // Action -400 gets an error view whose retry repeats the same request for the
                    // same hospital. Any other failure, or an empty result, shows msg, or a
                    // default text when msg is empty.
                    if(action == -400){
                        activity.showErroeReloadView(msg, new OnRetryListener() {
                            @Override
                            public void onRetry() {
                                loadDepartments(hospital);
                            }
                        });
                    }else{
                        String m = TextUtils.isEmpty(msg) ? "暂无科室可选～" : msg;
                        activity.ShowEmptyView(m);
                    }
                }
            }
        }, 5061, IndexHttpClient.class)
            .getAppointmentDepartment(hospital.id);
    }
    
    private String toInitial(String pinyin){
        // Null or empty pinyin maps to "#". Otherwise the first char is uppercased with the
        // default locale, e.g. "neike" gives "N".
        if(pinyin == null || pinyin.length() == 0){
            return "#";
        }
        String initial = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
        return initial;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T> T Execute(int action, ResultCallback callback, Object... params) {
        switch (action) {
        case -102:{
            return (T) initView();
        }
        case -100:{
            // params[0] must be a HospitalBean; its id is read when the request is built.
            HospitalBean hospital = (HospitalBean) params[0];
            loadDepartments(hospital);
        }
        default:
            return super.Execute(action, callback, params);
        }
    }
    
    @SuppressWarnings("unchecked")
    protected AppointmentDepartmentAdapter initView(){
        final BaseActivity activity = getActivity();
        activity.setTitle(activity.getResources().getString(R.string.appointment_choose_department));
        activity.onCreateBack();

        listView = (PinnedHeaderListView)activity.$(R.id.list);
        LayoutInflater inflater = activity.getLayoutInflater();
        // The header is inflated against the list for its layout params but not attached, then
        // handed to the list as its pinned header.
        View header = inflater.inflate(R.layout.layout_appointment_list_adpter_header, listView, false);
        listView.setPinnedHeader(header);

        adapter = new AppointmentDepartmentAdapter(activity, null);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
        
        SideBar indexBar = (SideBar)activity.$(R.id.sideBar);
        TextView mDialog = (TextView)activity.$(R.id.sideBarDialog);
        // The letter popup starts hidden. Letter changes on the side bar come back to
        // onTouchingLetterChanged.
        indexBar.setTextView(mDialog);
        activity.GONE(mDialog);
        indexBar.setOnTouchingLetterChangedListener(this);
        return adapter;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        List<AppointmentDepartmentBean> list = adapter.getAllList();
        // Scans the adapter's full list for the first header row whose letter equals s and scrolls
        // to it, e.g. touching "N" selects the index of header N. With no matching header, the
        // list stays where it is; header pinyin "#" also matches s "#".
        for (int i = 0; i < list.size(); i++) {
            AppointmentDepartmentBean department = list.get(i);
            if(!"header".equals(department.deptName)){
                continue;
            }
            String initial = toInitial(department.pinyin);
            if(!StringUtils.isEmpty(department.pinyin) && s.equals(initial)){
                listView.setSelection(i);
                return;
            }
        }
    }
}
