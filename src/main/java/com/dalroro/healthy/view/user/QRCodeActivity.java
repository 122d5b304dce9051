/*
 * Draws a QR code with a name, two subtitle lines and an avatar for one of three kinds of person,
 * chosen by the "key1" int extra. Mode 1 shows a doctor and mode 2 a family member, both taken
 * straight from the "key2" extra. Mode 0 shows a user from that extra or from the cache, then
 * fetches a fresh code under request 3008 while a loading overlay is shown. The code image is
 * sized only after layout, so all loading starts from a posted runnable once the image view's
 * width is known. A failed fetch shows an error view, and its retry repeats the request.
 */
package com.dalroro.healthy.view.user;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.basics.zxing.scan.QrCodeUtils;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.FamilyMembersBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.FindHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.GetAge;
import com.dalroro.healthy.view.base.BaseActivity;

/**
 * 朋友扫描我的二维码(对于朋友来说),我的二维码(对于自己来说)
 */
public class QRCodeActivity extends BaseActivity implements BaseActivity.OnRetryListener {

    /**
     * 当前二维码模式
     * 0代表扫描朋友的二维码
     * 1代表扫描医生的二维码
     * 2代表诊断人二维码
     */
    private int mode;
    ImageView qrCodeView;
    TextView nameView;
    TextView appellationView;
    TextView plusView;
    ImageView headView;
    /**
     * Width of the QR image view in pixels; it stays 0 until the posted runnable runs, which is
     * why loading waits for it.
     */
    private int qrSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        onCreateBack();
        initViews();
    }

    private void initViews() {
        nameView = (TextView) $(R.id.name);
        appellationView = (TextView) $(R.id.appellation);
        plusView = (TextView) $(R.id.plus);
        qrCodeView = (ImageView) $(R.id.qrcode);
        headView = (ImageView) $(R.id.yiHead);

        // Made transparent so the content behind the loading layout stays visible while it is
        // shown.
        $(R.id.loadingLayout).setBackgroundColor(Color.TRANSPARENT);

        qrCodeView.post(new Runnable() {
            @Override
            public void run() {
                qrSize = qrCodeView.getWidth();
                // The height is set to the measured width so the image view is square.
                qrCodeView.getLayoutParams().height = qrSize;
                loadQrData();
                //如果自己的二维码
                setTitle(mode == 0 ? "我的二维码" : "二维码");
            }
        });
    }

    /**
     * 设置需要显示的内容
     */
    private void showQrInfo(String title, String sub, String subExt, String qrCode, String imageUrl) {
        try {
            if (!TextUtils.isEmpty(qrCode)) {
                // Encoded 4 dp smaller than the view, e.g. a 600 px view at density 2 gives a 592
                // px code. An empty code string leaves the image untouched, and encoding errors
                // are only printed while the text and avatar below are still set.
                Bitmap qrcode = QrCodeUtils.encodeQrCode(qrCode, qrSize - Utils.dip2px(context, 4));
                qrCodeView.setImageBitmap(qrcode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        nameView.setText(title);
        appellationView.setText(sub);
        plusView.setText(subExt);
        // Doctors fall back to the doctor placeholder image, everyone else to the resident
        // placeholder.
        if (mode == 1) {
            loadImage(imageUrl, headView, false, R.drawable.default_yihead, null);
        } else {
            loadImage(imageUrl, headView, false, R.drawable.default_photo_jumin, null);
        }
    }

    private void loadQrData() {
        //1.得到需要显示的模式,默认显示自己的二维码
        mode = getIntent().getIntExtra("key1", 0);
        if (mode == 0) {
            //0. 读取传递过来的内容
            UsersBean user = (UsersBean) getIntent().getSerializableExtra("key2");
            if (user == null) {
                user = CacheManager.getInstance().readCacheUserInfo(context);
            }
            // A user number of 0 counts as not signed in, and the screen closes without drawing
            // anything.
            if (user == null || user.ecn == 0) {
                showToast("请重新登录后再次尝试！！！");
                finish();
                return;
            }
            String ages = null;
            // The age is computed only when the birthday has at least 10 characters; otherwise
            // ages stays null.
            if (!StringUtils.isEmpty(user.birthday) && user.birthday.length() > 9) {
                ages = GetAge.getAge(user.birthday) + "岁";
            }
            String name = "";
            String age = "";
            String gen = "";
            // Name, sex and age are shown only when real_name_verify is 3; other users get empty
            // texts and just the code and avatar.
            if (user.real_name_verify == 3) {
                gen = user.getSex();
                name = user.title;
                age = ages;
            }
            String qr = user.qrcode;
            String head = user.avatar;
            showQrInfo(name, gen, age, qr, head);
            // The overlay shown here is hidden again by the reply handler in loadUserQrCode,
            // whether the fetch succeeds or fails.
            ShowEmptyView();
            loadUserQrCode(user);
        } else if (mode == 1) {
            // Both subtitle views are hidden, so the category and hospital passed to showQrInfo
            // below are set but not seen.
            GONE(R.id.appellation);
            GONE(R.id.plus);
            HideEmptyView();
            headView.setImageResource(R.drawable.default_yihead);
            DoctorBean doctor = (DoctorBean) getIntent().getSerializableExtra("key2");
            String qrCode = doctor.qrcode;
            if (StringUtils.isEmpty(qrCode)) { //当没有二维码的时候,显示医生id作为二维码
                qrCode = doctor.did + "";
            }
            showQrInfo(doctor.title, doctor.getCategory(), doctor.hospital, qrCode, doctor.avatar);
        } else if (mode == 2) {
            HideEmptyView();
            FamilyMembersBean member = (FamilyMembersBean) getIntent().getSerializableExtra("key2");
            // The member's relation goes in the subtitle line and the ID card number in the third
            // line.
            showQrInfo(member.title, member.appellation, member.idcard, member.qrcode, member.avatar);
        }
    }


    private void loadUserQrCode(final UsersBean user) {
        getData(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient request, ResponseMeta responseMeta, int taskDoneState, ALDResult result, String errorMsg) {
                HideEmptyView();
                if (taskDoneState == 1) {
                    UsersBean obj = (UsersBean) result.getObj();
                    if (obj == null) {
                        showErroeReloadView("获取二维码失败", QRCodeActivity.this);
                    } else {
                        String qr = obj.qrcode;

                        // Only the code string is taken from the server's bean; the name, age and
                        // avatar still come from the user passed in.
                        if (user == null || user.ecn == 0) {
                            showToast("请重新登录后再次尝试！！！");
                            return;
                        }

                        String ages = null;
                        if (!StringUtils.isEmpty(user.birthday) && user.birthday.length() > 9) {
                            ages = GetAge.getAge(user.birthday) + "岁";
                        }
                        String head = user.avatar;
                        String name = "";
                        String age = "";
                        String gen = "";
                        if (user.real_name_verify == 3) {
                            gen = user.getSex();
                            name = user.title;
                            age = ages;
                        }
                        // For unverified users only the avatar and the code are redrawn, and the
                        // empty texts drawn earlier stay as they are.
                        if (user.real_name_verify == 3) {
                            showQrInfo(name, gen, age, qr, head);
                        } else {
                            loadImage(head, headView, false, R.drawable.default_photo_jumin, null);
                            try {
                                if (!TextUtils.isEmpty(qr)) {
                                    Bitmap qrcode = QrCodeUtils.encodeQrCode(qr, qrSize - Utils.dip2px(context, 4));
                                    qrCodeView.setImageBitmap(qrcode);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (taskDoneState == -400) {
                    showErroeReloadView(errorMsg, QRCodeActivity.this);
                } else {
                    showErroeReloadView("获取二维码失败", QRCodeActivity.this);
                }
            }
        }, 3008, FindHttpClient.class).HttpGetQrcode(user.ecn);

    }

    @Override
    public void showErroeReloadView(String errorText, BaseActivity.OnRetryListener listener) {
        // Every error is routed through ShowEmptyView with the given listener, so onRetry below
        // runs when the user retries.
        ShowEmptyView(errorText, 0, false, listener);
    }

    @Override
    public void onRetry() {
        // Retries with the user from the intent extras, falling back to the cached user.
        UsersBean user = (UsersBean) getIntent().getSerializableExtra("key2");
        if (user == null) {
            user = CacheManager.getInstance().readCacheUserInfo(context);
        }
        loadUserQrCode(user);
    }
}
