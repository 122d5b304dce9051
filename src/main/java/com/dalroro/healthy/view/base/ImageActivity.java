/*
 * Full-screen image viewer for one image or a swipeable set, loaded from HTTP, the asset folder or
 * local files. onCreate lays out the window, initViews prepares the pager, and readIntent picks
 * single or multi mode from the type of the "key1" extra. In multi mode pageViews holds a blank
 * page, one page per image and another blank page; reaching a blank page bounces back, so a pager
 * index maps to imageUrls at index minus one. Optional delete and save buttons share onClick.
 * Deleted IDs are collected into deletedIds and returned under "key1" with result code 100
 * whenever the screen closes through its own buttons or the Back key.
 */
package com.dalroro.healthy.view.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalroro.android.common.image.ImageManager;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.StorageUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.Toaster;
import com.dalroro.android.common.view.TouchImageView;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.ImagePagerAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通用展示图片的Activity,可以独立使用
 * 专门处理大图预览和浏览
 *
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Used only in single mode; it is hidden in multi mode, and its tag holds the URL that the
     * save action reads.
     */
    private ImageView imageView;
    /**
     * Null in single mode, and the save action uses that to tell the two modes apart.
     */
    String[] imageUrls;
    private ViewPager pager;
    private ImageManager imageLoader;
    private long itemId = 0;
    /**
     * IDs matching imageUrls one to one, taken from the "key2" extra; their presence is what
     * enables deleting.
     */
    private long[] itemIds;
    /**
     * Holds up to nine deleted IDs. readIntent fills every slot with -99, which marks a slot as
     * unused, and deleteCount points to the next free slot.
     */
    private long[] deletedIds = new long[9];
    /**
     * Becomes true on the first confirmed delete; only then is deletedIds put into the result
     * intent.
     */
    private boolean deleted;
    /**
     * Chooses between the compat finish and a plain finish with a zoom-out animation in exitPage.
     */
    private boolean transitionScene;//转场景
    /**
     * Stays null in single mode, and onClick relies on that null to choose the single-image delete
     * path.
     */
    List<View> pageViews;
    /**
     * The pager index captured when delete is tapped, kept so the dialog callback removes that
     * page even if the pager moves meanwhile.
     */
    int selectedIndex;
    ImagePagerAdapter pagerAdapter;
    int deleteCount = 0;
    /**
     * The ID of the image waiting for delete confirmation.
     */
    long deletedItemTag = 0;

    boolean fromAssets;//是否从asset目录加载

    private void initViews()
    {
        // The back button goes through onClick so that it builds the same result as the Back key.
        onCreateBack().setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.imageview);

        pager = (ViewPager) $(R.id.viewPager);
        if (ApiUtils.isLolinpop()) {
            pager.setTransitionName("pic");
        }
        // pageViews is still null here; showImages later gives the adapter the real list through
        // setViews.
        pagerAdapter = new ImagePagerAdapter(pageViews);

        //low version space hide
        if (!ApiUtils.isLolinpop()) {
            // The full-screen flags in onCreate are set only from Lollipop on, so on older systems
            // the include's top margin is cleared.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) $(R.id.include).getLayoutParams();
            p.topMargin = 0;
        }
    }


    /**
     * 加载图片,会按照屏幕宽度进行缩放
     */
    private void loadSingleImage(String url, final ImageView image) {

        // Remote images load asynchronously and are shrunk to screen width; the spinner is hidden
        // even if no bitmap comes back.
        if (url.startsWith("http")) {
            imageLoader.loadImage(url, 0, 0, new ImageManager.BitmapCallback() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {

                    findViewById(R.id.progressBar1).setVisibility(View.GONE);
                    if (bitmap != null) {
                        Bitmap scaled = scaleBitmap(bitmap, getScreenWidth(context));
                        image.setImageBitmap(scaled);
                    }

                }
            });
        } else {
            // Asset images are decoded at full size, and on an IOException the spinner stays
            // visible.
            if (fromAssets) {
                if (assetManager == null)
                    assetManager = this.getAssets();
                try {
                    InputStream in = assetManager.open(url);
                    Bitmap bm = BitmapFactory.decodeStream(in);
                    in.close();
                    image.setImageBitmap(bm);
                    findViewById(R.id.progressBar1).setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                // Local files are decoded down to screen width.
                Bitmap scaled = BitmapUtils.decodeFileToWidth(url, context, getScreenWidth(context));
                image.setImageBitmap(scaled);

                findViewById(R.id.progressBar1).setVisibility(View.GONE);
            }

        }

    }

    /**
     * Fetched lazily and shared by both the single and the multi image loaders.
     */
    AssetManager assetManager = null;

    /**
     * 显示多张图片，首尾各加一个空白页
     */
    private void showImages(String[] strings, int position)
    {

        // Hides the activity-level spinner, because each inflated page has its own.
        findViewById(R.id.progressBar1).setVisibility(View.GONE);

        //每次移动都会自动回到中央，特殊处理
        pageViews = new ArrayList<View>();
        // Leading blank page, so the first image sits at pager index 1.
        View first = new View(context);
        pageViews.add(first);
        for (int i = 0; i < strings.length; i++)
        {
            View inflate = LayoutInflater.from(context).inflate(R.layout.layout_touch_image, null);
            TouchImageView imageView = (TouchImageView) inflate.findViewById(R.id.imageview);

            // Only the page opened first carries the shared-element name, so the enter transition
            // lands on that image.
            if (i == position && ApiUtils.isLolinpop()) {
                imageView.setTransitionName("itemImage");
            }

            ProgressBar mProgressBar = (ProgressBar) inflate.findViewById(R.id.progressBar1);
            // Tags are set only when the ID array matches the URL count; otherwise pages have no
            // tag and deleting them records no new ID.
            if (itemIds != null && itemIds.length == strings.length) {
                inflate.setTag(itemIds[i]); //用于记录被删除的ID
            }
            if (strings[i].startsWith("http")) {
                GONE(mProgressBar);
                loadImage(strings[i], imageView, false, R.drawable.pic, mProgressBar);
            } else {
                if (fromAssets) {
                    if (assetManager == null)
                        assetManager = this.getAssets();
                    try {
                        InputStream in = assetManager.open(strings[i]);
                        Bitmap bm = BitmapFactory.decodeStream(in);
                        in.close();
                        imageView.setImageBitmap(bm);
                        GONE(mProgressBar);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                } else {
                    // Local files are decoded to a width of three quarters of the screen height;
                    // an OutOfMemoryError leaves that page's spinner showing and no image.
                    try {
                        // 大图可能导致 OutOfMemoryError
                        Bitmap scaled = BitmapUtils.decodeFileToWidth(strings[i], this,
                                (int) (getScreenHeight(context) * 0.75));
                        imageView.setImageBitmap(scaled);
                        GONE(mProgressBar);
                    } catch (OutOfMemoryError e) {

                        e.printStackTrace();
                    }
                }
            }
            pageViews.add(inflate);
        }
        //首尾各加一个空白页，滑到边缘时回弹
        View lastView = new View(context);
        pageViews.add(lastView);

        // Shows a 1-based count over the real images; for example, three URLs and position 0 give
        // five pages and the title "1/3".
        setTitle((position + 1) + "/" + (pageViews.size() - 2));
        pagerAdapter.setViews(pageViews);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // Landing on a blank edge page jumps back to the nearest real image.
                if (position == 0)
                {
                    pager.setCurrentItem(1);// 在这里选中是为了下次进入此页是显示的是第一页

                } else if (position == pageViews.size() - 1)
                {
                    pager.setCurrentItem(position - 1);

                } else
                {
                    // No +1 is needed because the leading blank page already makes the index
                    // 1-based.
                    setTitle((position) + "/" + (pageViews.size() - 2));
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        // 跳过首个空白页
        pager.setCurrentItem(position + 1);
    }

    private void readIntent()
    {
        // -99 marks every slot as empty before any delete happens.
        for (int i = 0; i < deletedIds.length; i++) {
            deletedIds[i] = -99;
        }
        imageLoader = ImageManager.getInstance(context);

        transitionScene = getIntent().getBooleanExtra("transiton_scene", false);
        fromAssets = getIntent().getBooleanExtra("fromAssets", false);
        Bundle extras = getIntent().getExtras();
        // A String array means multi mode; otherwise "key1" is read as a single String.
        Serializable imgsSer = extras.getSerializable("key1");
        // 多张图片
        if (imgsSer instanceof String[])
        {
            imageUrls = (String[]) imgsSer;
            //when have key2,so have a delete button
            Serializable serializable = extras.getSerializable("key2");
            // A long array under "key2" turns on the delete button and gives each page its ID.
            if (serializable != null && serializable instanceof long[]) {
                View reight1 = onCreateTitleRightBtn(R.id.title_btn_reight1, R.drawable.btn_delet_selector);
                reight1.setOnClickListener(this);
                itemIds = (long[]) serializable;
            }
            GONE(imageView);
            // A zero-based index into the URL array; it defaults to 0 when missing.
            int selectedIndex = extras.getInt("key3");
            showImages(imageUrls, selectedIndex);
        } else
        {
            showSingleImage(extras.getString("key1"));
        }
        // "key4" true adds a save button in either mode.
        boolean showSaveBtn = extras.getBoolean("key4");
        if (showSaveBtn) {
            View title_btn_reight2 = onCreateTitleRightTxt(R.id.title_btn_reight2, 0, R.string.save);
            title_btn_reight2.setOnClickListener(this);
        }
    }

    /**
     * 显示单张图片
     *
     * @param url
     */
    private void showSingleImage(String url) {

        // Makes the header transparent so the single image shows behind it.
        findViewById(R.id.include).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        //only delete
        itemId = getIntent().getExtras().getLong("key2");
        if (itemId > 0) {
            View reight1 = onCreateTitleRightBtn(R.id.title_btn_reight1, R.drawable.bt_trash);
            reight1.setOnClickListener(this);
        }

        if (!StringUtils.isEmpty(url)) {
            if (ApiUtils.isLolinpop()) {
                imageView.setTransitionName("itemImage");
            }
            // Stored so the save action can find this image's URL without imageUrls.
            imageView.setTag(url);
            loadSingleImage(url, imageView);
        } else {
            //图片地址为空
            showConfirmDialog(getString(R.string.pictureTypeDelete));
        }
    }

    /**
     * Both exit paths close the activity; they differ only in the transition used.
     */
    private void exitPage() {
        if (transitionScene) {
            IntentHelper.finishCompat(this);
        } else {
            finish();
            overridePendingTransition(R.anim.origin_activity, R.anim.zoom_exit);
        }
    }


    public Dialog showConfirmDialog(String type) {
        final Dialog dialog = DialogUtils.showAlert(this, type, new DialogUtils.DialogCallback() {

            @Override
            public void confirm() {
                // Confirming closes the viewer, since there is no image to show.
                finish();
            }

            @Override
            public void cancel() {

            }
        });

        // If the dialog is still showing after 1000 ms, it is dismissed and the activity finishes
        // on its own.
        pager.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    finish();
                }
            }
        }, 1000);

        return dialog;
    }

    /**
     * 缩放图片
     *
     * @param bitmap
     * @param screenWidth
     * @return
     */
    public Bitmap scaleBitmap(final Bitmap bitmap, final int screenWidth) {
        // Only bitmaps wider than the screen are scaled, keeping their aspect ratio; narrower ones
        // are returned unchanged. For example, 2160x3840 on a 1080-wide screen gives a factor of
        // 2.0 and a result of 1080x1920.
        int w = bitmap.getWidth();
        Bitmap temp = bitmap;
        if (w > screenWidth) {
            float scalePercent = w / Float.parseFloat(screenWidth + "");
            int height = (int) (bitmap.getHeight() / scalePercent);
            temp = Bitmap.createScaledBitmap(bitmap, screenWidth, height, true);
        }
        return temp;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.title_btn_reight1) {

            // The pager index, which includes the leading blank page.
            selectedIndex = pager.getCurrentItem();
            // Single mode has no page list, so itemId supplies the ID to delete.
            Object tag = pageViews == null ? (Object) itemId : pageViews.get(selectedIndex).getTag();//save delete index
            if (tag != null)
                deletedItemTag = (long) tag;
            final String delete = getString(R.string.delete);
            String confirmDelete = getString(R.string.AreYouconfirmDeleteThisPicture);
            DialogUtils.showInfoDialog(context, confirmDelete, delete, new DialogUtils.DialogCallback() {

                @Override
                public void confirm() {
                    deleted = true;
                    // Single mode records the one ID and closes at once with the result.
                    if (pageViews == null) {
                        deletedIds[deleteCount] = deletedItemTag;
                        deleteCount += 1;
                        Intent intent = new Intent();
                        intent.putExtra("key1", deletedIds);
                        setResult(100, intent);
                        IntentHelper.finishCompat(ImageActivity.this);
                        return;
                    }
                    // Removing at selectedIndex from the pages and at selectedIndex - 1 from the
                    // URLs keeps both lists aligned. For example, deleting B from [blank, A, B, C,
                    // blank] at index 2 leaves [blank, A, C, blank] and URLs [A, C], then moves to
                    // index 1 with the title "1/2".
                    pageViews.remove(selectedIndex);
                    List<String> urls = new ArrayList<String>(Arrays.asList(imageUrls));
                    urls.remove(selectedIndex - 1);
                    imageUrls = urls.toArray(new String[urls.size()]);
                    pagerAdapter.notifyDataSetChanged();
                    // Steps back one page unless that would land on the leading blank page.
                    if (selectedIndex > 1)
                        selectedIndex = selectedIndex - 1;
                    pager.setCurrentItem(selectedIndex);
                    setTitle(selectedIndex + "/" + (pageViews.size() - 2));
                    deletedIds[deleteCount] = deletedItemTag;//保存删除的id
                    deleteCount += 1;
                    // Two pages left means only the blank edge pages remain, so the viewer closes
                    // and returns the deleted IDs.
                    if (pageViews.size() <= 2) {
                        Intent intent = new Intent();
                        if (deleted)
                            intent.putExtra("key1", deletedIds);
                        setResult(100, intent);
                        IntentHelper.finishCompat(ImageActivity.this);
                    }
                }

                @Override
                public void cancel() {
                }
            });

        } else if (v.getId() == R.id.title_back) {
            // Leaving by the title bar returns code 100 in every case, with the IDs attached only
            // if something was deleted.
            Intent intent = new Intent();
            if (deleted)
                intent.putExtra("key1", deletedIds);
            setResult(100, intent);
            exitPage();
        } else if (v.getId() == R.id.title_btn_reight2) {
            //保存图片
            String url;
            if (this.imageUrls == null) {
                url = (String) imageView.getTag();//现在图片的name
            } else {
                // The minus one skips the leading blank page.
                url = imageUrls[pager.getCurrentItem() - 1];

            }
            // Saving works only from the image loader's cache; a URL not found there saves nothing
            // and shows no message.
            byte[] imageData = imageLoader.getRequestQueue().getCache().get(url) == null
                    ? null : imageLoader.getRequestQueue().getCache().get(url).data;
            if (imageData != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A first pass reads only the dimensions so the sample size can be chosen before
                // the full decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
                int w = options.outWidth;

                if (w > getScreenWidth(context)) {
                    // The ratio is truncated to an int; for example, 3000 px on a 1080 px screen
                    // gives 2.77, so inSampleSize becomes 2.
                    options.inSampleSize = (int) (w / Float.parseFloat(getScreenWidth(context) + ""));
                } else {
                    options.inSampleSize = 1;
                }

                // The second pass decodes the actual pixels.
                options.inJustDecodeBounds = false;

                Bitmap decodeByteArray = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
                if (decodeByteArray != null) {
                    // Saving needs mounted external storage; otherwise only a toast is shown.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                        // Images are written to the DCIM folder at the storage root, and the
                        // folder is created if it is missing.
                        String save = Environment.getExternalStorageDirectory().getPath()
                                + "/DCIM/";
                        File file = new File(save);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // The name is taken from the URL. Whether the save completes and the
                        // file exists afterwards decides which message is shown.
                        String s = save + StorageUtils.getFileName(url);
                        file = new File(s);
                        showProgressDialog("正在保存到本地...");
                        boolean saved = false;
                        try {
                            BitmapUtils.saveBitmapAsJpeg(s, decodeByteArray, 100);
                            saved = true;
                        } catch (IOException e) {
                            e.printStackTrace();

                            showToast("抱歉,保存失败");
                        } finally {
                            // The success toast needs both a completed write and an existing file;
                            // an IOException has already shown its own failure toast.
                            if (saved && file.exists()) {
                                Toaster.showToast(context, Gravity.CENTER,
                                        "图片已保存至" + save + "文件夹", Toast.LENGTH_LONG);
                            } else if (saved) {
                                showToast("抱歉,保存失败");
                            }

                            // The decoded copy exists only for writing, so it is recycled whether
                            // or not the save worked.
                            decodeByteArray.recycle();
                        }
                        dismissProgressDialog();
                    } else {
                        showToast("存储空间不可用,保存失败");
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // From Lollipop on, the layout extends under a transparent status bar so the image can
        // fill the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_image);
        // Views must exist before readIntent, which fills the pager and hides or loads the single
        // image view.
        initViews();
        readIntent();

    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event)
    {
        switch (keyCode) {
            // The hardware Back key returns the same result as the title-bar back button and
            // consumes the event.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                if (deleted)
                    intent.putExtra("key1", deletedIds);
                setResult(100, intent);
                exitPage();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
