/*
 * Presenter that loads the photo list for AblumDetailActivity in a background AsyncTask. Execute
 * sends INIT_TASK to initTasks with the source class name and album. onPreExecute shows a progress
 * dialog, and doInBackground picks the album, sorts its photos in place and returns a copy.
 * onPostExecute passes the copy to setAblumDatas, then dismisses the dialog. setAblumDatas shows
 * the empty view or fills the adapter, then reveals the grid.
 */
package com.dalroro.healthy.utils.photopicker;

import android.os.AsyncTask;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AblumBean;
import com.dalroro.healthy.bean.PhotoBean;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AblumDetailWork extends BasePresenter{
    public static final int INIT_TASK=0;
    public AblumDetailWork(BaseActivity activity) {
        super(activity);
    }
    @Override
    public <T> T Execute(int method, ResultCallback callback,Object... parms) {
        switch (method){
            case INIT_TASK:
                initTasks((String)parms[0],(AblumBean)parms[1]);
                break;
            default:break;
        }
        return null;
    }

    public void initTasks(final String whichFrom,final AblumBean ablum){
        ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                AblumBean mAblum=ablum;
                // Not opened from the album list: show the latest images instead
                if(whichFrom!=null&&!whichFrom.equals(AblumListActivity.class.getName()))
                    mAblum= AblumHelper.getHelper(mContext).getLatestImage();
                // No album yields an empty list, which setAblumDatas shows as the empty view.
                if(mAblum==null) return new ArrayList<PhotoBean>();
                // Sorts the album's own list in PhotoBean's natural order, then returns a new list
                // with those elements.
                sortPhotoList(mAblum.photoList);
               return new ArrayList<PhotoBean>(mAblum.photoList);
            }
            @Override
            protected void onPostExecute(Object result) {
                setAblumDatas((List<PhotoBean>)result);
                getActivity().dismissProgressDialog();
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                getActivity().showProgressDialog(mContext.getResources().getString(R.string.loadingTips));
            }
        },new Object[]{null});
    }

    /**
     * 设置图片列表
     * @param list
     */
    public void setAblumDatas(List<PhotoBean> list){
        // A null or empty list shows the empty view and leaves the adapter unchanged; the grid is
        // still revealed.
        if(StringUtils.isEmpty(list)){
            getActivity().VISIBLE(R.id.empty);
        }else{
            GONE(R.id.empty);
            ((AblumDetailActivity)mContext).getAdapter().setListData(list);
        }
        ((AblumDetailActivity)mContext).setGridVisible(true);
    }
    public void sortPhotoList(List<PhotoBean> list){
        // A null or empty list is left as is.
        if(list==null||list.size()<1) return;
        Collections.sort(list);
    }
}
