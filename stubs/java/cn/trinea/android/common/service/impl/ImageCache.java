package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.trinea.android.common.entity.CacheObject;
import cn.trinea.android.common.entity.FailedReason;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Trinea android-common's ImageCache (cn.trinea.android.common.service.impl), a
 * small working replacement: get(url, view) downloads the image on a background thread,
 * decodes it, keeps it in memory and as a file in the cache folder (named by the URL's MD5),
 * and tells the listener on the main thread. With the system property xingpan.api set, each
 * download goes to that base address with the URL's path and query.
 */
public class ImageCache extends ImageMemoryCache {
	private Context context;
	private String cacheFolder;
	private int httpReadTimeOut = -1;
	private boolean openWaitingQueue;
	private long validTime = -1;
	private int compressSize = 1;

	public ImageCache() {
		this(DEFAULT_MAX_SIZE);
	}

	public ImageCache(int maxSize) {
		super(maxSize);
	}

	/** The files are found by their URL's name, so there is no index to load. */
	public void initData(Context context, String tag) {
	}

	/** Each image is written to its file when downloaded, so there is nothing left to save. */
	public void saveDataToDb(Context context, String tag) {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setCacheFolder(String cacheFolder) {
		this.cacheFolder = cacheFolder;
	}

	public void setHttpReadTimeOut(int httpReadTimeOut) {
		this.httpReadTimeOut = httpReadTimeOut;
	}

	/**
	 * The value is stored but never read, so every request gets its own callback. In Trinea's
	 * cache, false keeps only the newest view waiting for an image.
	 */
	public void setOpenWaitingQueue(boolean openWaitingQueue) {
		this.openWaitingQueue = openWaitingQueue;
	}

	/** how long a file stays valid, in milliseconds; negative for ever */
	public void setValidTime(long validTime) {
		this.validTime = validTime;
	}

	/** decode at 1/compressSize of the width and height */
	public void setCompressSize(int compressSize) {
		this.compressSize = compressSize;
	}

	/** the cached file of the image, or null while it has none */
	public String getImagePath(String imageUrl) {
		File file = file(imageUrl);
		return file.exists() ? file.getAbsolutePath() : null;
	}

	/** The list names images to fetch ahead; this replacement fetches only the one asked for. */
	public void get(String imageUrl, List<String> urlList, View view) {
		get(imageUrl, view);
	}

	public void get(final String imageUrl, final View view) {
		final OnImageCallbackListener listener = onImageCallbackListener;
		listener.onPreGet(imageUrl, view);
		CacheObject<Bitmap> cached = get(imageUrl);
		if (cached != null) {
			listener.onGetSuccess(imageUrl, cached.getData(), view, true);
			return;
		}
		listener.onGetNotInCache(imageUrl, view);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Throwable error = null;
				try {
					bitmap = load(imageUrl);
				} catch (Throwable t) {
					error = t;
				}
				final Bitmap loaded = bitmap;
				final Throwable cause = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (cause == null) {
							listener.onGetSuccess(imageUrl, loaded, view, false);
						} else {
							listener.onGetFailed(imageUrl, null, view, new FailedReason(cause));
						}
					}
				});
			}
		});
	}

	@Override
	public void remove(String imageUrl) {
		super.remove(imageUrl);
		file(imageUrl).delete();
	}

	@Override
	public void clear() {
		super.clear();
		deleteUnusedFiles();
	}

	/** deletes the files of images no longer in memory */
	public void deleteUnusedFiles() {
		Set<String> used = new HashSet<String>();
		for (String imageUrl : keys()) {
			used.add(file(imageUrl).getName());
		}
		File[] files = new File(cacheFolder).listFiles();
		if (files != null) {
			for (File file : files) {
				if (!used.contains(file.getName())) {
					file.delete();
				}
			}
		}
	}

	/** from the file while it is valid, else from the server; then kept in memory */
	private Bitmap load(String imageUrl) throws IOException {
		File file = file(imageUrl);
		boolean valid = file.exists()
				&& (validTime < 0 || System.currentTimeMillis() - file.lastModified() < validTime);
		byte[] data = valid ? read(new FileInputStream(file)) : download(imageUrl);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = compressSize;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			throw new IOException("not an image: " + imageUrl);
		}
		if (!valid) {
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(data);
			}
		}
		put(imageUrl, bitmap);
		return bitmap;
	}

	private byte[] download(String imageUrl) throws IOException {
		URL url = new URL(imageUrl);
		String api = System.getProperty("xingpan.api");
		if (api != null && api.length() > 0) {
			// 指向本机的服务器：保留路径和查询
			url = new URL(api.replaceAll("/+$", "") + url.getFile());
		}
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		if (httpReadTimeOut > 0) {
			connection.setConnectTimeout(httpReadTimeOut);
			connection.setReadTimeout(httpReadTimeOut);
		}
		try {
			return read(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private File file(String imageUrl) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(imageUrl.getBytes("UTF-8"));
			return new File(cacheFolder, String.format("%032x", new BigInteger(1, digest)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
