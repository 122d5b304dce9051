/*
 * Reads image and thumbnail rows from the MediaStore external image tables and groups them into
 * albums for the photo picker. load runs loadThumbmails first so that loadAblum can attach a
 * thumbnail path to each photo by its image id, and it stores the bucket map in ablumList.
 * getAblum returns those albums with a recent-photos album at index 0, built by getLatestImage
 * from up to Max_count paths through loadPhoto and kept in latestAlbum. Callers share one instance
 * from getHelper, which swaps in the caller's context and resolver on every call, so queries use
 * whichever context asked last.
 */
package com.dalroro.healthy.utils.photopicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AblumBean;
import com.dalroro.healthy.bean.PhotoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 读取手机相册信息辅助类
 */
public class AblumHelper {
    /**
     * Single shared instance, created lazily by getHelper and never cleared.
     */
    private static AblumHelper instance;
    private Context mContext;
    private ContentResolver mContentResolver;
    /**
     * Upper bound on the paths getLatestImagePaths collects, so the recent-photos album holds at
     * most 50 photos.
     */
    private static final int Max_count = 50;
    private String tag = getClass().getSimpleName();
    /**
     * Albums keyed by bucket id; load replaces the whole map, and it becomes null if the image
     * query returns no cursor.
     */
    private HashMap<String, AblumBean> ablumList = new HashMap<String, AblumBean>();
    /**
     * Recent-photos album, cached by the first getLatestImage call that finds paths; getAblum
     * reuses it instead of querying again.
     */
    private AblumBean latestAlbum;
    /**
     * load reloads whenever its forceReload argument is true or this flag is false.
     */
    boolean load = false;

    /**
     * The encoded path is the value matched against the DATA column; for a Uri built by Uri.parse
     * from a file path, as getLatestImage does, this returns that path text.
     */
    private String getAbsoluteImagePath(Uri uri) {
        return uri.getEncodedPath();
    }

    /**
     * Returns the shared instance after pointing it at the given context and its ContentResolver,
     * so a helper obtained earlier also sees the new context.
     */
    public static AblumHelper getHelper(Context context) {
        if (instance == null) {
            synchronized (AblumHelper.class) {
                instance = new AblumHelper();
            }
        }
        // Assigned on every call, not only at creation, so queries run with the most recent
        // caller's context.
        instance.mContext = context;
        instance.mContentResolver = context.getContentResolver();

        return instance;
    }

    private AblumHelper() {

    }

    /**
     * 获取最近拍摄的图片
     */
    private ArrayList<String> getLatestImagePaths() {
        // Stays null when the query yields no cursor or no rows, which getLatestImage treats as
        // having no recent photos.
        ArrayList<String> result = null;
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // Walks from the last row toward the first, so paths come in reverse provider order;
            // it stops after Max_count paths or at the first row, e.g. 120 rows give rows 120 down
            // to 71.
            if (cursor.moveToLast()) {
                result = new ArrayList();
                while (true) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    result.add(path);
                    if (result.size() >= Max_count || !cursor.moveToPrevious()) {
                        break;
                    }
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * 加载相册信息
     */
    private HashMap<String, AblumBean> loadAblum(HashMap<String, String> imageThumbPaths) {
        // Returns null only when the query yields no cursor; an empty table gives an empty map.
        String id = "";
        HashMap<String, AblumBean> result = null;
        HashMap<String, AblumBean> loadingList = new HashMap<String, AblumBean>();
        //数据id
        String _id = MediaStore.Audio.Media._ID;
        //相册id
        String bucketId = MediaStore.Images.ImageColumns.BUCKET_ID;
        //谷歌相册id
        String picasa_id = MediaStore.Images.ImageColumns.PICASA_ID;
        //数据路径
        String _data = MediaStore.Images.Media.DATA;
        //显示名称
        String _display_name = MediaStore.Images.Media.DISPLAY_NAME;
        //标题
        String title = MediaStore.Images.ImageColumns.TITLE;
        //大小
        String _size = MediaStore.Images.Media.SIZE;
        //相册名称
        String bucket_display_name = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;

        // Only id, path, bucket id and bucket name feed the beans; the other columns are read just
        // for the log line.
        String[] proj = {_id, bucketId, picasa_id, _data, _display_name, title, _size, bucket_display_name};

        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = mContentResolver.query(imageUri, proj, null, null, null);

        if (cursor != null) {
            AblumBean ablumBean = null;
            String name = "";
            String path = "";
            String photoTitle = "";
            String ablumId = "";
            String picasaId = "";
            String ablumName = "";
            String size = "";
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getString(cursor.getColumnIndexOrThrow(_id));
                    path = cursor.getString(cursor.getColumnIndexOrThrow(_data));
                    name = cursor.getString(cursor.getColumnIndexOrThrow(_display_name));
                    photoTitle = cursor.getString(cursor.getColumnIndexOrThrow(title));
                    size = cursor.getString(cursor.getColumnIndexOrThrow(_size));
                    ablumName = cursor.getString(cursor.getColumnIndexOrThrow(bucket_display_name));
                    ablumId = cursor.getString(cursor.getColumnIndexOrThrow(bucketId));
                    picasaId = cursor.getString(cursor.getColumnIndexOrThrow(picasa_id));

                    Log.d(tag, "" + id + ", ablumId: " + ablumId + ", picasaId: " + picasaId + " name:" + name + " path:" + path + " title: " + photoTitle + " size: " + size
                            + " ablum: " + ablumName);
                    // Groups rows by bucket id: the first row of a bucket creates its AblumBean
                    // and sets the album name, and later rows only add photos and raise count, so
                    // count equals the size of photoList.
                    ablumBean = loadingList.get(ablumId);
                    if (ablumBean == null) {
                        ablumBean = new AblumBean();
                        loadingList.put(ablumId, ablumBean);
                        ablumBean.photoList = new ArrayList<PhotoBean>();
                        ablumBean.ablumName = ablumName;

                    }
                    ablumBean.count += 1;
                    PhotoBean photoBean = new PhotoBean();
                    photoBean.id = id;
                    photoBean.imagePath = path;
                    // Null when no thumbnail row has this image id; the key is the _ID text,
                    // matching the string keys loadThumbmails builds.
                    photoBean.thumbnailPath = imageThumbPaths.get(id);
                    ablumBean.photoList.add(photoBean);

                } while (cursor.moveToNext());

            }
            cursor.close();

            result = loadingList;
        }

        return result;
    }

