/*
 * Keeps the home-page grid of feature entries in the CacheManager cache. Some reads split the
 * cached list by is_show into entries shown on the home page and entries under "more", and the two
 * save methods write a user edit or a network download back on a background task. Each read goes
 * straight to the cache, so results reflect the last save. Both saves report to an optional
 * Handler.Callback with a Message whose obj is true once the write has run.
 */
package com.dalroro.healthy.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.bean.IndexGridBean;

import java.util.ArrayList;

public class IndexGridManager {

    public static final String GRID_DATA_KEY = "grid_data";

    /**
     * 首页中最大的展示数量
     */
    public static final int MAX_INDEX_SHOW_COUNT = 9;

    public static IndexGridManager manager;

    /**
     * Lazily builds the shared instance; synchronized so concurrent first calls create only one.
     */
    public static synchronized IndexGridManager getInstance() {
        if (manager == null) {
            manager = new IndexGridManager();
        }
        return manager;
    }

    /**
     * Placeholder bean flagged isMore; saveLocalFeatures strips such an entry before writing.
     */
    private IndexGridBean getMoreItem() {
        IndexGridBean gridBean = new IndexGridBean();
        gridBean.isMore = true;
        return gridBean;
    }

    /**
     * Collects cached entries with is_show equal to 1, in cache order, stopping at
     * MAX_INDEX_SHOW_COUNT; e.g. 12 shown entries yield the first 9. The bageCount reset changes
     * the cached bean objects themselves.
     */
    private ArrayList<IndexGridBean> getSelectedFeatures(Context mContext) {
        ArrayList<IndexGridBean> localData = CacheManager.getInstance()
                .readIndexGridBean(mContext);
        ArrayList<IndexGridBean> list = null;
        if (!StringUtils.isEmpty(localData)) {
            list = new ArrayList<>();
            for (IndexGridBean index : localData) {
                if (index.is_show == 1) {
                    index.bageCount = 0;
                    list.add(index);
                    if (list.size() >= MAX_INDEX_SHOW_COUNT)
                        break;
                }
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns the cache read as is, without the empty-list fallback of the other readers.
     */
    public ArrayList<IndexGridBean> getAllFeatures(Context mContext, boolean isSpecialDoctor) {
        return CacheManager.getInstance().readIndexGridBean(mContext);
    }

    public ArrayList<IndexGridBean> getIndexShowFeatures(Context mContext) {
        ArrayList<IndexGridBean> localData = CacheManager.getInstance()
                .readIndexGridBean(mContext);
        // An empty cache read is replaced by a new empty list; unlike getSelectedFeatures, no
        // is_show filter or count limit applies.
        if (StringUtils.isEmpty(localData)) {
            localData = new ArrayList<>();
        }
        return localData;
    }

    /**
     * 获取对应显示在「更多中」的项目
     * 
     * @param mContext
     * @return
     */
    public ArrayList<IndexGridBean> getMoreFeatures(Context mContext) {
        ArrayList<IndexGridBean> localData = CacheManager.getInstance()
                .readIndexGridBean(mContext);
        ArrayList<IndexGridBean> list = new ArrayList<>();
        if (!StringUtils.isEmpty(localData)) {
            for (IndexGridBean index : localData) {
                // Any is_show other than 1 counts as hidden, so these are the entries kept off the
                // home page.
                if (index.is_show != 1) {
                    index.bageCount = 0;
                    list.add(index);
                }
            }
        }
        return list;
    }

    /**
     * 保存本地的数据 保存本地数据时，将放在更多中的数据是否显示重置为1，并将选中的不显示在首页的数滗保存记录
     * 
     * @param list
     * @param mContext
     * @param isSure
     *            是否直接确认操作
     * @param callback
     */
    public void saveLocalFeatures(final ArrayList<IndexGridBean> list, final Context mContext,
            final boolean isSure, final Handler.Callback callback) {
        ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                IndexGridBean moreItem = null;
                // With isSure, is_show is set to 1 on every entry up to and including the first
                // isMore one; entries after it keep their flag. E.g. [A, B, More, C] sets A, B and
                // More, then More is removed below and the caller's list is changed in place.
                for (IndexGridBean index : list) {
                    if (isSure) {
                        index.is_show = 1;
                    }
                    if (index.isMore) {
                        moreItem = index;
                        break;
                    }
                }
                if (moreItem != null)
                    list.remove(moreItem);
                if (isSure) {
                    // getMoreFeatures reads the cache before this save, so it appends the entries
                    // that were hidden in the previously saved state.
                    list.addAll(getMoreFeatures(mContext));
                }
                CacheManager.getInstance().saveIndexGridBean(mContext, list);
                return true;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (callback != null) {
                    // onPostExecute runs on the main thread, so the callback is invoked there.
                    Message msg = Message.obtain();
                    msg.obj = result;
                    callback.handleMessage(msg);
                }
            }
        }, null);
    }

    /**
     * 保存从网络上获取的数据
     * 
     * @param netListData
     * @param mContext
     * @param callback
     */
    public void saveNetFeatures(final ArrayList<IndexGridBean> netListData,
            final Context mContext, final Handler.Callback callback) {
        ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                boolean result = true;
                // Null or empty network data deletes the cache instead of saving, so later reads
                // start from no cached entries.
                if (netListData == null || netListData.size() < 1) {
                    // 网络上获取的数据为空
                    CacheManager.getInstance().removeIndexGridBean(mContext);
                } else {
                    // The cached selection only decides whether netListData is saved directly or
                    // as a copy; either way the written entries are exactly the network ones.
                    ArrayList<IndexGridBean> list = getSelectedFeatures(mContext);
                    ArrayList<IndexGridBean> dataList = null;
                    if (list == null || list.size() < 1) {
                        // 缓存文件不存在 取网络上的数据保存
                        dataList = netListData;
                    } else {
                        dataList = new ArrayList<>();
                        dataList.addAll(netListData);
                    }
                    CacheManager.getInstance().saveIndexGridBean(mContext, dataList);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (callback != null) {
                    Message msg = Message.obtain();
                    msg.obj = result;
                    callback.handleMessage(msg);
                }
            }
        }, null);
    }
}
