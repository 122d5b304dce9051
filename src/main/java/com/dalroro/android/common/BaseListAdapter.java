/*
 * Generic list adapter base that keeps a List<T> as its backing data and leaves row building to
 * subclasses through getView. Every add, insert, remove, sort, clear and replace changes that list
 * and then calls notifyDataSetChanged while mNotifyOnChange is true. It also offers resource
 * lookups and a lazily fetched shared ImageManager for loading images into rows. Inside getView,
 * subclasses call setText and setOnClick, and setOnClick sends clicks on parts of a row to the one
 * registered OnListItemPartClickListener.
 */
package com.dalroro.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.image.ImageManager;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> listData;
	protected Context mContext;
	protected OnListItemPartClickListener onItemPartClick;
	private ImageManager loader;
	private static final String TAG = "BaseAdapter";
	protected static final int VISIBLE = View.VISIBLE;
	protected static final int GONE = View.GONE;
	protected LayoutInflater mInflater;
	private boolean mNotifyOnChange = true;

	/**
	 * setListData turns a null list into an empty ArrayList, so listData is non-null after
	 * construction. The caller's list is stored as given, so later changes to it show up in the
	 * adapter.
	 */
	public BaseListAdapter(Context context, List<T> listData) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mNotifyOnChange = true;
		setListData(listData);
	}

	public void addItem(T obj) {
		listData.add(obj);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void addItems(List<T> list) {
		// A null or empty list is only logged, and no refresh happens.
		if (!isEmpty(list) && listData != null) {
			listData.addAll(list);
			if (mNotifyOnChange)
				notifyDataSetChanged();
		} else {
			LogUtils.debug("list is null ");
		}
	}

	public void clearItems() {
		if (listData != null)
			listData.clear();
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public List<T> getAllList() {
		return listData;
	}

	public int getColor(int resId) {
		return mContext.getResources().getColor(resId);

	}

	@Override
	public int getCount() {
		return isEmpty(listData) ? 0 : listData.size();
	}

	public Drawable getDrawable(int resId) {
		return mContext.getResources().getDrawable(resId);

	}

	/**
	 * Fetched on first use with the application context instead of mContext, then reused.
	 */
	public ImageManager getImageLoader() {
		if (loader == null) {
			loader = ImageManager.getInstance(mContext.getApplicationContext());
		}
		return loader;
	}

	protected LayoutInflater getInflater() {
		return mInflater;
	}

	@Override
	public T getItem(int position) {
		if (isEmpty(listData)) {
			LogUtils.debug(TAG, " getItem null ");
			return null;
		} else {
			// A position outside 0..size-1 throws from List.get.
			return listData.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	/**
	 * Scales down only when the bitmap is wider than the target, keeping the aspect ratio. For
	 * example, 800x600 with target 400 gives x=2.0 and a 400x300 result. Narrower bitmaps come
	 * back unchanged.
	 */
	public Bitmap getMoreBitmap(Bitmap mbm, int witdh) {
		int btw = mbm.getWidth();
		if (btw > witdh) {
			float x = btw / Float.parseFloat("" + witdh);
			mbm = Bitmap.createScaledBitmap(mbm, witdh, (int) (mbm.getHeight() / x), true);
		}
		return mbm;
	}

	public String getString(int resId) {
		return mContext.getResources().getString(resId);
	}

	public abstract View getView(int position, View convertView, ViewGroup parent);

	/**
	 * 加到指定位置的序列，index从0开始
	 * 
	 * @param id
	 * @param index
	 */
	public void insert(T id, int index) {
		// An index at or past the end appends through addItem instead of calling List.add, so an
		// index larger than the size can never throw here.
		if (index >= getCount()) {
			addItem(id);
		} else {
			listData.add(index, id);
		}

		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 用于列表小于某pos下元素，index从0开始
	 * 
	 * @param obj
	 * @param index
	 */
	public void insertItems(T obj, int index) {
		if (index >= getCount()) {
			addItem(obj);
		} else {
			listData.add(index, obj);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加集合指定的位置处，index从0开始
	 * 
	 * @param list
	 * @param index
	 */
	public void insertItems(List<T> list, int index) {
		if (list == null) {
			LogUtils.debug("list is null ");
		} else {
			if (index >= getCount()) {
				addItems(list);
			} else {
				// Inserts the whole list at index and shifts the later items right.
				listData.addAll(index, list);
			}
			if (mNotifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	public boolean isEmpty(List<T> list) {
		return list == null || list.size() < 1;
	}

	/**
	 * 不限定大小，直接加载
	 * 
	 * @param url
	 * @param imageView
	 * @param cacheType
	 */
	public void loadImage(String url, ImageView imageView, int cacheType) {
		if (loader == null)
			loader = getImageLoader();
		try {
			loader.displayImage(url, imageView, cacheType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自动根据尺寸进行压缩
	 * 
	 * @param url
	 * @param imageView
	 * @param cacheType
	 * @param width
	 */
	public void loadImage(String url, ImageView imageView, int cacheType, int width) {
		if (loader == null)
			loader = getImageLoader();
		try {
			int imgW = width;
			// Height is three quarters of the width, with the division done first. Width 100 gives
			// 25*3=75, and width 10 gives 2*3=6.
			int imgH = width / 4 * 3;
			// URLs beginning with "http" go to displayImageInto and all others to
			// displayImageWithSize. The catch below prints any exception, including one from a
			// null url, instead of passing it on.
			if (url.startsWith("http")) {
				loader.displayImageInto(url, imageView, cacheType, imgW, imgH);
			} else {
				loader.displayImageWithSize(url, imageView, cacheType, imgW, imgH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通知后重新开启自动通知
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Sets automatic notification back to true after every refresh.
		mNotifyOnChange = true;
	}

	public void onDestroy() {
		if (listData != null) {
			listData.clear();
			listData = null;
		}

	}

	public void removeItem(int index) {
		listData.remove(index);
		if (mNotifyOnChange)
			this.notifyDataSetChanged();
	}

	public void removeItem(T obj) {
		listData.remove(obj);
		if (mNotifyOnChange)
			this.notifyDataSetChanged();
	}

	public void setListData(List<T> list) {
		listData = list;
		if (listData == null) {
			listData = new ArrayList<T>();
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	protected void setOnClick(View view, final Object listItem, final int part) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is read at click time, so one registered after setOnClick still
				// gets clicks, and a null listener means the click is ignored.
				if (BaseListAdapter.this.onItemPartClick != null) {
					BaseListAdapter.this.onItemPartClick.onListItemPartClick(v, listItem, part);
				}
			}
		});
	}

	public void setOnItemPartClick(OnListItemPartClickListener onItemPartClick) {
		this.onItemPartClick = onItemPartClick;
	}

	public TextView setText(View convertView, int tvId, String text) {
		// The view found under tvId must be a TextView, or the cast throws.
		TextView tv = (TextView) ViewFinder.findViewCached(convertView, tvId);
		tv.setText(text);
		return tv;
	}

	public void sort(Comparator<T> comparator) {
		// Collections.sort keeps equal items in their current order.
		Collections.sort(listData, comparator);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}
}