    /**
     * 加载缩略图信息
     */
    private HashMap<String, String> loadThumbmails() {
        // Maps image id text to thumbnail file path; if two thumbnail rows share an image id, the
        // later row wins.
        HashMap<String, String> result = new HashMap<String, String>();
        //数据id
        String _id = MediaStore.Audio.Media._ID;
        //图片ID
        String image_id = MediaStore.Images.Thumbnails.IMAGE_ID;
        //数据路径
        String _data = MediaStore.Images.Media.DATA;

        String[] proj = {_id, image_id, _data};

        Uri imageUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

        Cursor cursor = mContentResolver.query(imageUri, proj, null, null, null);

        if (cursor != null) {
            String path = "";
            if (cursor.moveToFirst()) {
                do {
                    int imageId = cursor.getInt(cursor.getColumnIndex(image_id));
                    path = cursor.getString(cursor.getColumnIndex(_data));
                    // The int id is stored as decimal text so the keys match the _ID strings that
                    // loadAblum looks up.
                    result.put(imageId + "", path);
                } while (cursor.moveToNext());

            }
            cursor.close();
        }

        return result;
    }

    /**
     * 加载缩略图信息
     *
     * @param uri 要获取缩略图的图片路径
     * @return 缩略图文件路径
     */
    private String loadThumbmail(Uri uri) {
        // Returns null when the path has no image row or that image has no thumbnail row.
        String result = null;
        //数据id
        String _id = MediaStore.Audio.Media._ID;
        //图片ID
        String image_id = MediaStore.Images.Thumbnails.IMAGE_ID;
        //数据路径
        String _data = MediaStore.Images.Media.DATA;

        String[] proj = {_id, image_id, _data};
        String imageRowId = null;
        // First resolves the image row id by an exact DATA match on the Uri path; only the first
        // matching row is used.
        Cursor imageCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{_id},
                _data + "=?", new String[]{getAbsoluteImagePath(uri)}, null);
        if (imageCursor != null) {
            if (imageCursor.moveToFirst()) {
                imageRowId = imageCursor.getString(imageCursor.getColumnIndexOrThrow(_id));
            }
            imageCursor.close();
        }
        if (imageRowId == null) {
            return result;
        }
        // A second query finds the thumbnail row for that id; if several exist, the first returned
        // path is taken.
        String selection = image_id + "=?";
        String[] selectionArgs = {imageRowId};
        Uri imageUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

