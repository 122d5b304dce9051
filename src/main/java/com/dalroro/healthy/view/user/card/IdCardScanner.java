/*
 * Adds ID-card scanning to the health-card presenter. Execute with action 2 returns an Intent that
 * opens the SenseTime IDCardActivity for the card front. Action -101 takes the Intent that
 * activity returns, shows the rectified image, writes the recognised fields into a text view and
 * returns the IDCard. The caller starts the scan Intent itself and routes the returned data back
 * through -101; every other action falls through to HealthCardPresenter.
 */
package com.dalroro.healthy.view.user.card;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.ResultCallback;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardActivity;
import com.sensetime.idcard.IDCardRecognizer;

public class IdCardScanner extends HealthCardPresenter {
    public IdCardScanner(BaseActivity activity) {
        super(activity);
    }

    private Intent createScanIntent(){
        Intent idCardIntent = new Intent(mContext, IDCardActivity.class);
        idCardIntent.putExtra("com.sensetime.idcard.recognizeMode",IDCardRecognizer.Mode.FRONT);
        idCardIntent.putExtra("com.sensetime.card.image", true); // 是否显示识别图片
        idCardIntent.putExtra("com.sensetime.card.rectifiedImage", true); // 是否显示矫正后的图片
        idCardIntent.putExtra("com.sensetime.card.scanTips", "请将身份证对齐到扫描框"); // 识别界面上方文字提示
        idCardIntent.putExtra("com.sensetime.card.backDrawable", R.drawable.scan_back);
        return idCardIntent;
    }

    /**
     * Decodes in two passes. The first reads only the bounds to get the width; the second decodes
     * with inSampleSize set to the image width divided by the screen width. For example, a
     * 2000-pixel-wide image on a 720-pixel screen gives 2000/720 ≈ 2.78, truncated to 2, so each
     * side is halved. An image no wider than the screen is decoded at full size.
     */
    private Bitmap decodeSampledBitmap(byte[] imgBytes){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length,options);

        final int realWidth = options.outWidth;
        int displayWidth = getActivity().getScreenWidth(mContext) ;
        if (realWidth>displayWidth){
            options.inSampleSize = (int) (realWidth/Float.parseFloat(""+displayWidth));
        }else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length,options);
    }

    /**
     * Reads the recognised card and the rectified image bytes from the extras that IDCardActivity
     * set on its result.
     */
    private IDCard handleScanResult(Intent data) {
        IDCard idCard = data.getParcelableExtra("com.sensetime.card.scanResult");
        byte[] arr = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
        Bitmap resultImg = decodeSampledBitmap(arr);

        if (resultImg!=null){
            ImageView contentImg = (ImageView) $(R.id.ocr_img);
            contentImg.setImageBitmap(resultImg);
        }

        // Joins the fields in the order name, sex, nation, date, address and ID number, with no
        // separator between them.
        String s = ""  + idCard.getStrName() + ""
                + idCard.getStrSex() + ""
                + idCard.getStrNation() + ""
                + idCard.getStrDate() + ""
                + idCard.getStrAddress() + ""
                + idCard.getStrID();
        getActivity().setText(R.id.ocr_info, s);

        return idCard;
    }

    @Override
    public <T> T Execute(int action, ResultCallback callback, Object... params) {
        switch (action){
            case -101: // 处理扫描返回的结果
                return (T) handleScanResult((Intent) params[0]);
            case 2: // 创建身份证扫描的 Intent
                return (T) createScanIntent();
        }
        return super.Execute(action, callback, params);
    }
}
