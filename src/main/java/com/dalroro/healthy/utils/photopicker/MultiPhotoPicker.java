/*
 * Lets an Activity get photos either from the in-app gallery screen (AblumDetailActivity) or from
 * the system camera, then reads the outcome in onActivityResult. The entry methods first set
 * static fields (picker type, selection limit, crop flag), show a two-item list dialog, and pass
 * to openMultiPhotoPicker or openCameraPicker, which check permissions before launching. The
 * caller must then hand the requestCode and result Intent to getPickerImagePath, which returns a
 * path, or a space-separated list of paths for multi-select. When the crop flag is set, it also
 * starts the crop activity. All state is static, so settings from one flow carry into the next
 * until they are reset or overwritten.
 */
package com.dalroro.healthy.utils.photopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.dalroro.android.common.cropper.CropActivity;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.StorageUtils;
import com.dalroro.android.common.utils.Toaster;
import com.dalroro.android.common.utils.permission.PermissionCallback;
import com.dalroro.android.common.utils.permission.PermissionUtils;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.PhotoBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseActivity2;

import java.io.File;
import java.util.List;

/**
 * 相机，相册工具类
 */
public class MultiPhotoPicker {
    /**
     * 单选
     */
    public static final int SELECT_PIC = 0x1002;
    /**
     * 相机
     */
    public static final int CAMERA_PIC = SELECT_PIC +1;
    /**
     * 多选
     */
    public static final int MULTI_SELECT_PIC = SELECT_PIC + 3;
    public static final int CROP_IMAGE_REQUESTCODE = 0x1001;
    /**
     * 图片路径
     */
    public static final String IMAGE_PATH = "";

    /**
     * Used as the request code when the crop activity is started from getPickerImagePath.
     */
    public static final int CROP_PIC_RESULTCODE = 4;
    /**
     * 最大选择
     */
    public static int MAX_MULTI_SELECT = 9;

    /**
     * Also used as the request code when the gallery screen is opened, so it decides which case of
     * getPickerImagePath handles the result; a multi-select result resets it to SELECT_PIC.
     */
    private static int type = SELECT_PIC;// 单选或多选
    /**
     * Sent to the gallery screen as "key6"; it only changes through setMaxMultiSelcet while type
     * is MULTI_SELECT_PIC.
     */
    private static int max_multi_select = MAX_MULTI_SELECT;
    /**
     * Directory name handed to mkdir before a camera capture; it is set through setPhotoPath, not
     * by picking.
     */
    private static String photoPath = "";//SD卡的图片路径
    /**
     * 是否裁剪图片
     */
    private static boolean isCrop;//是否裁剪图片
    /**
     * 宽高是否可以不一致
     */
    private static boolean CanResizeCrop = true;
    /**
     * 宽高是否一致
     */
    private static boolean WidthEqualsHeight = false;
    /**
     * 自定义图片裁剪界面
     */
    private static Class<?> clazz;
    /**
     * Absolute path of the file the camera app was told to write, set in handleCamera; CAMERA_PIC
     * falls back to it when the result Intent carries no Uri.
     */
    private static String photoImagePath = null; //照相得到的照片路径
    public static final String IMAGE_CanResizeCrop="CanResizeCrop";//自定义图片裁剪界面参数1,宽高是否可以不一致 (默认可以) true可以;false不可以
    public static final String IMAGE_WidthEqualsHeight="WidthEqualsHeight";//自定义图片裁剪界面参数2,宽高是否一致 (默认不一致) true可以;false不可以

    public MultiPhotoPicker() {
    }

    /**
     * setPickerType runs first. Because type is then SELECT_PIC, setMaxMultiSelcet leaves
     * max_multi_select unchanged, so the 1 is not stored.
     */
    public static void SingleChooseAlertDialog(Activity activity) {
        setPickerType(SELECT_PIC);
        setMaxMultiSelcet(1);
        chooseAlertDialog(activity);
    }

    /**
     * The choice is recognized by comparing the returned text with the gallery label, so any other
     * result takes the camera branch. This method does not touch type, so the gallery opens in
     * whatever mode was set last.
     */
    public static void chooseAlertDialog(final Activity context) {
        String title = context.getResources().getString(R.string.photo_alertTitle);
        final String chooseGrallery = context.getResources().getString(R.string.photo_chooseGrallery);
        String chooseCamera = context.getResources().getString(R.string.photo_chooseCamera);
        DialogUtils.showListDialogDefault(context, title, new String[]{chooseGrallery, chooseCamera}, new DialogUtils.TextConfirmCallback() {
            @Override
            public void confirm(String result) {
                if (result.equals(chooseGrallery)) {
                    openMultiPhotoPicker(context);
                } else {
                    // mkdir yields an empty path when storage is unavailable, which stops the flow
                    // with a toast before the camera is launched.
                    String filePath = mkdir(photoPath);// 创建目录
                    if (TextUtils.isEmpty(filePath)) {
                        showToast(context, "无法保存照片，请检查SD卡是否挂载");
                        return;
                    }
                    // The file name is built from the current time plus ".jpeg" and is joined to
                    // the directory in handleCamera.
                    String fileName = DateFormatUtils.formatDate(System.currentTimeMillis(), "") + ".jpeg";// 用时间作为文件名
                    openCameraPicker(context, filePath, fileName);
                }
            }
        });
    }

