/*
 * Sends an ID number, optionally paired with a card serial number, to the backend through the host
 * activity's HTTP client and reports the outcome to a ResultCallback. Execute handles action 222
 * and takes either an IDCard, whose ID string is used, or a plain String. uploadCardId forwards
 * with an empty second value, and uploadCard issues the request with request code 5081. Subclasses
 * call uploadCard directly and pass their unhandled actions on to this Execute.
 */
package com.dalroro.healthy.view.user.card;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.sensetime.idcard.IDCard;

public class CardUploader extends BasePresenter {

    public CardUploader(BaseActivity act) {
        super(act);
    }


    @Override
    public <T> T Execute(int actionCode, ResultCallback resultCallback, Object... params) {
        switch (actionCode) {
            case 222:
                // Any first parameter that is not an IDCard is cast to String, so callers must
                // pass one of these two types.
                if (params[0] instanceof IDCard) {
                    uploadCardId(resultCallback, ((IDCard) params[0]).getStrID());
                } else {
                    uploadCardId(resultCallback, (String) params[0]);
                }
                break;
        }
        return null;
    }


    // 将身份证号上传给后台系统
    public void uploadCardId(final ResultCallback callback, String cardId) {
        uploadCard(callback, cardId, "");
    }

    public void uploadCard(final ResultCallback callback, final String cardId, final String cardNumber) {
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {

            @Override
            public void onDataLoaded(ALDBaseHttpClient cl, AldHttpRequest.ResponseMeta meta, int requestCode, ALDResult result, String errorMsg) {
                // Request code 1 counts as success, and the callback gets 1 plus both values that
                // were sent. Any other code gives -500 with the error message.
                if (requestCode == 1) {
                    callback.onResult(1, cardId, cardNumber);
                } else {
                    callback.onResult(-500, errorMsg);
                }
            }
        }, 5081, IndexHttpClient.class).HttpCardUpload(cardId, cardNumber);
    }

}
