/*
 * Shrinks a bitmap to fit inside a target box while keeping its aspect ratio, and never enlarges
 * it.
 */
package com.velritor.xingpan.tool;

import android.graphics.Bitmap;

/**
 * 图片压缩
 */
public class ImageCompressUtil {

	// 按比例缩小到不超过指定宽高，返回新图（调用方会回收原图）
	public static Bitmap compressBySize(Bitmap bitmap, int targetWidth, int targetHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The smaller of the two ratios keeps both sides inside the box. For example, 2000x1000
		// into 500x500 gives min(0.25, 0.5) = 0.25, which makes 500x250.
		float scale = Math.min((float) targetWidth / width, (float) targetHeight / height);
		if (scale >= 1) {
			// The image already fits, so an unscaled copy is returned; the result stays
			// independent of the original, which can then be recycled.
			return bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		// max(1, …) stops a very thin side from rounding down to 0 pixels.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}
}
