package cn.trinea.android.common.entity;

/**
 * Stand-in for Trinea android-common's CacheObject (cn.trinea.android.common.entity): one
 * entry of ImageCache's memory cache.
 */
public class CacheObject<V> {
	private final V data;

	public CacheObject(V data) {
		this.data = data;
	}

	public V getData() {
		return data;
	}
}
