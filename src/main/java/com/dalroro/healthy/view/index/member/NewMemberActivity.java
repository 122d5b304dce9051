/*
 * Lists pending requests from other users to add the current user as a family member. Pages of 20
 * are fetched with request code 5036 through the BaseListActivity machinery. Each row has accept
 * and reject buttons. Accept sends command 0 to MemberPushPresenter at once, while reject asks for
 * confirmation first and then sends command 1; both pass the row bean and the shared empty
 * message. When the key4 extra was true, finish also opens MyFamilyMembersActivity with the key3
 * bean before closing.
 */
package com.dalroro.healthy.view.index.member;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.FamilyMembersBean;
import com.dalroro.healthy.bean.IndexGridDotBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.pulltorefresh.library.PullToRefreshBase;

/*新申请*/
public class NewMemberActivity extends BaseListActivity<FamilyMembersBean> {
    /**
     * This comes from the key4 extra. When true, closing this screen opens the family member list.
     */
    private boolean UPDATE_RESULT;
    private BasePresenter memberHandler;
    /**
     * The same empty-list text is used for both page loads and both presenter commands.
     */
    private final String emptyMessage = "哎呦，人气不高呀~";

    public NewMemberActivity() {
    }

    @Override
    protected void initViews() {
        // The presenter is assigned before the part-click listener is registered, because that
        // listener reads this field.
        memberHandler = new MemberPushPresenter(this);
        setTitle("新成员");
        onCreateBack();
        readExtras();
        initListView();
        // Both pull directions are enabled: down reloads, and up fetches the next page.
        setPullBothMode();
        getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View v, final Object data, int position) {
                final FamilyMembersBean ent = (FamilyMembersBean) data;
                // Only the yes and no views get part clicks in getView, so any view other than yes
                // here is a reject.
                if (v.getId() == R.id.yes) {
                    memberHandler.Execute(0, null, ent, emptyMessage);
                } else {
                    DialogUtils.showOptionDialog(context, "温馨提示", "您确定要拒绝吗？", new DialogUtils.DialogCallback() {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void confirm() {
                            memberHandler.Execute(1, null, ent, emptyMessage);
                        }
                    });
                }
            }
        });
    }

    private void readExtras() {
        Bundle b = getIntent().getExtras();
        // Bundle.getBoolean returns false when key4 is absent, which leaves the plain finish path.
        UPDATE_RESULT = b.getBoolean("key4");
    }

    @Override
    public View ShowEmptyView(String hintString) {
        return ShowEmptyView(hintString, R.drawable.tip_people, false, null);
    }

    @Override
    protected BaseListAdapter<FamilyMembersBean> createAdapter() {
        return new BaseListAdapter<FamilyMembersBean>(context, null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so every visibility and text below is set on each call to
                // avoid stale values from the previous row.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.layout_family_members, parent, false);
                }
                final FamilyMembersBean ents = listData.get(position);
                ViewFinder.findViewCached(convertView, R.id.rela).setVisibility(View.VISIBLE);
                ViewFinder.findViewCached(convertView, R.id.relas).setVisibility(View.GONE);
                TextView context = (TextView) ViewFinder.findViewCached(convertView, R.id.content);
                TextView no = (TextView) ViewFinder.findViewCached(convertView, R.id.no);
                TextView yes = (TextView) ViewFinder.findViewCached(convertView, R.id.yes);
                TextView tip = (TextView) ViewFinder.findViewCached(convertView, R.id.tip);
                setText(convertView, R.id.name, ents.title);
                ((NewMemberActivity) mContext).addClickEffect(no);
                ((NewMemberActivity) mContext).addClickEffect(yes);
                no.setVisibility(View.VISIBLE);
                yes.setVisibility(View.VISIBLE);
                tip.setVisibility(View.GONE);
                context.setText("请求添加您为家庭成员");
                loadImage(ents.avatar, (ImageView) ViewFinder.findViewCached(convertView, R.id.youHead), R.drawable.default_photo_jumin);
                // Both buttons carry the row bean and position into the part-click listener
                // registered in initViews.
                setOnClick(yes, ents, position);
                setOnClick(no, ents, position);
                return convertView;
            }
        };
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void finish() {
        if (UPDATE_RESULT) {
            // The key3 extra is read as an IndexGridDotBean and forwarded unchanged to the family
            // member screen.
            IndexGridDotBean dotBean = (IndexGridDotBean) getIntent().getSerializableExtra("key3");
            IntentHelper.openClass(context, MyFamilyMembersActivity.class, dotBean);
            overridePendingTransition(R.anim.push_out, R.anim.push_out);
            super.finish();
        } else {
            super.finish();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down passes false to getHttpClient and pull-up passes true. Both request the
        // current page, which is kept by BaseListActivity, with a page size of 20.
        IndexHttpClient httpControler = (IndexHttpClient) getHttpClient(false, 5036, emptyMessage, IndexHttpClient.class);
        httpControler.HttpGetMemberPush(page, 20);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // hasNext is inherited from BaseListActivity. Without another page, only the load-done
        // toast is shown and no request is sent.
        if (hasNext) {
            IndexHttpClient httpControler = (IndexHttpClient) getHttpClient(true, 5036, emptyMessage, IndexHttpClient.class);
            httpControler.HttpGetMemberPush(page, 20);
        } else {
            LoadMoreDoneToast("", getRefreshListView());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
