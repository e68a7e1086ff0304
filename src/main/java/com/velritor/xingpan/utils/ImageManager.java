/*
 * Wraps one shared image cache from the trinea library. It loads images into ImageViews by URL,
 * keeps them in memory and in a folder on external storage, and shows a per-URL default resource
 * on a cache miss. init stores the context and builds the singleton, and the constructor reads
 * that context, so init must run before getInstance or reset. get tags a view with its URL and
 * records its default icon, and the inner listener checks that tag before setting a bitmap.
 */
package com.velritor.xingpan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.trinea.android.common.entity.CacheObject;
import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.service.impl.ImageMemoryCache;
import cn.trinea.android.common.service.impl.RemoveTypeLastUsedTimeFirst;
import cn.trinea.android.common.util.ObjectUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 既能下载图片，也可以保存
 */
public class ImageManager {
    /**
     * Serves both as the log tag and as the name under which cache data is loaded in the
     * constructor and saved by storeDataToDb.
     */
    public static final String TAG_CACHE = "imageCache";
    public static final String DEFAULT_CACHE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "starlanguage" + File.separator + TAG_CACHE;

    private static Context scontext;
    private ImageCache imageCache;
    private Map<String, Integer> defaultImageMap = new HashMap<String, Integer>();
    private static ImageManager sinstance;

    /**
     * A maxSize of zero or less uses the library's default capacity; getInstance passes 0, while
     * reset passes the caller's value.
     */
    private ImageManager(int maxSize) {
        if (maxSize <= 0) {
            imageCache = new ImageCache();
        } else {
            imageCache = new ImageCache(maxSize);
        }
        imageCache.initData(scontext, TAG_CACHE);
        imageCache.setContext(scontext);
        imageCache.setCacheFolder(DEFAULT_CACHE_FOLDER);
        imageCache.setOnImageCallbackListener(new OnImageCallbackListenerImpl());
        // set full remove type
        imageCache.setCacheFullRemoveType(new RemoveTypeLastUsedTimeFirst<Bitmap>());
        imageCache.setHttpReadTimeOut(10000);
        imageCache.setOpenWaitingQueue(true);
        imageCache.setValidTime(-1);
        imageCache.setCompressSize(1);
    }

    /**
     * Builds the instance on the first call only, using the static context, which must already
     * have been set by init.
     */
    public static synchronized ImageManager getInstance() {
        if (sinstance == null) {
            synchronized (ImageManager.class) {
                sinstance = new ImageManager(0);
            }
        }
        return sinstance;
    }

    /**
     * 清空所有文件
     */
    public boolean clearAllFiles(){
    	// In-memory entries go first; File.delete removes a directory only when it is empty, so
    	// this returns false if files remain or the folder is absent.
    	imageCache.clear();
    	File file = new File(DEFAULT_CACHE_FOLDER);
    	if(file.exists())
    	{
    		return file.delete();
    	}
    	else
    	{
    		return false;
    	}
    }
    
    /**
     * Replaces the singleton with a new cache of the given size; the per-URL defaults held by the
     * old instance are not carried over.
     */
    public static void reset(int maxSize) {
        synchronized (ImageManager.class) {
            sinstance = null;
            sinstance = new ImageManager(maxSize);
        }
    }

    public void removeKey(String key) {
        imageCache.remove(key);
    }

    public String getImagePath(String imageUrl) {
        return imageCache.getImagePath(imageUrl);
    }

    public static void init(Context context) { 
        scontext = context;
        getInstance();
    }

    @SuppressWarnings("unused")
    private static AlphaAnimation getInAlphaAnimation(long durationMillis) {
        AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
        inAlphaAnimation.setDuration(durationMillis);
        return inAlphaAnimation;
    }

    private class OnImageCallbackListenerImpl implements ImageMemoryCache.OnImageCallbackListener {
        @Override
        public void onGetSuccess(String imageUrl, Bitmap imageDrawable, View view, boolean isInCache) {
            // A missing view or bitmap is ignored rather than cast.
            if (view == null || imageDrawable == null){
                return;
            }


            ImageView imageView = (ImageView)view;
            String tag = (String) imageView.getTag();
            // Guards against recycled views: a view tagged "a.png" and later retagged "b.png" is
            // left alone when a late success for "a.png" arrives.
            if (ObjectUtils.isEquals(tag, imageUrl)) {
                imageView.setImageBitmap(imageDrawable);
            }
        }

        @Override
        public void onGetNotInCache(String imageUrl, View view) {

            // The default comes from the map filled by get; a URL stored with a null icon id
            // leaves the view unchanged.
            if (view != null && view instanceof ImageView
                    && defaultImageMap.containsKey(imageUrl)) {
                Integer defaultId = defaultImageMap.get(imageUrl);
                if (defaultId != null) {
                    ((ImageView) view).setImageResource(defaultId);
                }
            }
        }

        @Override
        public void onPreGet(String imageUrl, View view) {

        }

        @Override
        public void onGetFailed(String imageUrl, Bitmap failDrawable, View view, FailedReason failedReason) {

            StringBuilder builder = new StringBuilder();
            builder.append("get image ");
            builder.append(imageUrl);
            builder.append(" error, failed type is: ");
            builder.append(failedReason.getFailedType());
            builder.append(", failed reason is: ");
            builder.append(failedReason.getCause().getMessage());
            Log.e(TAG_CACHE, builder.toString());
        }
    }

    public void get(String imageUrl, ImageView imageView, Integer defaultIconId) {
        Log.d(TAG_CACHE, "download image " + imageUrl);
        imageView.setTag(imageUrl);
        // The map gains one entry per distinct URL, and requesting the same URL again overwrites
        // its default icon.
        defaultImageMap.put(imageUrl, defaultIconId);
        imageCache.get(imageUrl, imageView);
    }

    public  Bitmap get(String imageUrl){
       // Returns null both when there is no cache object and when the object holds no bitmap.
       CacheObject<Bitmap> cache_bmp = imageCache.get(imageUrl);
        if(cache_bmp !=null && cache_bmp.getData()!=null){
            return cache_bmp.getData();
        }
        return  null;
    }

    public void get(String imageUrl, ImageView imageView, List<String> urlList, Integer defaultIconId) {
        imageView.setTag(imageUrl);
        defaultImageMap.put(imageUrl, defaultIconId);
        imageCache.get(imageUrl, urlList, imageView);
    }

    /**
     * Persists cache data under the same name the constructor loads it from.
     */
    public void storeDataToDb() {
        imageCache.saveDataToDb(scontext, TAG_CACHE);
    }

    /**
     * Unlike clearAllFiles, this leaves the cache folder on disk untouched.
     */
    public void clear() {
        imageCache.clear();
    }

}
