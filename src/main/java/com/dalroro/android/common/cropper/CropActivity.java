/*
 * Lets the user crop one image and hands the result back to the calling screen. onCreate reads the
 * source path and two crop flags from the intent extras, shows the image scaled for the screen in
 * a CropImageView, then wires the confirm view. Confirming writes the crop as a JPEG to a fixed
 * file under external storage and returns its path through setResult before finishing; a null crop
 * shows an alert instead.
 */
package com.dalroro.android.common.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.dalroro.android.common.ResourceIds;
import com.dalroro.android.common.cropper.support.CropImageView;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.widget.DialogUtils;

import java.io.File;
import java.io.IOException;

public class CropActivity extends Activity {

    private CropImageView cropImageView;
    private String imgPath;
    private boolean CanResizeCrop;
    private boolean WidthEqualsHeight;

    /**
     * Reads the extras into the fields, which initUI then uses, so this must run first. Without
     * those extras, CanResizeCrop defaults to true and WidthEqualsHeight to false.
     */
    private void handeIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        imgPath = bundle.getString("");
        CanResizeCrop = bundle.getBoolean("CanResizeCrop",true);
        WidthEqualsHeight = bundle.getBoolean("WidthEqualsHeight",false);
    }

    private void handleCropImage() {
        View confirmView = findViewById(ResourceIds.Ids.confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = cropImageView.getCroppedImage();
                String path = null;
                // When no crop comes back, the alert's confirm finishes without a result, while
                // its cancel leaves the screen open for another try.
                if(bitmap == null){
                    DialogUtils.showAlert(CropActivity.this, "", new DialogUtils.DialogCallback() {
                        @Override
                        public void confirm() {
                            CropActivity.this.finish();
                        }
                        @Override
                        public void cancel() {
                        }
                    });
                }else{
                    try {
                        // The folder and file name are fixed, so each crop replaces the one
                        // written before it.
                        String baseDir = Environment.getExternalStorageDirectory().getPath()+"/cropcache/";
                        File fp = new File(baseDir);
                        if (!fp.exists() || !fp.isDirectory()) {
                            fp.mkdirs();
                        }

                        path = baseDir+"croppic.jpg";
                        File file = new File(path);
                        if(file.exists()){
                            file.delete();
                        }
                        BitmapUtils.saveBitmapAsJpeg(path, bitmap, 50);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No file was saved, so no path goes back; callers skip an empty one.
                        path = null;
                    }
                    if(bitmap != null){
                        // Frees the pixel memory once the JPEG is written; the bitmap cannot be
                        // drawn after this.
                        bitmap.recycle();
                    }
                    cropResult(path);
                }
            }
        });
    }

    private void initUI() {
        cropImageView = (CropImageView) findViewById(ResourceIds.Ids.cropImage);
        // Both values are equal, so the crop frame starts at a one to one ratio.
        cropImageView.setAspectRatio(1*10,1*10);
        cropImageView.setCanResizeCrop(CanResizeCrop);
        cropImageView.setWidthEqualsHeight(WidthEqualsHeight);
        Bitmap bitmap = BitmapUtils.decodeFileForScreen(imgPath,this);
        cropImageView.setImageBitmap(bitmap);
    }

    /*图片编辑页面的取消按钮被点击*/
    public void cancel(View view){
        // Finishing without setResult gives the caller Activity.RESULT_CANCELED.
        finish();
    }
    public void  cropResult(String outputPath){
        Intent intent = new Intent();
        intent.putExtra("",outputPath);
        // The same code is sent whether or not the save worked; only the path extra, null after a
        // failure, tells the two apart.
        int resCode = 4;
        setResult(resCode, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layouts.crop_activity);
         // Order matters: the layout must be set before initUI looks up views, and the extras read
         // before initUI applies them.
         handeIntent();
         initUI();
         handleCropImage();
    }
}
