/*
 * Fetches the payment hospital list for a fragment and hands one chosen hospital to the caller.
 * Execute acts on action 222 and returns null for every action. It shows a progress dialog and
 * starts HttpGetPaymentHosList with request code 6029 through the fragment's HTTP client. The
 * listener dismisses the dialog, then picks the first entry whose level is 13, or else the list's
 * first entry. An empty list yields a placeholder bean titled with the "no hospital data" text,
 * which PaymentWebFragment compares against.
 */
package com.dalroro.healthy.view.user.card;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.bean.PayHospitalBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class FragmentHospitalFetcher extends BasePresenter {

    public FragmentHospitalFetcher(BaseFragment act) {
        super(act);
    }

    @Override
    public <T> T Execute(int actionCode, ResultCallback resultCallback, Object... params) {
        switch (actionCode) {
            case 222:
                fetchHospitals(resultCallback);
                break;
        }
        return null;
    }


    private void fetchHospitals(final ResultCallback resultCallback) {
        getFragment().showProgressDialog("获取医院信息...");
        getFragment().newHttpClient(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient cl, AldHttpRequest.ResponseMeta meta, int requestCode, ALDResult result, String errorMsg) {
                getFragment().dismissProgressDialog();
                // The response object is cast unchecked and requestCode is never read, so the
                // choice below depends only on the list content.
                List<PayHospitalBean> list = (ArrayList<PayHospitalBean>) result.getObj();
                if (StringUtils.isEmpty(list)) {
                    PayHospitalBean bean = new PayHospitalBean();
                    bean.title = "未获取到医院数据";
                    resultCallback.onResult(222, bean);
                } else {
                    PayHospitalBean hospital = null;
                    for (PayHospitalBean item : list) {
                        // Example: for levels [11, 13, 13] the second entry is taken, and the
                        // break keeps the third from replacing it. For [11, 12] nothing matches
                        // and the fallback takes the level-11 entry.
                        if (item.level == 13) {
                            hospital = item;
                            break;
                        }
                    }
                    if (hospital == null) {
                        hospital = list.get(0);
                    }
                    resultCallback.onResult(222, hospital);
                }
            }
        }, 6029, IndexHttpClient.class).HttpGetPaymentHosList();
    }

}
