/*
 * Shows a list of permission rows, each with a title and a visibility label, and lets the user
 * change a row's label through a list dialog. onCreate sets the layout and then calls initView,
 * which builds the list. The inner adapter binds each JurisdictionBean and reports taps on a row
 * to the listener set in initListView, passing the row's status TextView so the dialog result can
 * be written straight into it. Save only closes the screen.
 */
package com.dalroro.healthy.view.index;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.JurisdictionBean;
import com.dalroro.healthy.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限设置
 */
public class JurisdictionSettingActivity extends BaseActivity {

	private void initView() {
		setTitle("");
		onCreateBack();

		initListView();
		$(R.id.save, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the screen without storing anything, so label changes exist only in the
				// row views.
				finish();
			}
		});
	}

	private void initListView() {
		ListView listView = (ListView) $(R.id.listView);
		JurisdictionAdapter adapter = new JurisdictionAdapter(context, null);
		listView.setAdapter(adapter);
		adapter.addItems(createJurisdictionItems());
		adapter.setOnItemPartClick(new OnListItemPartClickListener() {

			@Override
			public void onListItemPartClick(View v, final Object obj, int pos) {
				String text = "";
				DialogUtils.showListDialogDefault(context, text, new String[] {

				}, new DialogUtils.TextConfirmCallback() {

					// obj is the status TextView that getView passed to setOnClick, so the cast
					// holds for clicks coming from this adapter.
					@Override
					public void confirm(String txt) {
						((TextView) obj).setText(txt);
					}
				});
			}
		});
	}

	private ArrayList<JurisdictionBean> createJurisdictionItems() {
		String[] titles = { "", "", "", "", "", "", "", "", "" };

		ArrayList<JurisdictionBean> items = new ArrayList<JurisdictionBean>();
		for (int i = 0; i < titles.length; i++) {
			JurisdictionBean bean = new JurisdictionBean();
			bean.title = titles[i];
			// Math.random() lies in [0, 1), so multiplying by 2 and truncating gives 0 or 1, the
			// two statuses getView handles.
			bean.status = (int) (Math.random() * 2);
			items.add(bean);
		}
		return items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jurisdiction_setting);

		initView();
	}

	class JurisdictionAdapter extends BaseListAdapter<JurisdictionBean> {

		public JurisdictionAdapter(Context context, List<JurisdictionBean> listData) {
			super(context, listData);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_jurisdiction, parent, false);
			}

			JurisdictionBean bean = listData.get(position);
			setText(convertView, R.id.title, bean.title);

			TextView statusText = (TextView) ViewFinder.findViewCached(convertView, R.id.change);
			if (bean.status == 0) {
				statusText.setText("仅对自己可见");
			} else if (bean.status == 1) {
				statusText.setText("");
			}
			// Registers the whole row layout as the clickable part, with statusText as the payload
			// handed to onListItemPartClick.
			setOnClick(ViewFinder.findViewCached(convertView, R.id.layout), statusText, 0);
			return convertView;
		}

	}

}
