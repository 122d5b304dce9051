/*
 * Loads the service tab's data for the fragment: a product index of packages and devices, and an
 * advert list. Each is read from a local cache and also fetched from the server. Execute
 * dispatches on an op code, and the local path reads both caches in background tasks, then starts
 * the remote fetch too. Remote results win over cached ones through two flags. Remote index
 * replies rewrite the cache file, and remote adverts are saved under list key "2".
 */
package com.dalroro.healthy.view;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.GridView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.ObjectCacheUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.basics.widget.AdvertLayout;
import com.dalroro.healthy.bean.BaseBean;
import com.dalroro.healthy.bean.ServiceIndexBean;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.adapter.ShopAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * 服务界面主管理者 包括 服务界面展示的界面(套餐和设备)
 */
public class ServicePresenter extends BasePresenter{
	static final int FETCH_LOCAL_DATA = 0;// 本地数据
	static final int FETCH_REMOTE_DATA = 1;// 服务器上数据
	
	/**
	 * The cache file is built per session from SessionData's local data path. For example, path p
	 * gives com_dalroro_healthy/data/p/ServiceData.dat.
	 */
	private String cachePath;
	// Set once remote adverts are shown, so a later cache read does not replace them.
	private boolean remoteAdvertsShown;
	// Set once the remote service index is shown, so a later cache read does not replace it.
	private boolean remoteIndexShown;
	
	public ServicePresenter(BaseFragment fragment) {
		super(fragment);
		cachePath = "com_dalroro_healthy"
				+"/data/"+ SessionData.getInstance(mContext).getLocalDataPath()+"/ServiceData"+".dat";
	}

	@Override
	public <T> T Execute(int op, ResultCallback callback, Object... data) {
		switch (op) {
		case FETCH_LOCAL_DATA:
			loadLocalData();
			break;
		case FETCH_REMOTE_DATA:
			fetchRemoteData();
			break;
		default:
			break;
		}
		return null;
	}

	private void loadLocalData() {
		ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
			@Override
			protected Object doInBackground(Object... data) {
				// Both cache reads run off the main thread. Their results are applied in
				// onPostExecute on the main thread and skipped if a remote result was already
				// shown.
				return ObjectCacheUtils.readObject(cachePath ,false);
			}
			@Override
			protected void onPostExecute(Object object) {
				ServiceIndexBean serviceIndex = (ServiceIndexBean) object;			
				if(serviceIndex!=null && !remoteIndexShown){
					showServiceIndex(serviceIndex);
				}
			}
		});
		ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
			@Override
			protected Object doInBackground(Object... data) {
				return CacheManager.getInstance().readList(
						getFragment().getActivity(), "2");
			}
			@Override
			protected void onPostExecute(Object object) {
				// The cached list is passed on as read, whether empty or not, and showAdverts
				// decides whether the banner shows.
				ArrayList<BaseBean> list = (ArrayList<BaseBean>) object;
				if(!remoteAdvertsShown){
					showAdverts(list);
				}
			}
		});
		// The remote fetch starts at once without waiting for the cache reads, so either may
		// finish first. The flags decide which result stays.
		fetchRemoteData();
	}

	private void showServiceIndex(ServiceIndexBean serviceIndex){
		ShopAdapter arrAdapter;

		// Each adapter is cleared before it is refilled, so a repeat call replaces the items
		// instead of appending. A section with an empty list is hidden.
		GridView packagesGrid = (GridView) $(R.id.packagesGrid);
		arrAdapter = (ShopAdapter) packagesGrid.getAdapter();
		arrAdapter.clearItems();
		if(!StringUtils.isEmpty(serviceIndex.getService())){
			arrAdapter.addItems(serviceIndex.getService());
			VISIBLE(R.id.service_layout);
		}else{
			GONE(R.id.service_layout);
		}

		GridView devicesGrid = (GridView) $(R.id.devicesGrid);
		arrAdapter = (ShopAdapter) devicesGrid.getAdapter();
		arrAdapter.clearItems();
		if(!StringUtils.isEmpty(serviceIndex.getDevice())){
			arrAdapter.addItems(serviceIndex.getDevice());
			VISIBLE(R.id.wearble_layout);
		}else{
			GONE(R.id.wearble_layout);
		} 
	}

	/**
	 * @Title: showAdverts
	 * @Description: 广告
	 */
	private void showAdverts(ArrayList<BaseBean> advertData) {
		AdvertLayout advertLayout = (AdvertLayout) $(R.id.advertLayout);
		// An empty list hides the banner. Otherwise the data is set with the "img_url" key and
		// rotation starts.
		if (StringUtils.isEmpty(advertData)) {
			GONE(R.id.advertLayout);
		} else {
			VISIBLE(R.id.advertLayout);
			advertLayout.setAdvertData(advertData,"img_url");
			advertLayout.setFlagShowWithData();
			advertLayout.start();
		}
	}
	
	/**
	 * @Title: fetchRemoteData
	 * @Description: 获取服务端数据
	 */
	private void fetchRemoteData() {
		
		getFragment().newHttpClient(new BaseActivity.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int what, ALDResult result,
					String errorMsg) {
				((PullToRefreshScrollView)$(R.id.ScrollView)).onRefreshComplete();
				final ServiceIndexBean serviceIndex = (ServiceIndexBean) result.getObj();
				if(serviceIndex!=null){
					remoteIndexShown = true;
					showServiceIndex(serviceIndex);
					// The shown index is written to the cache file in the background.
					ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
						@Override
						protected Object doInBackground(Object... data) {
							ObjectCacheUtils.writeObject(cachePath ,serviceIndex);
							return null;
						}
					});
				}else {
					// When there is no object, code 0 deletes the cache and shows an empty index,
					// marked as remote. Codes -400 and -100 only toast errorMsg and keep the
					// cache. Any other code deletes the cache and toasts errorMsg, or a default
					// text if it is empty.
					if(what == 0){
						getFragment().showToast("暂无服务数据");
						ObjectCacheUtils.deleteFile(cachePath);
						remoteIndexShown = true;
						showServiceIndex(new ServiceIndexBean());
					}else if (what == -400 || what == -100) {
						getFragment().showToast(errorMsg);
					} else {
						ObjectCacheUtils.deleteFile(cachePath);
						String errMsg = TextUtils.isEmpty(errorMsg) ? "抱歉,服务器响应错误" : errorMsg;
						getFragment().showToast(errMsg);
					}
				}
			}
		  },6000,ServiceIndexHttpClient.class).HttpGetProductIndex();
		getFragment().newHttpClient(new BaseActivity.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int what, ALDResult result,
					String arg3) {
				ArrayList<BaseBean> arrData = (ArrayList<BaseBean>) result.getObj();
				// An empty remote list leaves the cached banner in place and does not set the
				// flag.
				if(StringUtils.isEmpty(arrData)){
					return;
				}else {
					remoteAdvertsShown = true;
					showAdverts(arrData);
					// The list is saved under key "2", the same key loadLocalData reads.
					CacheManager.getInstance().saveList(getFragment().getActivity(),
							 arrData, "2");
				}
			}
		},2059,ServiceIndexHttpClient.class).HttpGetAdverts(2);
	}


}
