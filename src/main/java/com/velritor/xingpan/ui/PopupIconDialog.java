/*
 * Shows a full-width dialog with three buttons that start a camera capture, start picking and
 * cropping an existing picture, or close it. The constructor loads the layout, creates a
 * BitmapUtil bound to the calling Activity and wires the buttons. Every button dismisses the
 * dialog first, and the two photo buttons then hand the work to BitmapUtil.
 */
package com.velritor.xingpan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velritor.xingpan.R;
import com.velritor.xingpan.utils.BitmapUtil;

import java.io.File;

/**
 * 选择头像对话框：拍照，从相册中选择，取消
 */
public class PopupIconDialog extends Dialog{
	
	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private LinearLayout layout;

	/** 拍照获取的头像 */
	public static File mCurrentPhotoFile = null;

	/**
	 * Static, so every instance shares it; each new dialog replaces it with one bound to its own
	 * Activity.
	 */
	public static BitmapUtil bitmapUtil;

	private Activity context;

	private PopupWindow popupIcon;

	private boolean isIcon;
	
	ImageView headImageView;
	
	public PopupIconDialog(Context context) {
		super(context,R.style.groupdialog);
		setContentView(R.layout.dialog_choose_photo);
		// The Context passed in must be an Activity, otherwise this cast throws.
		this.context = (Activity) context;
		bitmapUtil = new BitmapUtil(this.context);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		findView();
		
		setCanceledOnTouchOutside(true);
	}

	
	private void findView(){
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		layout = (LinearLayout) findViewById(R.id.pop_layout);

		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 拍照
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The dialog closes before the storage check, so when external storage is not
				// mounted the tap just closes it and no capture starts.
				dismiss();
				// 判断存储卡是否可用，存储照片文件
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					bitmapUtil.doTakePhoto();
				}
			}
		});
		// 从相册中选择
		btn_pick_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dismiss();
				bitmapUtil.doCropPhoto();
			}
		});
	}
}
