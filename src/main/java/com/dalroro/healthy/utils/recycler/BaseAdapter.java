/*
 * Shows a list of items in a RecyclerView, leaving each subclass only the layout id and the
 * binding of one item to its view. onCreateViewHolder inflates getLayoutId() into a BaseHolder,
 * and onBindViewHolder hands that holder's view, the position and the item to bindView. Subclasses
 * can use setText, loadImage and setOnClick inside bindView; these find child views through
 * ViewFinder's cache. Every method that changes the list calls notifyDataSetChanged.
 */
package com.dalroro.healthy.utils.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.image.ImageManager;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseHolder> {

	// 属性字段
	public Context mContext;
	/**
	 * getList returns this same list, not a copy, so changes made through it are not announced to
	 * the RecyclerView until one of the notifying methods runs.
	 */
	private List<T> mList;
	private OnListItemPartClickListener mItemClick;


	public BaseAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<T>();
	}

	public void addItems(List<T> list) {
		// The new items are appended after the existing ones; a null list throws
		// NullPointerException from addAll.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public abstract void bindView(View convertView, int position, T item);//抽象


	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public int getColor(int res) {
		return mContext.getResources().getColor(res);
	}

	public Context getContext() {
		return mContext;
	}

	public Drawable getDrawable(int res) {
		return mContext.getResources().getDrawable(res);
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	public abstract int getLayoutId();//抽象

	public List<T> getList() {
		return mList;
	}

	protected ImageView loadImage(View convertView, int id, String url, int defaultImg) {
		ImageView imageView = (ImageView) ViewFinder.findViewCached(convertView, id);
		ImageManager.getInstance(mContext).displayImage(url, imageView, defaultImg);
		return imageView;
	}

	protected ImageView loadImage(View convertView, int id, String url, int defaultImg,
								  int width, int height) {
		ImageView imageView = (ImageView) ViewFinder.findViewCached(convertView, id);
		ImageManager.getInstance(mContext).displayImageInto(url, imageView, defaultImg, width, height);
		return imageView;
	}

	@Override
	public void onBindViewHolder(BaseHolder holder, int position) {
		T item = mList.get(position);
		bindView(holder.getView(), position, item);
	}

	@Override
	public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing false lets the parent's layout params apply without attaching the view, because
		// RecyclerView attaches it itself; viewType is ignored, so every row uses the same layout.
		View view = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
		return new BaseHolder(view);
	}

	/**
	 * 删除条目
	 */
	public void removeItem(T obj) {
		// Only the first element equal to obj is removed; if there is none, the list stays the
		// same but a refresh is still requested.
		mList.remove(obj);
		notifyDataSetChanged();
	}

	public void setItemClick(OnListItemPartClickListener mItemClick) {
		this.mItemClick = mItemClick;
	}

	/**
	 * mItemClick is read when the click happens, so a listener set after binding still receives
	 * clicks; while it is null, clicks do nothing.
	 */
	protected void setOnClick(View convertView, final Object object, final int id) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClick != null) mItemClick.onListItemPartClick(v, object, id);
			}
		});
	}
	protected TextView setText(View convertView, int id, String text) {
		TextView textView = (TextView) ViewFinder.findViewCached(convertView, id);
		textView.setText(text);
		return textView;
	}

}
