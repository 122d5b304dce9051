/*
 * Shows the members of a team passed in by the previous screen, without any request. initViews
 * sets the title and back button, turns pull-to-refresh off, and adds the serialized member list
 * from extra key2 to the adapter. Each row shows name, job title, role and avatar.
 */
package com.dalroro.healthy.view.docteam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DocTeamMemberBean;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 团队成员：列出上一页面传来的成员，Extras: "key2" 成员列表
 */
public class TeamMemberListActivity extends BaseListActivity<DocTeamMemberBean> {

	@Override
	protected BaseListAdapter<DocTeamMemberBean> createAdapter() {
		return new BaseListAdapter<DocTeamMemberBean>(context, null) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused, and a new row is inflated only when none is given.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.layout_team_member_item, parent, false);
				}
				DocTeamMemberBean member = getItem(position);
				setText(convertView, R.id.name, member.name);
				setText(convertView, R.id.job_title, member.jobTitle);
				setText(convertView, R.id.role_name, member.roleName);
				loadImage(member.avatarUrl, (ImageView) ViewFinder.findViewCached(convertView, R.id.head), R.drawable.default_yihead);
				return convertView;
			}
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initViews() {
		setTitleStr(R.string.team_member_title);
		onCreateBack();
		// 成员由团队详情带入，不需要刷新
		getRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
		// The cast is unchecked, so the extra must be a serialized List of DocTeamMemberBean. If
		// the extra is missing, the list stays empty.
		List<DocTeamMemberBean> members = (List<DocTeamMemberBean>) getIntent().getSerializableExtra("key2");
		if (members != null) {
			getListAdapter().addItems(members);
		}
	}

	/**
	 * Left empty because refresh is set to DISABLED in initViews. The same applies to pull-up and
	 * item clicks below.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
