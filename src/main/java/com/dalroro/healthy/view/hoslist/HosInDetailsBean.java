/*
 * Holds the cost details of one stay as strings, plus the cost items in fymx; HosCostActivity
 * casts the request result to this type and renders it.
 */
package com.dalroro.healthy.view.hoslist;

import com.dalroro.android.common.utils.UnsupportedTypeException;
import com.dalroro.android.common.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HosInDetailsBean implements Serializable {
	private static final long serialVersionUID = -2439770326659737069L;
	public String xm;//投保人
	public String zyh;//住院号
	public String fb;//费别 
	public String jsyy;//执行医院  
	public String ks;//就诊科室  
	public String jb;//疾病类型 
	public String startDate;//住院日期  
	public String endDate;//出院时间 
	public String kbfy;
	public String xnhbc;//新农合报销
	public String dbbxbc;//大病报销
	public String mzjzfy;//民政救助 
	public String sjbcfy;//实际报销 
	public List<HosProjectBean> fymx;//费用明细

	public List<HosProjectBean> getFymx() {
		return fymx;
	}

	public void setFymx(List<HosProjectBean> fymx) {
		this.fymx = fymx;
	}
	/**
	 * Parses the array into HosProjectBean items; if JsonUtils throws UnsupportedTypeException the
	 * trace is printed and fymx becomes null, replacing any earlier list.
	 */
	public void setFymx(JSONArray array) {
		ArrayList<HosProjectBean> item=null;
		try {
			item = JsonUtils.parseList(array, HosProjectBean.class);
		} catch (UnsupportedTypeException e) {
			e.printStackTrace();
		}
		fymx=item;
	}

	public String fyzj;//费用总计   
}
