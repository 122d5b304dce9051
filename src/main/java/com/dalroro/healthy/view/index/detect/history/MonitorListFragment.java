/*
 * Lists the saved readings of one measurement type, taken from the host BloodListActivity, in a
 * swipe-to-delete list with a see-more footer. onViewCreated sets the header texts and empty tip
 * for the type and builds the adapter and a MonitorListLoader. It then sends the loader its tasks
 * in order: add the footer, load the first page of 20 rows, and set up the swipe menu. Every
 * server call goes through the loader, which reports back through ResultCallback with taskId 0.
 * The fragment changes pageNumber and the adapter only inside those callbacks, so a failed request
 * leaves both unchanged.
 */
package com.dalroro.healthy.view.index.detect.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.BloodPressureAdapter;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.index.detect.BloodListActivity;
import com.dalroro.healthy.view.index.detect.DataEnterActivity;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.List;

public class MonitorListFragment extends BaseFragment {

    private SwipeMenuListView menuListView;

    private TextView unitView;

    private TextView statusView;
    private BloodPressureAdapter adapter;

    private BasePresenter loader;

    /**
     * Message for the empty view; filled per type in onViewCreated and also handed to the loader.
     */
    private String emptyTip = "";

    /**
     * Last page appended to the adapter; starts at 1, the page loaded in onViewCreated.
     */
    private int pageNumber = 1;

    /**
     * Type code as text, sent with each delete request; it stays null for a type outside the four
     * cases.
     */
    private String typeCode;

    private void initSwipeMenu() {
        // The loader calls this callback before Execute returns, so the menu creator is set at
        // once; the creator gives every row a delete item.
        loader.Execute(MonitorListLoader.TASK_SWIPE, new ResultCallback() {
            @Override
            public void onResult(int taskId, Object... objs) {
                menuListView.setMenuCreator((SwipeMenuCreator) objs[0]);
            }
        });

        menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                DialogUtils.showOptionDialog(context, "温馨提示", "您确定要删除该记录吗", new DialogUtils.DialogCallback() {
                    @Override
                    public void confirm() {
                        final int i = position;
                        // Looks up the record by list position only when the user confirms, and
                        // captures that position in i so the same row is removed on success.
                        final MonitorDataBean bean = (MonitorDataBean) adapter.getAllList().get(i);
                        loader.Execute(MonitorListLoader.TASK_DELETE, new ResultCallback() {
                            @Override
                            public void onResult(int taskId, Object... objs) {
                                // The loader calls back only after a successful delete, passing
                                // true. On failure it shows a toast and this callback never runs,
                                // so the list is left as it is.
                                if ((Boolean) objs[0]) {
                                    adapter.removeItem(i);
                                }
                                // Once the last row is gone, the empty view replaces the list; for
                                // example, deleting the only record shows emptyTip.
                                if(adapter.getAllList().size() == 0){
                                    createEmptyView(emptyTip);
                                }
                            }
                        }, bean.id, typeCode);
                    }

                    @Override
                    public void cancel() {
                    }
                });
                // Returning false lets the swipe list close the open menu after the tap, while the
                // dialog carries on by itself.
                return false;
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bloodpressurelist, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unitView = (TextView) view.findViewById(R.id.bloodpressurelist_two);
        statusView = (TextView) view.findViewById(R.id.bloodpressurelist_three);

        // The host must be a BloodListActivity. Each type sets the unit and status headings and
        // its empty tip, and any other type keeps the defaults.
        switch (((BloodListActivity)getActivity()).type) {
            case 100:
                emptyTip = "真没劲，你都没有记录血压数据";
                typeCode = "100";
                statusView.setText("");
                break;
            case 200:
                typeCode = "200";
                emptyTip = "真没劲，你都没有记录血糖数据";
                unitView.setText("mmol/L");
                statusView.setText("状态");
                break;
            case 600:
                typeCode = "600";
                emptyTip = "真没劲，你都没有记录体脂率数据";
                unitView.setText("体脂率(%)");
                statusView.setText("");
                break;
            case 900:
                typeCode = "900";
                emptyTip = "真没劲，你都没有记录心率数据";
                unitView.setText("心率bpm");
                statusView.setText("");
                break;
            default:
                break;
        }
        menuListView = (SwipeMenuListView) view.findViewById(R.id.fragment_liebiao_listview);
        adapter = new BloodPressureAdapter(context,null,((BloodListActivity)getActivity()).type);
        menuListView.setAdapter(adapter);

        loader = new MonitorListLoader(this,((BloodListActivity)getActivity()).type,emptyTip);
        // Adds the see-more footer. This must run before the findView for R.id.bloodlist_seemore
        // below, because that button exists only inside the footer.
        loader.Execute(MonitorListLoader.TASK_LOAD_EMPTY, null, R.id.fragment_liebiao_listview);
        // Loads page 1 with 20 rows. The loader shows the empty view first and hides the loading
        // layout only when rows arrive.
        loader.Execute(MonitorListLoader.TASK_LOAD_DATA, new ResultCallback() {
            @Override
            public void onResult(int taskId, Object... objs) {
                if(taskId == 0){
                    adapter.addItems((List)objs[0]);
                }
            }
        }, pageNumber, 20);

        initSwipeMenu();
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens DataEnterActivity with the tapped record, uiTag 1 and the type in the
                // bundle.
                MonitorDataBean monitorDataBean = (MonitorDataBean) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", monitorDataBean);
                bundle.putInt("uiTag", 1);
                bundle.putInt("typeTag",  ((BloodListActivity)getActivity()).type);
                IntentHelper.openClass(context, DataEnterActivity.class, bundle);
            }
        });

        findView(R.id.bloodlist_seemore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests pageNumber + 1 but raises pageNumber only when rows come back. For
                // example, with pageNumber at 1 a tap requests page 2; if that fails, pageNumber
                // stays 1 and the next tap requests page 2 again.
                if(tryClick(view)){
                    loader.Execute(MonitorListLoader.TASK_LOAD_DATA, new ResultCallback() {
                        @Override
                        public void onResult(int taskId, Object... objs) {
                            if(taskId == 0){
                                pageNumber++;
                                adapter.addItems((List)objs[0]);
                            }
                        }
                    }, pageNumber + 1, 20);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createEmptyView(String topText) {
        return super.showEmptyView(topText, R.drawable.tip1, false, null);
    }
}
