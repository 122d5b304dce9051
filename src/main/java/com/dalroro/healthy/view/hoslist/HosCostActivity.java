/*
 * Shows the cost details of one hospital stay. onCreate reads the HosListBean passed as the "bean"
 * extra and binds the views in initView. If the bean is present, it requests the details by the
 * bean's referral_id. The listener either shows a toast chosen by the result type or hands a
 * HosInDetailsBean to showDetails. showDetails fills the header fields, the settlement block and
 * one inflated row per cost item, and it reads listBean.status, so it relies on the request being
 * started only when listBean is non-null.
 */
package com.dalroro.healthy.view.hoslist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.net.OpenApiHttpClient;
import com.dalroro.healthy.utils.DateUtils;
import com.dalroro.healthy.view.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 住院费用页面
 *
 */
public class HosCostActivity extends BaseActivity{

	/**
	 * Set once in onCreate from the intent; when it is null no request is made and the page keeps
	 * its layout defaults.
	 */
	HosListBean listBean;
	/**
	 * Parent for the rows appended by addProjectItem; bound in initView, which runs before the
	 * request is started.
	 */
	LinearLayout projectContainer;
	LayoutInflater inflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.activity_hos_cost);
		listBean=(HosListBean) getIntent().getSerializableExtra("bean");
		initView();
		if(listBean!=null) {
			loadCostDetails(listBean.referral_id);
		}
	}
	private void initView() {
		setTitle("清单详情");
		onCreateBack();
		projectContainer=(LinearLayout) $(R.id.ll_project_hos);
	}
	
	
	/**
	 * 添加  费用明细
	 */
	private void addProjectItem(HosProjectBean bean) {
		// Inflated without a parent, so the root's XML layout params are not applied; the next
		// line sets full width and wrapped height explicitly.
		View view=inflater.inflate(R.layout.layout_hos_project_item, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_type=(TextView)view. findViewById(R.id.cost_type_section1);
		if(!StringUtils.isEmpty(bean.xmlb)) {
			tv_type.setText(bean.xmlb);
		}
		TextView tv_num=(TextView)view. findViewById(R.id.cost_type_section1_num);
		// Unit price and quantity are shown only when both are present, e.g. dj "12.5" and sl "2"
		// give "¥12.5 x 2"; the amount je is shown as received, not computed from them.
		if(!StringUtils.isEmpty(bean.dj)&&!StringUtils.isEmpty(bean.sl)) {
			tv_num.setText("¥"+bean.dj+" x "+bean.sl);
		}
		TextView tv_all=(TextView)view. findViewById(R.id.cost_type_section1_num_all);
		if(!StringUtils.isEmpty(bean.je)) {
			tv_all.setText("¥"+bean.je);
		}
		projectContainer.addView(view);
	}
	/**
	 * 详情列表
	 * 
	 */
	private void loadCostDetails(String referral_id) {
		OnDataLoadedListener listener = new OnDataLoadedListener() {

			@Override
			public void onDataLoaded(ALDBaseHttpClient client,
					AldHttpRequest.ResponseMeta meta, int type, ALDResult tag, String message) {
				// Type 1 with a non-null object shows the details. Type 1 with a null object, and
				// type 0, show the no-data toast. Types -400 and -100 show the network toast, and
				// any other value shows the generic failure toast.
				if (type == 1) {
					HosInDetailsBean bean=(HosInDetailsBean) tag.getObj();
					if(bean!=null) {
						showDetails(bean);
					}else {
						showToast("暂无数据");
					}
				}else if(type==-400||type==-100) {
					showToast("网络异常,请检查后重新搜索");
		        	
				}else if(type==0) {
					showToast("暂无数据");
				}else{
					showToast("数据获取失败");
				}
			}
		};
		// The listener and request code 1009 are registered through getData, which returns the
		// client; nothing is sent until the call on the next line.
		OpenApiHttpClient client = getData(listener, 1009, OpenApiHttpClient.class);
		client.HttpGetHosListDetails(referral_id);
		
	}

	public String formatDate(String str) {
		// The string is parsed with this pattern and re-emitted as dot-separated year.month.day in
		// the device locale, dropping the time part.
		java.util.Date date = DateUtils.formatStrToDate(str, "yyyy-MM-dd HH:mm:SS");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		 String ss=sdf.format(date);
		return ss;
		
	}
	protected void showDetails(HosInDetailsBean bean) {
		if(!StringUtils.isEmpty(bean.xm)) {
			setText(R.id.patient_name_tv, bean.xm);//投保人  xm
		}
		if(!StringUtils.isEmpty(bean.zyh)) {
			setText(R.id.inpatient_num_tv, bean.zyh);//住院号  zyh
		}
		if( !StringUtils.isEmpty(bean.fb)) {//费别 fb
			setText(R.id.cost_type, "费别："+bean.fb);
		}
		if( !StringUtils.isEmpty(bean.jsyy)) {//执行医院 jsyy
			setText(R.id.hos_organization, bean.jsyy);
		}
		if( !StringUtils.isEmpty(bean.ks)) {//就诊科室  ks 
			setText(R.id.hos_section, bean.ks);
		}
		if( !StringUtils.isEmpty(bean.jb)) {//疾病类型 jb
			setText(R.id.major_diseases, bean.jb);
		}
		// No text is set when startDate is empty; an empty or open-ended endDate gives "start~至今",
		// otherwise "start~end", both parts passed through formatDate.
		if( !StringUtils.isEmpty(bean.startDate)) {//住院日期  startDate
			if( !StringUtils.isEmpty(bean.endDate)) {//出院时间  endDate 
				if(StringUtils.isOpenEnded(bean.endDate)) {//长期不出院
					setText(R.id.inhos_date,  formatDate(bean.startDate)+"~至今");
				}else {
					setText(R.id.inhos_date,  formatDate(bean.startDate)+"~"+formatDate(bean.endDate));
				}
			}else {
				setText(R.id.inhos_date,  formatDate(bean.startDate)+"~至今");
			}
		}
		LinearLayout llBC=(LinearLayout) $(R.id.ll_bc);
		// Status "25" shows the settled label and the reimbursement block; any other non-empty
		// status shows unsettled and hides the block; an empty status changes neither.
		if( !StringUtils.isEmpty(listBean.status)) {
			if(listBean.status.equals("25")) {
				setText(R.id.check_out, "已结算");
				llBC.setVisibility(View.VISIBLE);
				if( !StringUtils.isEmpty(bean.kbfy)) {
					setText(R.id.submit_cost, bean.kbfy);
				}
				if( !StringUtils.isEmpty(bean.xnhbc)) {
					setText(R.id.ncms_compensate, bean.xnhbc);//新农合报销 xnhbc 
				}
				if( !StringUtils.isEmpty(bean.dbbxbc)) {
					setText(R.id.major_diseases_insurance, bean.dbbxbc);//大病报销  dbbxbc
				}
				if( !StringUtils.isEmpty(bean.mzjzfy)) {
					setText(R.id.civil_assistance, bean.mzjzfy);//民政救助   mzjzfy
				}
				if( !StringUtils.isEmpty(bean.sjbcfy)) {
					setText(R.id.Actual_compensate, bean.sjbcfy);//实际报销  sjbcfy
				}
			}else {
				setText(R.id.check_out, "未结算");
				llBC.setVisibility(View.GONE);
			}
		}
		// A null or empty fymx hides the container, which also covers a failed parse in
		// HosInDetailsBean.setFymx; otherwise rows are appended in list order.
		if(bean.fymx!=null&&bean.fymx.size()>0) {
			projectContainer.setVisibility(View.VISIBLE);
			for(int i=0;i<bean.fymx.size();i++) {
				addProjectItem(bean.fymx.get(i));
			}
		}else {
			projectContainer.setVisibility(View.GONE);
		}
		if( !StringUtils.isEmpty(bean.fyzj)) {
			setText(R.id.cost_all_count, "¥"+bean.fyzj);
		}
	}
}