    /**
     * 会触发裁剪
     * @param activity
     * @param isCrop
     */
    public static void chooseAlertDialog(Activity activity, boolean isCrop) {
        // The flag is consumed later: getPickerImagePath clears it when it launches the crop
        // screen, and setPickerType(MULTI_SELECT_PIC) also clears it.
        MultiPhotoPicker.isCrop = isCrop;
        chooseAlertDialog(activity);
    }

    /**
     * 相机拍照获取图片
     *
     * @param context
     * @param uri
     * @return
     */
    private static String getCameraPickerPath(Activity context, Uri uri) {
        return BitmapUtils.getPathFromUri(context, uri);
    }

    /**
     * Returns an empty string when there is no result Intent; otherwise it reads the extra under
     * IMAGE_PATH, the same key used to send the path to the crop activity.
     */
    public static String getCropImagePath(Activity context, int requestCode, Intent data) {
        return data == null ? "" : data.getStringExtra(MultiPhotoPicker.IMAGE_PATH);
    }

    /**
     * Returns the directory setting used for camera files, not a picked image.
     */
    public static String getPhotoPath() {
        return photoPath;
    }

    /**
     * Activity onActivityResult
     *
     * @param context
     * @param requestCode
     * @param data
     * @return
     */
    public static String getPickerImagePath(Activity context, int requestCode, Intent data) {
        // This local shadows the static field. It stays null for unknown request codes or
        // unresolved results, and null is then returned; the multi-select case returns early
        // instead.
        String photoPath = null;

        switch (requestCode) {
            case SELECT_PIC:
                // 图库单选返回
                if (data == null) {
                    return null;
                }
                // In single mode the gallery returns one PhotoBean under "key5"; in multi mode the
                // same key holds a List.
                PhotoBean photoBean = (PhotoBean) data.getSerializableExtra("key5");
                if (photoBean == null)
                    return null;
                photoPath = photoBean.imagePath;
                // The flag is cleared before launch so a later result is not cropped again, and
                // CropActivity is the default when no custom class was given. The uncropped path
                // is still returned now, while the cropped one arrives later with
                // CROP_PIC_RESULTCODE.
                if (isCrop) {
                    isCrop=false;
                    //裁剪
                    if (clazz == null) {
                        clazz = CropActivity.class;
                    }
                    Intent intent = new Intent(context,clazz);
                    intent.putExtra(MultiPhotoPicker.IMAGE_PATH, photoPath);
                    intent.putExtra(MultiPhotoPicker.IMAGE_CanResizeCrop,CanResizeCrop);
                    intent.putExtra(MultiPhotoPicker.IMAGE_WidthEqualsHeight,WidthEqualsHeight);
                    context.startActivityForResult(intent, CROP_PIC_RESULTCODE);
                }
                break;
            case CAMERA_PIC:
                // Camera apps may return no data when EXTRA_OUTPUT is supplied, so a returned Uri
                // is tried first.
                Uri uri = data != null ? data.getData() : null;
                if (uri != null) {
                    photoPath = getCameraPickerPath(context, uri);
                    if (isCrop) {
                        isCrop=false;
                        if (clazz == null) {
                            clazz = CropActivity.class;
                        }
                        Intent intent = new Intent(context, clazz);
                        intent.putExtra(MultiPhotoPicker.IMAGE_PATH, photoPath);
                        intent.putExtra(MultiPhotoPicker.IMAGE_CanResizeCrop,CanResizeCrop);
                        intent.putExtra(MultiPhotoPicker.IMAGE_WidthEqualsHeight,WidthEqualsHeight);
                        context.startActivityForResult(intent, CROP_PIC_RESULTCODE);
                    }
                    break;
                }
                // Fallback: use the target file chosen in handleCamera, but only if it exists as a
                // regular file; otherwise photoPath stays null.
                if (photoImagePath!=null){
                    File f=new File(photoImagePath);
                    if(f.exists()&&!f.isDirectory()) {
                        photoPath=photoImagePath;
                        if(isCrop){
                            isCrop=false;
                            if (clazz == null) {
                                clazz = CropActivity.class;
                            }
                            Intent intent = new Intent(context, clazz);
                            intent.putExtra(MultiPhotoPicker.IMAGE_PATH, photoPath);
                            intent.putExtra(MultiPhotoPicker.IMAGE_CanResizeCrop, CanResizeCrop);
                            intent.putExtra(MultiPhotoPicker.IMAGE_WidthEqualsHeight, WidthEqualsHeight);
                            context.startActivityForResult(intent, CROP_PIC_RESULTCODE);
                        }
                        break;
                    }
                }
                break;
            // Type and limit go back to their defaults on every multi-select result, even a null
            // one, so the next flow is single-select unless it is set again.
            case MULTI_SELECT_PIC:
                // 图库中多选返回
                type = SELECT_PIC;
                max_multi_select = MAX_MULTI_SELECT;
                if (data == null) {
                    break;
                }
                List<PhotoBean> beanList = (List<PhotoBean>) data.getSerializableExtra("key5");
                // Non-empty paths are joined with a trailing space each. For example, beans with
                // "a.jpg" and "b.jpg" give "a.jpg b.jpg ". If every path is empty the result is
                // "". A null or empty list shows a failure toast and returns null.
                if (null != beanList && beanList.size() != 0) {
                    StringBuilder sb = new StringBuilder();
                    for (PhotoBean bean : beanList) {
                        if (!StringUtils.isEmpty(bean.imagePath)) {
                            sb.append(bean.imagePath + " ");
                        }
                    }
                    return sb.toString();
                } else {
                    showToast(context, context.getResources().getString(R.string.add_new_photo_failed));
                }
                break;
        }

        return photoPath;
    }

