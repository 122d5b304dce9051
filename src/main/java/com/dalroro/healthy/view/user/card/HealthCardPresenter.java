/*
 * Backs the health-card screen: it queries the user's card, renders it with a QR code, and
 * prepares and reads a liveness capture. Action 1 queries with request code 5051, then shows the
 * card or an apply prompt. Action 3 reports the capture folder through the callback and returns a
 * LivenessActivity intent. Action 4 then finds the first .jpg in that folder and reports its path.
 * Action -101 renders a given card. Except for action 3, which returns early, every call then also
 * reaches CardUploader.Execute, which handles action 222.
 */
package com.dalroro.healthy.view.user.card;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.basics.zxing.scan.QrCodeUtils;
import com.dalroro.healthy.bean.HealthCardBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.ResultCallback;
import com.sensetime.stlivenesslibrary.ui.LivenessActivity;

import java.io.File;

import org.json.JSONObject;

public class HealthCardPresenter extends CardUploader {
    public HealthCardPresenter(BaseActivity act) {
        super(act);
    }

    @Override
    public <T> T Execute(int actionCode, ResultCallback resultCallback, Object... params) {
        switch (actionCode) {
            case 1:
                queryCard(resultCallback);
                break;
            case 3:
                // The caller launches the returned intent. The callback has already received 3
                // with the folder path, which action 4 expects as params[0].
                return (T) buildLivenessIntent(resultCallback);
            case 4:
                handleLivenessResult((String) params[0], (Intent) params[1], resultCallback);
                break;
            case -101:
                showCard((HealthCardBean) params[0]);
                break;
        }
        return super.Execute(actionCode, resultCallback, params);
    }

    private Intent buildLivenessIntent(final ResultCallback callback) {
        Intent intent = new Intent(mContext, LivenessActivity.class);
        // 设置活体动作，用空格隔开
        intent.putExtra("com.sensetime.liveness.motionSequence", "BLINK NOD MOUTH YAW");
        // 关闭提示音
        intent.putExtra("soundNotice", false);
        // 设置界面返回方式
        intent.putExtra("output_type_config", 0);
        // 活体图片保存目录
        String mFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "liveness" + File.separator;
        // The path is reported before the folder is created or emptied, so the caller can keep it
        // for action 4.
        callback.onResult(3, mFolderPath);
        File file = new File(mFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // 保存图片前，清空目录下的文件
        clearDirectory(mFolderPath);
        intent.putExtra(LivenessActivity.EXTRA_RESULT_PATH, mFolderPath);
        return intent;
    }

    /**
     * 清空路径下的所有文件
     *
     * @param path 目标路径
     */
    public void clearDirectory(String path) {
        File file = new File(path);
        if (null == file || !file.exists() || !file.isDirectory()) {
            return;
        }
        File[] fileArr = file.listFiles();
        if (fileArr == null) {
            return;
        }
        // Only plain files are deleted; subdirectories and their contents stay, and delete results
        // are ignored.
        for (File f : fileArr) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }

    private void showCard(HealthCardBean card) {
        if (card != null) {
            getActivity().VISIBLE(getActivity().$(R.id.card_view));
            // The card width is the screen width minus 10 dp on each side, and both card layers
            // get a height of width × 0.66. Example: 1080 px screen, 10 dp = 30 px, so 1080 − 60 =
            // 1020 and 1020 × 0.66 = 673 px.
            int cardWidth = getActivity().getScreenWidth(mContext) - Utils.dip2px(mContext, 10.0F) * 2;
            getActivity().$(R.id.card_bg).getLayoutParams().height = (int) (cardWidth * 0.66);
            getActivity().$(R.id.card_infomation).getLayoutParams().height = (int) (cardWidth * 0.66);
            getActivity().setText(R.id.card_name, card.realname);
            // Sex 1 shows 男; any other value shows 女.
            getActivity().setText(R.id.card_sex, card.sex == 1 ? "男" : "女");
            getActivity().setText(R.id.card_id, card.health_card_no);
            getActivity().setText(R.id.card_id_2, card.health_card_no);
            // The QR payload is JSON holding name, sex and the health card number under the key
            // "idcard", drawn 80 dp wide.
            JSONObject object = new JSONObject();
            JsonUtils.put(object, "name", card.realname);
            JsonUtils.put(object, "sex", card.sex == 1 ? "男" : "女");
            JsonUtils.put(object, "idcard", card.health_card_no);
            // Encoding errors are only printed, and the card still shows without a QR image.
            try {
                Bitmap bitmap = QrCodeUtils.encodeQrCode(object.toString(), Utils.dip2px(mContext, 80.0F));
                if (bitmap != null) {
                    ((ImageView) $(R.id.card_qrcode)).setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the first .jpg in listFiles order, which the platform does not sort. A missing folder,
     * an empty one or one without a .jpg shows a save-failure toast and never calls back.
     */
    private void handleLivenessResult(String path, Intent data, ResultCallback callback) {
        File file = new File(path);
        File[] arr = file.listFiles();
        if (arr != null && arr.length > 0) {
            File target = null;
            for (File f : arr) {
                if (f.isFile() && f.getName().endsWith(".jpg")) {
                    target = f;
                    break;
                }
            }
            if (target != null) {
                LogUtils.debug("识别结果图片=" + target.getAbsolutePath());
                callback.onResult(4, target.getAbsolutePath());
            } else {
                getActivity().showToast("图片保存失败");
            }
        } else {
            getActivity().showToast("图片保存失败");
        }
    }

    private void queryCard(final ResultCallback callback) {
        getActivity().ShowEmptyView();
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient cl, AldHttpRequest.ResponseMeta meta, int requestCode, ALDResult result, String errorMsg) {
                // The bean is read before requestCode is checked, so on success it may be null
                // when no card exists.
                HealthCardBean bean = (HealthCardBean) result.getObj();
                // On success a null bean shows the "apply now" label in card_state, and a non-null
                // bean is rendered. Either way the empty view is hidden and the callback gets 1
                // with the bean. On failure the empty view shows the server message or a default
                // query-failure text, and the callback is not called.
                if (requestCode == 1) {
                    if (bean == null) {
                        getActivity().setText(R.id.card_state, "（立即申请）");
                    } else {
                        showCard(bean);
                    }
                    getActivity().HideEmptyView();
                    callback.onResult(1, bean);
                } else {
                    errorMsg = TextUtils.isEmpty(errorMsg) ? "抱歉,查询失败..." : errorMsg;
                    getActivity().ShowEmptyView(errorMsg);
                }
            }
        }, 5051, IndexHttpClient.class).HttpGetMyCard();
    }


    public static boolean isLivenessRunning = false;

}
