/*
 * Shows a doctor team's basic services in a pull-to-refresh list and lets the user buy one. The
 * team id arrives as a long extra and is used both to load the list (request code 6021) and to
 * place orders. The adapter's buy callback leads into buyService. For a zero-priced service,
 * buyService requests an order number directly; otherwise it opens PayActivity with the service
 * and the team id. A receiver registered in initViews and removed in onDestroy listens for the
 * "pay_success" broadcast and starts a refresh, so the list reloads after a payment.
 */
package com.dalroro.healthy.view.docteam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ServiceBean2017;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.pay.PayActivity;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.ServiceAdapter;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

public class BasicServiceActivity extends BaseListActivity<ServiceBean2017> {
    long teamId;
    PayResultReceiver payReceiver;

    @Override
    protected void initViews() {
        setTitle("");
        onCreateBack();
        // teamId falls back to 0 when the extra is missing. It is kept in a field because both
        // list loading and ordering read it later.
        teamId = getIntent().getLongExtra("key1", 0L);
        startRefresh();
        payReceiver = new PayResultReceiver();
        // The receiver stays registered for the whole life of the activity, so a payment finished
        // in PayActivity can still refresh this list. onDestroy makes the matching unregister
        // call.
        registerReceiver(payReceiver, new IntentFilter("pay_success"));
    }

    ServiceAdapter adapter;

    @Override
    protected BaseListAdapter<ServiceBean2017> createAdapter() {
        // The adapter is kept in a field as well as returned so the buy listener can be attached
        // to it. It starts with null data and is filled by the list load.
        adapter = new ServiceAdapter(context, null, false);
        adapter.setBuyListener(new ServiceAdapter.ServiceBuyListener() {
            @Override
            public void onBuy(ServiceBean2017 service) {
                buyService(service);
            }
        });
        return adapter;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // isNext false asks for a fresh first load. All services arrive in one request, which is
        // why onPullUpToRefresh is left empty.
        IndexHttpClient client = getHttpClient(false, 6021, "", IndexHttpClient.class);
        client.getTeamBasicService(teamId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * service.price must be a numeric string, or Double.parseDouble throws. The 0.00001 tolerance
     * treats "0" or "0.00" as free, while "0.01" takes the payment path.
     */
    private void buyService(final ServiceBean2017 service) {
        // Free services are ordered directly; paid ones go to the payment screen
        if (Double.parseDouble(service.price) <= 0.00001) {
            // The progress dialog stays up until the order response arrives. The callback
            // dismisses it first, whatever the status.
            showProgressDialog("");
            IndexHttpClient ic = getData(new OnDataLoadedListener() {
                @Override
                public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta responseMeta, int status, ALDResult result, String message) {
                    dismissProgressDialog();
                    // Status 1 is success. Statuses -400 and -100 both count as network failure
                    // and show the netErroe string. Any other status shows the server's message.
                    if (status == 1) {
                        if (Double.parseDouble(service.price) <= 0.00001) {
                            DialogUtils.showAlertWithTitle(context, "", "", new DialogUtils.DialogCallback() {
                                @Override
                                public void confirm() {
                                    // Confirming the alert starts the same reload as a user pull,
                                    // so the newly ordered free service appears in its updated
                                    // state.
                                    getRefreshListView().setRefreshing(true);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        } else {
                            String pid = (String) result.getObj();
                            Bundle bundle = new Bundle();
                            bundle.putString("", pid + "");
                            bundle.putString("title", "");
                            bundle.putString("price", service.price);
                            bundle.putInt("module", 1);
                            bundle.putString("desc", service.memo);
                            IntentHelper.openClass(context, PayActivity.class, bundle);
                        }
                    } else if (status == -400 || status == -100) {
                        getActivity().showToast(getActivity().getString(R.string.netErroe));
                    } else {
                        if (TextUtils.isEmpty(message))
                            getActivity().showToast("");
                        getActivity().showToast(message);
                    }
                }
            }, 6023, IndexHttpClient.class);
            // The order request carries the service id and the team id. Its result comes back to
            // the listener above under request code 6023.
            ic.getOrderNo(service.id, teamId);
        } else {
            // The paid path hands the whole service bean and the team id to PayActivity. This
            // screen hears about the outcome only through the pay_success broadcast.
            Bundle bundle = new Bundle();
            bundle.putSerializable("key1", service);
            bundle.putLong("key2", teamId);
            IntentHelper.openClass(context, PayActivity.class, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
    }

    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter already limits delivery to this action. On a match,
            // setRefreshing(true) triggers the same reload as a pull-down.
            if (intent.getAction().equals("pay_success")) {
                getRefreshListView().setRefreshing(true);
            }
        }
    }
}