    /**
     * ActivityForResult
     *
     * @param context
     * @param requestCode
     * @param data
     * @param clazz       自定义图片裁剪activity
     * @return
     */
    public static String getPickerImagePath(Activity context, int requestCode, Intent data, Class<?> clazz) {
        // The class is kept statically for later calls. If it is null, a crop falls back to
        // CropActivity, and that default then stays.
        MultiPhotoPicker.clazz=clazz;
        return getPickerImagePath(context,requestCode,data);
    }

    /**
     * Returns silently if either argument is empty. Otherwise it remembers the absolute target
     * path, asks the capture app to write to that file Uri, and starts it with CAMERA_PIC. A
     * missing camera app gives a toast; other launch errors are only printed.
     */
    private static void handleCamera(Activity context, String filePath, String fileName) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return;
        }
        // Any crop options set earlier are overwritten here, so a camera capture crops with a free
        // aspect ratio unless they are set again after this point.
        setCanResizeCrop(true);
        setWidthEqualsHeight(false);
        File file = new File(filePath, fileName);
        photoImagePath=file.getAbsolutePath();
        Uri u = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            context.startActivityForResult(intent, CAMERA_PIC);
        } catch (ActivityNotFoundException exception) {
            // 未找到照相机设备提醒
            Toaster.showToast(context, Gravity.CENTER, "Not Found Camera For Device!", Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the type ("key1"), the calling Activity's class name ("key2") and the limit ("key6")
     * to the gallery screen. The type is also the request code, which is how getPickerImagePath
     * tells single results from multi results.
     */
    private static void handlePhotoPicker(Activity context) {
        Bundle bundle = new Bundle();
        bundle.putInt("key1", type);
        bundle.putString("key2", context.getClass().getName());
        bundle.putInt("key6", max_multi_select);
        IntentHelper.openClassForResult(context, AblumDetailActivity.class, type, bundle);
        context.overridePendingTransition(R.anim.push_from_bottom_to_top, R.anim.holder);
    }

    /**
     * Returns "" when storage is unavailable; otherwise it returns the resolved path, creating its
     * directories if absent.
     */
    public static String mkdir(String path) {
        String filePath = "";
        // 判断是否有SD卡
        if (StorageUtils.isStorageAvailable()) {
            filePath = StorageUtils.getStoragePath(path);
            File pictureile = new File(filePath);
            if (!pictureile.exists()) {
                pictureile.mkdirs();
            }
        }
        return filePath;
    }

    /**
     * Uses MAX_MULTI_SELECT, which is 9 unless code elsewhere reassigns this public static field.
     */
    public static void multiChooseAlertDialog(Activity context) {
        multiChooseAlertDialog(context, MAX_MULTI_SELECT);
    }

    /**
     * 多选
     *
     * @param context
     * @param max_multi_select
     */
    public static void multiChooseAlertDialog(Activity context, int max_multi_select) {
        // Order matters: type must be MULTI_SELECT_PIC before setMaxMultiSelcet, which ignores the
        // limit otherwise. Setting multi mode also clears the crop flag.
        setPickerType(MULTI_SELECT_PIC);
        setMaxMultiSelcet(max_multi_select);
        chooseAlertDialog(context);
    }

    /**
     * 打开相机拍摄图片
     *
     * @param context
     * @param filePath
     * @param fileName
     */
    public static void openCameraPicker(final Activity context, final String filePath, final String fileName) {
        // If the permissions are already held, the camera starts at once. Otherwise the request
        // goes through BaseActivity or BaseActivity2 with code 100, continuing on grant and
        // showing a toast on denial. Any other Activity type without the permissions gets no
        // action.
        String[] permissions = {""};
        if (!PermissionUtils.hasPermissions(context, permissions)) {// 判断权限
            if (context instanceof BaseActivity) {
                BaseActivity act = (BaseActivity) context;
                act.requestPermission(100, permissions, new PermissionCallback() {
                    @Override
                    public void onPermissionGrantedM(int requestCode, String... permissions) {
                        handleCamera(context, filePath, fileName);
                    }

                    @Override
                    public void onPermissionDeniedM(int requestCode, String showMessage, String... deniedPermissions) {
                        ((BaseActivity) context).showToast("没有相机权限，无法启动相机");
                    }

                });
            } else if (context instanceof BaseActivity2) {
                BaseActivity2 act = (BaseActivity2) context;
                act.requestPermission(100, permissions, new PermissionCallback() {
                    @Override
                    public void onPermissionGrantedM(int requestCode, String... permissions) {
                        handleCamera(context, filePath, fileName);
                    }

                    @Override
                    public void onPermissionDeniedM(int requestCode, String showMessage, String... deniedPermissions) {
                        ((BaseActivity2) context).showToast("没有相机权限，无法启动相机");
                    }

                });
            }
        } else {
            handleCamera(context, filePath, fileName);
        }
    }

    /**
     * @param context
     * @param filePath
     * @param fileName
     * @param isCrop :由onActivityResult返回时是否触发裁剪
     */
    public static void openCameraPicker(Activity context, String filePath, String fileName, boolean isCrop) {
        // Sets the crop flag that getPickerImagePath reads when the camera result comes back.
        MultiPhotoPicker.isCrop = isCrop;
        openCameraPicker(context, filePath, fileName);
    }

    /**
     * 打开图库选择图片
     *
     * @param context
     */
    public static void openMultiPhotoPicker(final Activity context) {
        // Same permission pattern as openCameraPicker, except that a grant leads to the gallery
        // screen.
        String[] permissions = {""};
        if (!PermissionUtils.hasPermissions(context, new String[]{})) {// 判断权限
            if (context instanceof BaseActivity) {
                BaseActivity act = (BaseActivity) context;
                act.requestPermission(100, permissions, new PermissionCallback() {
                    @Override
                    public void onPermissionGrantedM(int requestCode, String... permissions) {
                        handlePhotoPicker(context);
                    }

                    @Override
                    public void onPermissionDeniedM(int requestCode, String showMessage, String... deniedPermissions) {
                        ((BaseActivity) context).showToast("没有存储卡权限，无法获取手机相册");
                    }

                });
            } else if (context instanceof BaseActivity2) {
                BaseActivity2 act = (BaseActivity2) context;
                act.requestPermission(100, permissions, new PermissionCallback() {
                    @Override
                    public void onPermissionGrantedM(int requestCode, String... permissions) {
                        handlePhotoPicker(context);
                    }

                    @Override
                    public void onPermissionDeniedM(int requestCode, String showMessage, String... deniedPermissions) {
                        ((BaseActivity2) context).showToast("没有存储卡权限，无法获取手机相册");
                    }

                });
            }
        } else {
            handlePhotoPicker(context);
        }
    }

    public static void setCanResizeCrop(boolean CanResizeCrop){
        MultiPhotoPicker.CanResizeCrop=CanResizeCrop;
    }

    /**
     * Only takes effect while type is MULTI_SELECT_PIC, so call it after setPickerType.
     */
    public static void setMaxMultiSelcet(int max) {
        if (MultiPhotoPicker.type == MULTI_SELECT_PIC) {
            MultiPhotoPicker.max_multi_select = max;
        }
    }

    public static void setPhotoPath(String path) {
        photoPath = path;
    }

    /**
     * Values other than SELECT_PIC and MULTI_SELECT_PIC, CAMERA_PIC included, are ignored.
     */
    public static void setPickerType(int type) {
        if (type == SELECT_PIC || type == MULTI_SELECT_PIC) {
            MultiPhotoPicker.type = type;
            if (MultiPhotoPicker.type == MULTI_SELECT_PIC) {
                isCrop = false;//多选不裁剪
            }
        }
    }

    public static void setWidthEqualsHeight(boolean WidthEqualsHeight){
        MultiPhotoPicker.WidthEqualsHeight=WidthEqualsHeight;
    }

    public static void showToast(Activity context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
