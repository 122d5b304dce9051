/*
 * A result object passed to DataLoadStateListener.dataLoadDone, holding a status code, error text,
 * a payload of any type and paging data. Most setters return this so calls can be chained, as in
 * setCode(...).setErrorMsg(...); setExtra, setNeedLogin, setPagetag and setTag return void and
 * cannot be chained.
 */
package com.dalroro.android.common.netv2;

import java.io.Serializable;

/**
 * 结果类
 *
 */
public class ALDResult implements Serializable{
	private static final long serialVersionUID = 1L;
	private int page;//页码
	private int pagesize;//页大小
	private int totalCount;//总记录数目
	private boolean hasNext;
	private String lastTime;//最新一条记录时间
	private int code;
	private String errorMsg;
	private Object obj;
	private Object extra; //其他参数
	private boolean success;
	private int tag;
	private String pagetag;  //标识分页的唯一性
	private boolean isLoadFromCache; //是否来自缓存
	private String pageInfo;
	private boolean needLogin;  //需要登录
	
	/**
	 * Reports more pages while page times pagesize is still below totalCount. For example, page 2
	 * with a page size of 20 and 50 records gives 40 < 50, so it returns true; page 3 gives 60,
	 * which is not below 50, so it returns the stored hasNext flag instead.
	 */
	public boolean captureHasNext(){
		boolean hasNext2 = false;
		if(page * pagesize < totalCount){
			hasNext2 = true;
		}else{
			hasNext2 = hasNext;
		}
		return hasNext2;
	}
	
	public int getCode() {
		return code;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public Object getExtra() {
		return extra;
	}
	public String getLastTime() {
		return lastTime;
	}
	public Object getObj() {
		return obj;
	}
	public int getPage() {
		return page;
	}
	public String getPageInfo() {
		return pageInfo;
	}
	public int getPagesize() {
		return pagesize;
	}
	public String getPagetag() {
		return pagetag;
	}
	public int getTag() {
		return tag;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public boolean isHasNext() {
		return hasNext;
	}
	public boolean isLoadFromCache() {
		return isLoadFromCache;
	}
	public boolean isNeedLogin() {
		return needLogin;
	}
	public boolean isSuccess() {
		return success;
	}
	public ALDResult setCode(int code) {
		this.code = code;
		return this;
	}
	public ALDResult setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
		return this;
	}
	public void setExtra(Object extra) {
		this.extra = extra;
	}
	public ALDResult setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
		return this;
	}
	public ALDResult setLastTime(String lastTime) {
		this.lastTime = lastTime;
		return this;
	}
	public ALDResult setLoadFromCache(boolean isLoadFromCache) {
		this.isLoadFromCache = isLoadFromCache;
		return this;
	}
	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}
	public ALDResult setObj(Object obj) {
		this.obj = obj;
		return this;
	}
	public ALDResult setPage(int page) {
		this.page = page;
		return this;
	}
	public ALDResult setPageInfo(String pageInfo) {
		this.pageInfo = pageInfo;
		return this;
	}
	public ALDResult setPagesize(int pagesize) {
		this.pagesize = pagesize;
		return this;
	}
	public void setPagetag(String pagetag) {
		this.pagetag = pagetag;
	}
	public ALDResult setSuccess(boolean success) {
		this.success = success;
		return this;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public ALDResult setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		return this;
	}

	@Override
	public String toString(){
		// Only code, lastTime, obj and errorMsg are shown; the paging fields and flags are left
		// out.
		return "[code="+code+", lastTime="+this.lastTime+", obj="+obj+" ,errorMsg="+this.errorMsg+"]";
	}
}
