/*
 * A horizontal image grid that lists chosen or preset images next to an add tile (id -1), uploads
 * each newly picked image and records the returned URLs. Tapping the add tile opens PhotoPicker,
 * and the host must pass the result to onActivityResult, which compresses files over 50 KB and
 * calls upLoad. upLoad shows the item at once and starts the upload. dataLoadDone then stores the
 * URL under the running id or drops the item, and tells the UpLoadStateListener. imgItems (the
 * adapter's data) and imgUrls share the same ids, and isSetUploadPositionisFirst puts the add tile
 * first, with new images then going to the opposite end.
 */
package com.dalroro.basics.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.entity.MediaBean;
import com.dalroro.android.common.entity.Size;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.PhotoPicker;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.StorageUtils;
import com.dalroro.android.common.utils.Toaster;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.widget.MaxGridView;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AttachmentsBean;
import com.dalroro.healthy.bean.ImgItem;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.ImageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadImageGridView extends MaxGridView implements ALDBaseHttpClient.DataLoadStateListener {

    /**
     * Kept from the constructor; the same object is also cast to Activity, so the view must be
     * inflated with an Activity context.
     */
    private Context context;
    private MaxGridView imgGrid;
    /**
     * Backing list shared by reference with mGridAdpater, so every change here must be followed by
     * notifyDataSetChanged.
     */
    protected List<ImgItem> imgItems;
    /**
     * Keyed by the same id as the matching ImgItem; holds the server URL after an upload, or the
     * given path for images from setImage.
     */
    protected SparseArray<String> imgUrls;//图片网络地址
    protected GridAdpater mGridAdpater;
    private Activity activity;
    private IndexHttpClient httpClient;
    private int maxPhoto = 9;//最多上传9张图片
    /**
     * Cleared when the add tile is removed or preset images exceed maxPhoto, and set again when a
     * delete restores the tile.
     */
    private boolean hasUpload = true;
    /**
     * Running id counter that only grows on add; each new image takes ids + 1.
     */
    protected int ids = 0;
    /**
     * True by default, which shows each image's delete button; setHideDelete sets it false to hide
     * them.
     */
    private boolean hideDelete = true;
    /**
     * When true the add tile sits at index 0 and new images are appended at the end; otherwise the
     * add tile is last and new images go to index 0.
     */
    private boolean isSetUploadPositionisFirst;
    private UpLoadStateListener upLoadState;

    public UploadImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor preview, where the context is not an Activity and no HTTP
        // client is wanted.
        if (!isInEditMode()) {
            activity = (Activity) context;
            this.context = context;
            httpClient = new IndexHttpClient(context, this);
            initImageGrid();
        }
    }

    private void initImageGrid() {
        imgGrid = this;
        imgItems = new ArrayList<>();
        // The grid starts with only the add tile.
        imgItems.add(new ImgItem(-1, ""));
        imgUrls = new SparseArray<>();
        mGridAdpater = new GridAdpater(context, imgItems);
        imgGrid.setAdapter(mGridAdpater);
        imgGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int possion, long arg3) {
                ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();
                ImgItem item = (ImgItem) listAdapter.getItem(possion);
                if (item.id == -1) {
                    // Count minus one leaves out the add tile: with maxPhoto 9 and 10 entries, 9
                    // >= 9 shows the limit toast instead of the picker.
                    if (getAdapter().getCount() - 1 >= maxPhoto)
                        Toaster.showToast(activity, Gravity.CENTER, "当前最多只能上传" + maxPhoto + "张图片", -1);
                    else
                        PhotoPicker.showPhotoChooser((Activity) context);
                } else {
                    int length = imgItems.size();
                    String[] paths = new String[length];
                    long[] ids = new long[length];
                    // The add tile, first or last, is skipped: its slot is left null, and newChange drops it.
                    int first = imgItems.get(0).id == -1 ? 1 : 0;
                    int end = imgItems.get(length - 1).id == -1 ? length - 1 : length;
                    // Example: items [add, 5, 6] give first 1 and end 3, so paths become [null,
                    // p5, p6] and ids [0, 5, 6].
                    for (int i = first; i < end; i++) {
                        paths[i] = imgItems.get(i).imgPath;
                        // An empty path becomes "", which newChange then removes from the array
                        // sent on.
                        if (StringUtils.isEmpty(paths[i]))
                            paths[i] = "";
                        ids[i] = imgItems.get(i).id;

                    }
                    final ImageView imageView = (ImageView) view.findViewById(R.id.imgItem);
                    // The transition name must match the one passed to openClassTransition for the
                    // shared-element animation.
                    if (ApiUtils.isLolinpop()) {
                        imageView.setTransitionName("itemImage");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("key1", newChange(paths));
                    // Shifts the clicked position down by one when the add tile comes first, so it
                    // indexes the list without the add tile.
                    possion = possion - first;
                    bundle.putInt("key3", possion);
                    // Continuing the example, the id array sent is [5, 6] and a tap on position 2
                    // sends index 1.
                    bundle.putLongArray("key2", Arrays.copyOfRange(ids, first, end));
                    // ImageActivity's answer arrives in onActivityResult with result code 100,
                    // carrying the ids to delete.
                    IntentHelper.openClassTransition(context, ImageActivity.class, imageView, "itemImage", bundle, 100);
                }
            }
        });

    }

    @Override
    public void dataLoadDone(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta ResponseMeta, int requestTag, ALDResult result) {
        // setUpLoadState must be called before any upload; the listener is used without a null
        // check.
        // Any tag other than 1 is treated as a failed upload: the newest image is dropped and the id
        // counter is rolled back by one.
        if (requestTag == 1) {
            // Stored under the current counter, which is the id of the item added by the latest
            // upLoad call.
            String url = ((AttachmentsBean) result.getObj()).url;
            imgUrls.put(ids, url);
            Toaster.showToast(context, Gravity.CENTER, activity.getResources().getString(R.string.uploadAvatarSuccess), -1);

        } else {
            // Removes the item at the end where upLoad put it: last when the add tile is first,
            // otherwise index 0.
            imgItems.remove(isSetUploadPositionisFirst ? imgItems.size() - 1 : 0);
            ids--;
            mGridAdpater.notifyDataSetChanged();
            Toaster.showToast(context, Gravity.CENTER, activity.getResources().getString(R.string.pictureUploadFailed), -1);
        }
        // 结果记下后再通知宿主，宿主按 getImgList 的张数调整宽度
        upLoadState.OnComplete();

    }

    public List<AttachmentsBean> getImgList() {
        List<AttachmentsBean> mList = new ArrayList<>();
        // One bean per uploaded URL, in upload order (keys ascend).
        for (int i = 0; i < imgUrls.size(); i++) {
            AttachmentsBean bean = new AttachmentsBean();
            bean.type = 1;
            bean.url = imgUrls.valueAt(i);
            mList.add(bean);
        }
        return mList;
    }


    public int getMaxPhoto() {
        return maxPhoto;
    }

    /**
     * Keeps only non-empty entries, in order. ["", "a", "b"] becomes ["a",
     * "b"]. If every entry is empty, the result is a single empty string.
     */
    protected String[] newChange(String[] strings) {
        List<String> list = new ArrayList<>();
        for (String str : strings) {
            if (!TextUtils.isEmpty(str))
                list.add(str);
        }
        if (list.isEmpty())
            list.add("");

        return list.toArray(new String[list.size()]);
    }

    @Override
    public void requestNeedLogin(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta ResponseMeta, int requestTag) {

    }

    @Override
    public boolean dataStartLoad(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta ResponseMeta) {
        // Lets the host show progress before the request runs.
        upLoadState.OnStart();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Deletions chosen in ImageActivity: each returned id removes its tile and its URL.
        if (resultCode == 100) {
            long[] ids = data.getLongArrayExtra("key1");
            if (ids != null) {
                // Walks backwards so removing index j does not shift entries not yet checked.
                for (int j = imgItems.size() - 1; j >= 0; j--) {
                    for (int i = 0; i < ids.length; i++) {
                        if (imgItems.get(j).id == ids[i]) {
                            imgItems.remove(j);

                            imgUrls.remove((int) ids[i]);
                            break;
                        }
                    }
                }
                mGridAdpater.notifyDataSetChanged();
            }

        } else if (requestCode == 4099
                || requestCode == 4098) {
            String imgPath = PhotoPicker.onActivityResult(activity, requestCode,
                    data);
            if (!StringUtils.isEmpty(imgPath)) {
                // The size is divided by 1024, so a file reported as 80,000 gives about 78.1 and
                // is compressed before upload.
                float fileSize = StorageUtils.getFileSize(imgPath) / 1024f;
                if (fileSize > 50) {
                    imgPath = BitmapUtils.compressImage(imgPath, "", 1);
                }
                upLoad(imgPath);
            }
        }
    }

    /**
     * Removes the add tile so no more images can be picked.
     */
    public void removeUpload() {
        this.hasUpload = false;
        for (ImgItem item : imgItems) {
            if (-1 == item.id) {
                // The break is needed: going on with the for-each after remove would throw
                // ConcurrentModificationException.
                imgItems.remove(item);
                break;
            }
        }
        mGridAdpater.notifyDataSetChanged();

    }

    public void setHideDelete() {
        hideDelete = false;

    }

    /**
     * Loads existing images: each path gets a fresh id and goes into imgUrls as well, so
     * getImgList returns it with later uploads.
     */
    public void setImage(List<String> updates) {
        for (ImgItem item : imgItems) {
            if (-1 == item.id) {
                imgItems.remove(item);
                break;
            }
        }
        for (String path : updates) {
            ids++;
            ImgItem item = new ImgItem(ids, path);
            imgItems.add(item);
            imgUrls.put(ids, path);
        }
        // The add tile is put back only while the list has at most maxPhoto entries; with maxPhoto
        // 9 and 9 paths it is added, giving 10 tiles.
        if (imgItems.size() <= maxPhoto) {
            if (isSetUploadPositionisFirst)
                imgItems.add(0, new ImgItem(-1, ""));
            else
                imgItems.add(new ImgItem(-1, ""));

        } else {
            hasUpload = false;
        }
        mGridAdpater.notifyDataSetChanged();


    }

    public void setMaxPhoto(int maxPhoto) {
        this.maxPhoto = maxPhoto;
    }

    public void setUpLoadState(UpLoadStateListener upLoadState) {
        this.upLoadState = upLoadState;

    }

    /**
     * Moves the add tile to the front and switches where later uploads and removals happen.
     */
    public void setUploadPositionisFirst() {
        isSetUploadPositionisFirst = true;

        for (ImgItem item : imgItems) {
            if (-1 == item.id) {
                imgItems.remove(item);
                break;
            }
        }
        imgItems.add(0, new ImgItem(-1, ""));
        mGridAdpater.notifyDataSetChanged();

    }

    public void upLoad(String imgPath) {
        // The item is shown before the request finishes; dataLoadDone removes it again if the
        // upload fails.
        ids++;
        ImgItem item = new ImgItem(ids, imgPath);
        if (isSetUploadPositionisFirst)
            imgItems.add(item);
        else
            imgItems.add(0, item);
        mGridAdpater.notifyDataSetChanged();

        MediaBean bean = new MediaBean();
        // The extension is matched as a substring of "image/jpg", or as "jpeg"; anything that does
        // not match is sent as png.
        if ("image/jpg".contains(StorageUtils.getFileExtension(imgPath))
                || "jpeg".equalsIgnoreCase(StorageUtils.getFileExtension(imgPath))) {
            bean.contentType = "image/jpg";
            bean.extension = "jpg";
        } else {
            bean.contentType = "image/png";
            bean.extension = "png";
        }
        // If no size is found, width and height keep their default values.
        Size size = BitmapUtils.getImageSize(imgPath);
        if (null != size) {
            bean.width = size.width;
            bean.height = size.height;
        }
        bean.filePath = imgPath;
        bean.type = "image";
        httpClient.uploadByte(bean, 0, 0);
    }

    /**
     * Draws one cell per ImgItem: the add tile shows the add drawable with no delete button, and
     * other cells show their image plus an optional delete button.
     */
    class GridAdpater extends BaseListAdapter<ImgItem> {


        public GridAdpater(Context context, List<ImgItem> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so every branch below sets the views again instead of trusting
            // the old state.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.activity_send_help_adapter,
                        parent, false);
            }
            ImageView imageView = (ImageView) ViewFinder.findViewCached(convertView,
                    R.id.imgItem);
            final ImageView btnDel = (ImageView) ViewFinder.findViewCached(
                    convertView, R.id.btnDel);
            final ImgItem item = getItem(position);
            if (item.id == -1) {
                btnDel.setVisibility(View.GONE);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.btn_add_complaint_selector);
                imageView.setImageDrawable(drawable);
            } else {
                if (hideDelete)
                    btnDel.setVisibility(View.VISIBLE);
                else
                    btnDel.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(item.imgPath)) {
                    // Remote URLs go through loadImage; local files are decoded to half the screen
                    // width to keep memory low.
                    if (item.imgPath.startsWith("http://") || item.imgPath.startsWith("https://"))
                        loadImage(item.imgPath, imageView, 0);
                    else {
                        try {
                            Bitmap bitmap = BitmapUtils.decodeFileToWidth(item.imgPath, UploadImageGridView.this.context, BitmapUtils.getScreenWidth(UploadImageGridView.this.context) / 2);
                            imageView.setImageBitmap(bitmap);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
            // Deleting drops the id from imgUrls and the item from the list, then brings back the
            // add tile if none is present.
            btnDel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgUrls.remove(item.id);
                    imgItems.remove(item);
                    boolean isUploadExist = false;
                    for (ImgItem item : imgItems) {
                        if (-1 == item.id) {
                            isUploadExist = true;
                            break;
                        }
                    }
                    if (!isUploadExist) {
                        if (!isSetUploadPositionisFirst)
                            imgItems.add(new ImgItem(-1, ""));
                        else
                            imgItems.add(0, new ImgItem(-1, ""));
                        hasUpload = true;

                    }
                    // One column per entry plus two, each 7 × padding10 wide: with 3 entries and
                    // padding10 of 20 px that is 5 columns and a width of 700 px.
                    setNumColumns(imgItems.size() + 2);
                    int imgWidth = (7 * UploadImageGridView.this.getResources().getDimensionPixelOffset(R.dimen.padding10));
                    getLayoutParams().width = imgWidth * (imgItems.size() + 2);
                    GridAdpater.this.notifyDataSetChanged();

                }
            });
            return convertView;
        }
    }

    /**
     * OnStart runs when a request begins, and OnComplete runs after each upload result has been
     * recorded.
     */
    public interface UpLoadStateListener {
        public void OnStart();

        public void OnComplete();
    }
}
