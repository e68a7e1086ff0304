/*
 * Static bitmap helpers: one scales to exact sizes, one draws the window into a bitmap, and two
 * write files. Both file writers go through writeFile at quality 100; saveBitmap throws IO
 * failures to the caller, while saveBitmap2file only prints them.
 */
package com.velritor.xingpan.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.velritor.xingpan.utils.ImageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：缩放、保存、截屏
 */
public class ImageTools {

	// 缩放到指定宽高，返回新图
	public static Bitmap LoadImage(Bitmap bitmap, int width, int height) {
		// Scales to exactly the given size, so the aspect ratio changes if the proportions differ.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	// 保存为 png 文件
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		writeFile(bitmap, path, Bitmap.CompressFormat.PNG);
	}

	// 保存到图片缓存目录，分享时使用同一路径 ImageManager.DEFAULT_CACHE_FOLDER + name
	public static void saveBitmap2file(Bitmap bitmap, String name) {
		try {
			// The path is plain string concatenation of the folder constant and name. An
			// IOException here is printed and not reported to the caller.
			writeFile(bitmap, ImageManager.DEFAULT_CACHE_FOLDER + name, Bitmap.CompressFormat.JPEG);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 截取当前界面
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The bitmap takes the display size, and the whole decor view (the full window) is drawn
		// into it.
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void writeFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) throws IOException {
		File file = new File(path);
		// Missing parent folders are created first. If mkdirs fails, the error shows up as the
		// FileOutputStream exception.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 100; PNG ignores the quality value. The stream is closed in finally even
			// when compress throws.
			bitmap.compress(format, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
