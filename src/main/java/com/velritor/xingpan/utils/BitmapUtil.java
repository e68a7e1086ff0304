/*
 * Starts the camera, gallery and crop screens for a profile picture on behalf of one Activity.
 * Each result comes back to that Activity's onActivityResult under the request codes declared
 * here, so the caller must match them.
 */
package com.velritor.xingpan.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像：拍照、从相册选择、裁剪，结果由调用的Activity在onActivityResult中处理
 */
public class BitmapUtil {

	/** 拍照保存的临时文件名（外部存储根目录下） */
	public static final String PHOTO_FILE_NAME = "temp_photo.jpg";

	public static final int PHOTO_REQUEST_CAMERA = 1006;// 拍照
	public static final int PHOTO_REQUEST_GALLERY = 1007;// 从相册中选择
	public static final int PHOTO_REQUEST_CUT = 1008;// 裁剪结果

	private Activity activity;

	public BitmapUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 拍照，照片存到外部存储的 PHOTO_FILE_NAME
	 */
	public void doTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without mounted storage no output file is given, and the camera is left to return its
		// own small result.
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		activity.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	/**
	 * 从相册中选择图片
	 */
	public void doCropPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 裁剪图片，裁剪后的图片以"data"返回
	 */
	public void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// The cropped picture comes back as a bitmap extra named "data" rather than as a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 是否有存储卡
	 */
	public static boolean hasSdcard() {
		// Compares the storage state with MEDIA_MOUNTED, so read-only storage counts as absent.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
