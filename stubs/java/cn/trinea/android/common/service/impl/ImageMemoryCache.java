package cn.trinea.android.common.service.impl;

import android.graphics.Bitmap;
import android.view.View;

import cn.trinea.android.common.entity.CacheObject;
import cn.trinea.android.common.entity.FailedReason;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Trinea android-common's ImageMemoryCache (cn.trinea.android.common.service.impl),
 * a small working replacement: images kept in memory by URL, at most maxSize of them, the one
 * used longest ago dropped first. ImageCache adds the files and the download.
 */
public class ImageMemoryCache {
	public static final int DEFAULT_MAX_SIZE = 32;

	/** told what happens to each image asked for, on the main thread */
	public interface OnImageCallbackListener {

		void onPreGet(String imageUrl, View view);

		void onGetNotInCache(String imageUrl, View view);

		void onGetSuccess(String imageUrl, Bitmap loadedImage, View view, boolean isInCache);

		void onGetFailed(String imageUrl, Bitmap loadedImage, View view, FailedReason failedReason);
	}

	protected OnImageCallbackListener onImageCallbackListener;
	private RemoveTypeLastUsedTimeFirst<Bitmap> cacheFullRemoveType;
	private final Map<String, CacheObject<Bitmap>> cache;

	public ImageMemoryCache(final int maxSize) {
		// 按访问顺序排列：满了先删最久未用的
		cache = new LinkedHashMap<String, CacheObject<Bitmap>>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, CacheObject<Bitmap>> eldest) {
				return size() > maxSize;
			}
		};
	}

	public void setOnImageCallbackListener(OnImageCallbackListener onImageCallbackListener) {
		this.onImageCallbackListener = onImageCallbackListener;
	}

	public void setCacheFullRemoveType(RemoveTypeLastUsedTimeFirst<Bitmap> cacheFullRemoveType) {
		// Kept but never read: eviction here is always least recently used, while Trinea's cache
		// removes entries by this type.
		this.cacheFullRemoveType = cacheFullRemoveType;
	}

	/** the cached image, or null */
	public synchronized CacheObject<Bitmap> get(String imageUrl) {
		return cache.get(imageUrl);
	}

	protected synchronized void put(String imageUrl, Bitmap bitmap) {
		cache.put(imageUrl, new CacheObject<Bitmap>(bitmap));
	}

	protected synchronized Set<String> keys() {
		return new HashSet<String>(cache.keySet());
	}

	public synchronized void remove(String imageUrl) {
		cache.remove(imageUrl);
	}

	public synchronized void clear() {
		cache.clear();
	}
}
