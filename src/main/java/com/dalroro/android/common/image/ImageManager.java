/*
 * Loads bitmaps from HTTP addresses or local files for display, behind one shared instance. Each
 * network load first looks in Volley's disk cache under the plain address; on a hit it checks an
 * in-memory LRU cache under a key that adds the target size, and on a miss there decodes the disk
 * bytes to the target width on a background task. Without a disk entry the image comes from the
 * network through Volley and is put into the memory cache afterwards. Views are tagged with the
 * address they should show, and a late result is drawn only if the tag still matches.
 */
package com.dalroro.android.common.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalroro.android.common.ResourceIds;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.Executors;

public class ImageManager {

    /**
     * Volley queue whose disk cache is also read directly, keyed by the plain address.
     */
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * Static, so a newly built instance replaces it; it is also handed to Volley's ImageLoader,
     * which stores its own bitmaps in it.
     */
    private static BitmapLruCache imageCache;
    /**
     * Application context, so the long-lived singleton holds no Activity.
     */
    private Context appContext;
    //单例
    private static ImageManager instance;

    /**
     * Only the first caller's context is used; later contexts are ignored. Synchronized so two
     * threads cannot each build an instance.
     */
    public static synchronized ImageManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageManager(context);
        }
        return instance;
    }

    private ImageManager() {
        requestQueue = Volley.newRequestQueue(appContext);
        imageCache = new BitmapLruCache();
        imageLoader = new ImageLoader(requestQueue, imageCache);
    }

    private ImageManager(Context context) {
        appContext = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(appContext);
        imageCache = new BitmapLruCache();
        imageLoader = new ImageLoader(requestQueue, imageCache);
    }

    /**
     * 缓存图片
     */
    private class BitmapLruCache implements ImageLoader.ImageCache {
        private LruCache<String, Bitmap> lruCache;
        public BitmapLruCache() {
            // The budget is one eighth of the heap limit in bytes, matching sizeOf, which counts
            // bytes: with a 64 MB limit the cache holds 8,388,608 bytes, and a 1080 by 1920
            // ARGB_8888 bitmap (4,320 bytes per row) takes 8,294,400 of them, leaving room for
            // little else. The cast applies to maxMemory before dividing.
            int cacheSize = ((int) Runtime.getRuntime().maxMemory() / 8);
            this.lruCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return sizeOfBitmap(key, bitmap);
                }
                protected int sizeOfBitmap(String key, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            return lruCache.get(url);
        }

        @Override
        public void putBitmap(String key, Bitmap bitmap) {
            this.lruCache.put(key, bitmap);
        }
    }

    // 缓存键由宽、高和地址拼接而成
    private String buildCacheKey(String url, int maxWidth, int maxHeight) {
        // The size goes into the key, so one address is cached once per requested size; the
        // capacity is only a starting hint for the builder.
        StringBuilder caKey = new StringBuilder(url.length() + 12);
        caKey.append("").append(maxWidth);
        caKey.append("").append(maxHeight);
        caKey.append(url);
        return caKey.toString();
    }


    /**
     * 获取缓存的图片，并根据给定的宽度解码
     */
    public Bitmap decodeCachedBitmap(String url, int expectWidth) {
        Bitmap bitmap = null;
        byte[] bitmapByteBuffer = null;
        // Reads the raw bytes Volley stored for this address; with no entry or no data the method
        // returns null without decoding.
        Cache.Entry entry = requestQueue.getCache().get(url);
        if (entry != null && entry.data != null){
            bitmapByteBuffer = entry.data;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so no pixels are allocated yet.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bitmapByteBuffer, 0, bitmapByteBuffer.length, options);
            int width = options.outWidth;
            if (width > expectWidth) {
                // The sample size is the width ratio truncated: a 2000 wide image for 720 gives
                // 2.78, so 2, and the decoder makes it 1000 wide; the decoder uses powers of two,
                // rounding other values down.
                options.inSampleSize = (int) (width / Float.parseFloat(expectWidth + ""));
            }else{
                options.inSampleSize = 1;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(bitmapByteBuffer, 0, bitmapByteBuffer.length, options);
            // Bytes that are not an image decode to null.
            if (bitmap == null) {
                return null;
            }
            int bitmapWidth = bitmap.getWidth();
            // Sampling rarely lands on the exact width, so the rest is done by scaling with the
            // aspect ratio kept: 1000 by 1500 gives a scale of 1.389 and a 720 by 1080 result.
            // Images no wider than the target are returned as decoded, never enlarged.
            if (bitmapWidth > expectWidth) {
                int targetWidth = expectWidth;
                float destWidth = Float.parseFloat(bitmapWidth + "");
                float scale = destWidth / Float.parseFloat(targetWidth + "");
                int targetHeight = (int)( (float)bitmap.getHeight() / scale);
                bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight,true);
            }
        }
        return bitmap;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void executeAsyncTask(AsyncTask<Object, Integer, Object> task, Object... param) {
        // API 11 is Honeycomb; from there execute runs tasks one after another, so a fresh cached
        // pool per call lets decodes run in parallel instead.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(Executors.newCachedThreadPool(), param);
        } else {
            task.execute(param);
        }
    }

    /**
     * 网络请求Bitmap，通过回调返回Bitmap
     */
    public void loadImage(final String url, int displayWidth, int displayHeight, final BitmapCallback loadCompletedListner) {
        // Empty addresses, ones without a host, and ones not starting with http return here
        // without calling the listener at all.
        if (StringUtils.isEmpty(url) || Uri.parse(url).getHost() == null) {
            return;
        }
        if(!url.startsWith("http")){
            return;
        }
        // Non-positive sizes fall back to the screen size, which also feeds the cache key.
        if(displayWidth <= 0 ){
            displayWidth = BitmapUtils.getScreenWidth(appContext);
        }
        if(displayHeight <= 0 ){
            displayHeight = BitmapUtils.getScreenHeight(appContext);
        }
        if (TextUtils.isEmpty(url)) {
            if (loadCompletedListner != null) {
                loadCompletedListner.onBitmapLoaded(null);
            }
        } else {
            // Volley's disk cache is checked before memory; without a disk entry the request goes
            // to the network even if a bitmap sits in memory under this key.
            Cache.Entry entry = requestQueue.getCache().get(url);
            final String cacheKey = buildCacheKey(url, displayWidth, displayHeight);
            
            if (entry != null && entry.data != null) {
                Bitmap bitmap = imageCache.getBitmap(cacheKey);
                if (bitmap != null) {
                    if (loadCompletedListner != null) {
                        loadCompletedListner.onBitmapLoaded(bitmap);
                    }
                } else {
                    AsyncTask<Object, Integer, Object> loadImageTask = new AsyncTask<Object, Integer, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            // The width arrives as the task parameter; the height is used only in
                            // the cache key, not in decoding.
                            final int imgWidth = (Integer) (params[0]);
                            return decodeCachedBitmap(url, imgWidth);
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            Bitmap bitmap = (Bitmap) o;
                            if (bitmap != null) {
                                LogUtils.debug(bitmap.getWidth() + "" + bitmap.getHeight() + "从缓存中读取 " + url);
                                if (loadCompletedListner != null) {
                                    loadCompletedListner.onBitmapLoaded(bitmap);
                                }
                                // The listener gets the bitmap before it is cached; both happen on
                                // the main thread.
                                imageCache.putBitmap(cacheKey, bitmap);
                            } else if (loadCompletedListner != null) {
                                loadCompletedListner.onBitmapLoaded(null);
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }
                    };
                    executeAsyncTask(loadImageTask, displayWidth);
                }
            } else {
                // On a network load Volley decodes within the given maximum size using RGB_565,
                // two bytes per pixel.
                Request<Bitmap> bitmapRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (loadCompletedListner != null) {
                            loadCompletedListner.onBitmapLoaded(bitmap);
                            // The result is cached only when a listener was given, since the put
                            // sits inside that check.
                            if (bitmap != null) {
                                imageCache.putBitmap(cacheKey, bitmap);
                            }
                        }
                    }
                }, displayWidth, displayHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.error("ImageLoader", error.getMessage(), error);
                        if (loadCompletedListner != null) {
                            loadCompletedListner.onBitmapLoaded(null);
                        }
                    }
                });
                requestQueue.add(bitmapRequest);
            }
        }
    }

    /**
     * 设置ImageView的显示图片
     */
    public void displayImage(String url, ImageView imageView, int defaultImageResId) {
        // Screen size becomes the target for both decoding and the cache key.
        int width = BitmapUtils.getScreenWidth(appContext);
        int height = BitmapUtils.getScreenHeight(appContext);
        displayImageInto(url, imageView, defaultImageResId, width, height);
    }

    // 网络地址交给displayImageInto，本地路径在后台从文件解码
    public void displayImageWithSize(String url, final ImageView imageView, final int defaultImageResId, final int width, int height) {
        if(StringUtils.isEmpty(url) ){
            imageView.setImageResource(defaultImageResId);
            return;
        }
        // Addresses starting with http take the network route and anything else is treated as a
        // file path; the height is used only on the http route.
        if (url.startsWith("http")) {
            displayImageInto(url, imageView, defaultImageResId, width, height);
        } else {
            // Local files are cached under their path alone, without the size, so the first width
            // decoded is reused for any later width.
            Bitmap cache = imageCache.getBitmap(url);
            if (cache != null) {
                // The tag moves on too, so an earlier load for this view leaves the image.
                imageView.setTag(ResourceIds.Ids.img_load_tag, url);
                imageView.setImageBitmap(cache);
            } else {
                imageView.setTag(ResourceIds.Ids.img_load_tag, url);
                AsyncTask<Object, Integer, Object> loadImageTask = new AsyncTask<Object, Integer, Object>() {
                    private String cacheKey;

                    @Override
                    protected Object doInBackground(Object... params) {
                        // The path is the task parameter and also the memory cache key.
                        cacheKey = params[0].toString();
                        return  BitmapUtils.decodeFileToWidth(cacheKey,appContext, width);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        Bitmap bitmap = (Bitmap) o;
                        // The tag check keeps a view reused for another address, as in a list,
                        // from getting this bitmap; the bitmap is cached only when it is shown.
                        if (bitmap != null && cacheKey.equals(imageView.getTag(ResourceIds.Ids.img_load_tag))) {
                            imageView.setImageBitmap(bitmap);
                            imageCache.putBitmap(cacheKey, bitmap);
                        } else if (cacheKey.equals(imageView.getTag(ResourceIds.Ids.img_load_tag))) {
                            // A view that now shows another address keeps its image.
                            imageView.setImageResource(defaultImageResId);
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The default image shows while the file decodes, and stays if decoding
                        // fails.
                        imageView.setImageResource(defaultImageResId);
                    }
                };
                executeAsyncTask(loadImageTask, url);
            }
        }
    }

    /**
     * 设置ImageView的显示图片
     */
    public void displayImageInto(final String url, final ImageView imageView, final int defaultImageResId, final int displayWidth, final int displayHeight) {
        // Addresses without a host, such as file paths, show the default image only.
        if (StringUtils.isEmpty(url) || Uri.parse(url).getHost() == null) {
            imageView.setImageResource(defaultImageResId);
            return;
        }
        // Tagging before any load lets later callbacks check whether this view still wants this
        // address.
        imageView.setTag(ResourceIds.Ids.img_load_tag, url);
        final String cacheKey = buildCacheKey(url, displayWidth, displayHeight);
        Cache.Entry entry = requestQueue.getCache().get(url);
        if (entry != null && entry.data != null) {
            Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
            if (cachedBitmap != null) {
                imageView.setImageBitmap(cachedBitmap);
            } else {
                AsyncTask<Object, Integer, Object> loadImageTask = new AsyncTask<Object, Integer, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return decodeCachedBitmap(url, displayWidth);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        Bitmap bitmap = (Bitmap) o;
                        if (bitmap != null && url.equals(imageView.getTag(ResourceIds.Ids.img_load_tag))) {
                            LogUtils.debug(bitmap.getWidth() + "" + bitmap.getHeight() + "从缓存中读取 " + url);
                            // A second tag marks that a real image, not the default, was shown;
                            // this class only ever sets it to true.
                            imageView.setTag(ResourceIds.Ids.img_load_success, true);
                            imageView.setImageBitmap(bitmap);
                            imageCache.putBitmap(cacheKey, bitmap);
                        } else if (url.equals(imageView.getTag(ResourceIds.Ids.img_load_tag))) {
                            // A view that now shows another address keeps its image.
                            imageView.setImageResource(defaultImageResId);
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                };
                executeAsyncTask(loadImageTask);
            }
        } else {
            // Volley's ImageLoader may call onResponse at once with isImmediate true, carrying a
            // bitmap from its memory cache or null while the request runs; a null there shows the
            // default image until the real response arrives.
            ImageLoader.ImageContainer container = imageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null && imageView.getTag(ResourceIds.Ids.img_load_tag).equals(url)) {
                        // The loaded bitmap is scaled to the display width before showing and
                        // caching, so the memory cache holds the scaled copy.
                        Bitmap cachedBitmap = BitmapUtils.scaleToWidth(response.getBitmap(), displayWidth);
                        imageView.setImageBitmap(BitmapUtils.scaleToWidth(response.getBitmap(), displayWidth));
                        imageView.setTag(ResourceIds.Ids.img_load_success, true);
                        imageCache.putBitmap(cacheKey, cachedBitmap);
                    } else if (url.equals(imageView.getTag(ResourceIds.Ids.img_load_tag))) {
                        // A view that now shows another address keeps its image.
                        imageView.setImageResource(defaultImageResId);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.debug("ImageLoader", "NetworkResponse Error " + url);
                    if (url.equals(imageView.getTag(ResourceIds.Ids.img_load_tag))) {
                        imageView.setImageResource(defaultImageResId);
                    }

                }
            }, displayWidth, displayHeight);
            // Handles a memory hit returned straight from get, scaling and caching it like a
            // network response.
            if (container != null && container.getBitmap() != null) {
                Bitmap bitmap = BitmapUtils.scaleToWidth(container.getBitmap(), displayWidth);
                imageView.setImageBitmap(bitmap);
                imageView.setTag(ResourceIds.Ids.img_load_success, true);
                imageCache.putBitmap(cacheKey, bitmap);
            } else {
                // While the request runs, the view shows the default image.
                imageView.setImageResource(defaultImageResId);
            }
        }
    }


    /**
     * Receives the loaded bitmap, or null when decoding or the request failed; it is not called
     * for addresses loadImage rejects at the start.
     */
    public interface BitmapCallback {
        public void onBitmapLoaded(Bitmap bitmap);
    }

}