        Cursor cursor = mContentResolver.query(imageUri, proj, selection, selectionArgs, null);

        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(_data));
        }
        cursor.close();

        return result;
    }


    /**
     * 加载图片信息
     */
    public void load(boolean forceReload) {
        // Reloads when forceReload is true or the load flag is false.
        forceReload = forceReload || !load ? true : false;
        if (forceReload) {
            long startTime = System.currentTimeMillis();
            // Thumbnails must be loaded first because loadAblum fills each photo's thumbnail path
            // from this map as it builds it.
            HashMap<String, String> imageThumbPaths = loadThumbmails();
            // Replaces the album map entirely; latestAlbum is not rebuilt here.
            ablumList = loadAblum(imageThumbPaths);
            long useTime = System.currentTimeMillis() - startTime;
            Log.d(tag, "加载相册信息花费时间：" + useTime + "ms");
        }
    }


    public AblumBean reset(AblumBean latest) {
        // Clears the selection flags of a cached album so a reused recent album opens with nothing
        // selected; returns the same object, and null passes through unchanged.
        if (latest != null && !StringUtils.isEmpty(latest.photoList)) {
            for (PhotoBean photo : latest.photoList) {
                if (photo.isSelected) {
                    photo.isSelected = false;
                }
            }
        }
        return latest;
    }

    /**
     * 获取相册信息
     */
    public List<AblumBean> getAblum(boolean forceReload) {
        // Loads only when forced or when no albums are held yet, so a repeated call with false
        // reuses the cached map.
        if (forceReload || (ablumList == null || ablumList.size() <= 0)) {
            load(forceReload);
        }
        List<AblumBean> result = new ArrayList<AblumBean>();

        if (ablumList != null) {
            // Album order follows HashMap iteration, not the order in which buckets appeared in
            // the query.
            for (String key : ablumList.keySet()) {
                result.add(ablumList.get(key));
            }
            // The recent album goes first when present; once cached it is reused with selections
            // cleared rather than queried again, so images added later do not appear in it.
            if (latestAlbum != null) {
                result.add(0, reset(latestAlbum));
            } else if (getLatestImage() != null && !StringUtils.isEmpty(latestAlbum.photoList)) {
                // getLatestImage() stores its result in latestAlbum
                result.add(0, latestAlbum);
            }
        }

        return result;
    }

    /**
     * 加载图片信息
     */
    public PhotoBean loadPhoto(Uri uri) {
        // Two image queries plus at most one thumbnail query per call. getLatestImage calls this
        // for each of up to 50 paths.
        String thumbPath = loadThumbmail(uri);

        // After the query, a PhotoBean is always built: a path with no image row still yields one
        // carrying only the Uri path and any thumbnail path, with id left unset.
        PhotoBean result = null;
        //数据id
        String _id = MediaStore.Audio.Media._ID;
        //相册id
        String bucketId = MediaStore.Images.ImageColumns.BUCKET_ID;
        //谷歌相册id
        String picasa_id = MediaStore.Images.ImageColumns.PICASA_ID;
        //数据路径
        String _data = MediaStore.Images.Media.DATA;
        //显示名称
        String _display_name = MediaStore.Images.Media.DISPLAY_NAME;
        //标题
        String title = MediaStore.Images.ImageColumns.TITLE;
        //大小
        String _size = MediaStore.Images.Media.SIZE;
        //相册名称
        String bucket_display_name = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;

        String[] proj = {_id, bucketId, picasa_id, _data, _display_name, title, _size, bucket_display_name};

        String selection = _data + "=?";
        String[] selectionArgs = {getAbsoluteImagePath(uri)};
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Matches the DATA column exactly against the Uri path; only the first row is read.
        Cursor cursor = mContentResolver.query(imageUri, proj, selection, selectionArgs, null);

        String id = "";
        String name = "";
        String path = "";
        String ablumId = "";
        String picasaId = "";
        String ablumName = "";
        String size = "";
        if (cursor.moveToFirst()) {
            id = cursor.getString(cursor.getColumnIndexOrThrow(_id));
            path = cursor.getString(cursor.getColumnIndexOrThrow(_data));
            name = cursor.getString(cursor.getColumnIndexOrThrow(_display_name));
            // The column index is computed from the column name before the assignment, after which
            // the title variable holds the row's title value for logging.
            title = cursor.getString(cursor.getColumnIndexOrThrow(title));
            size = cursor.getString(cursor.getColumnIndexOrThrow(_size));
            ablumName = cursor.getString(cursor.getColumnIndexOrThrow(bucket_display_name));
            ablumId = cursor.getString(cursor.getColumnIndexOrThrow(bucketId));
            picasaId = cursor.getString(cursor.getColumnIndexOrThrow(picasa_id));

            Log.d(tag, "" + id + ", ablumId: " + ablumId + ", picasaId: " + picasaId + " name:" + name + " path:" + path + " title: " + title + " size: " + size
                    + " ablum: " + ablumName);

            result = new PhotoBean();
            result.id = id;
            result.imagePath = path;
            result.thumbnailPath = thumbPath;

            cursor.close();
        } else {
            cursor.close();
            result = new PhotoBean();
            result.thumbnailPath = thumbPath;
            result.imagePath = uri.getEncodedPath();
        }

        return result;
    }

    public AblumBean getLatestImage() {
        // Returns null and leaves latestAlbum untouched when there are no paths.
        AblumBean result = null;
        List<String> paths = getLatestImagePaths();
        PhotoBean photo = null;
        if (paths == null || paths.isEmpty()) {

        } else {
            result = new AblumBean();
            List<PhotoBean> phpotList = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                // Each path becomes a Uri via Uri.parse so loadPhoto can match its encoded path
                // back against DATA.
                photo = loadPhoto(Uri.parse(paths.get(i)));
                if (photo != null) {
                    phpotList.add(photo);
                }
            }
            // The album title comes from the latest_photo string resource, which is why this
            // method needs mContext.
            result.ablumName = mContext.getString(R.string.latest_photo);
            result.photoList = phpotList;
            // count is set from the list size, e.g. 50 paths give a count of 50.
            result.count = phpotList.size();
            // getAblum relies on this caching when it reads latestAlbum.photoList right after
            // calling this method.
            latestAlbum = result;
        }
        return result;
    }

}
