/*
 * Displays a doctor's certificate images as a vertical list, with pull-to-refresh turned off.
 * initViews reads the DoctorBean from extra key1 and splits its img_url on the pipe character into
 * one URL or path per row. It hands that list to the adapter, which loads remote images through
 * loadImage and local files through BitmapUtils.
 */
package com.dalroro.healthy.view.index;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class LookAtCertificateActivity extends BaseListActivity<String> {
	private int imagePadding;
	DoctorBean doctor;

	@Override
	protected boolean isRefreshEnabled() {
		return false;
	}

	@Override
	protected void initViews() {
		imagePadding = Utils.dip2px(context, 10);
		setTitle("");
		onCreateBack();

		getRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);

		doctor = (DoctorBean) getIntent().getSerializableExtra("key1");
		// split takes a regex, so the pipe is escaped; unescaped it would split between every
		// character. A value a|b|c yields three rows.
		String[] split = doctor.img_url.split("\\|");
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < split.length; i++) {
			list.add(split[i]);
		}
		getListAdapter().setListData(list);
	}

	@Override
	protected BaseListAdapter<String> createAdapter() {
		return new BaseListAdapter<String>(context, null) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.layout_certificate, parent, false);
				}
				String mUrl = listData.get(position);
				ImageView image = (ImageView) ViewFinder.findViewCached(convertView, R.id.image);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Anything starting with http, including https, goes through loadImage with
				// R.drawable.pic; any other string is treated as a local file path.
				if (mUrl.startsWith("http")) {
					loadImage(mUrl, image, R.drawable.pic);
				} else {
					image.setImageBitmap(BitmapUtils.decodeFileForScreen(mUrl, LookAtCertificateActivity.this.context));
				}
				// Every row gets top padding and only the last also gets bottom padding, so the
				// gap between images stays one padding high and the list ends with the same
				// margin.
				if (position == getCount() - 1) {
					convertView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
				} else {
					convertView.setPadding(imagePadding, imagePadding, imagePadding, 0);
				}

				return convertView;
			}
		};
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}
}
