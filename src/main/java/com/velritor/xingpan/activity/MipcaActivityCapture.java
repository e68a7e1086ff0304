/*
 * Scans a QR code from the live camera preview and returns its text to the caller. onResume opens
 * the camera and installs the frame callback, and onPause releases it. The preview starts only
 * once both the camera and the surface exist, whichever arrives last. Each frame is decoded in the
 * callback, and the first success releases the camera and finishes with RESULT_OK.
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velritor.xingpan.R;

import java.io.IOException;
import java.util.List;

/**
 * @描述: 二维码扫描页面，相机预览帧交给ZXing解码，结果以"result"返回
 */
public class MipcaActivityCapture extends Activity {

	private RelativeLayout rl_back;
	private SurfaceView preview_view;
	private Camera camera;
	private Camera.Size previewSize;
	/**
	 * Set by the surface callbacks, so onResume can start the preview when the surface already
	 * exists.
	 */
	private boolean hasSurface;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		preview_view.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				hasSurface = true;
				startPreview();
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				hasSurface = false;
			}
		});
	}

	private void startPreview() {
		// Called from both surfaceCreated and onResume. It returns early when the camera is not
		// open yet, and the other caller starts the preview later.
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(preview_view.getHolder());
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 每一帧预览图像(NV21)交给ZXing解码
	 */
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera cam) {
			// Frames that were queued before releaseCamera set camera to null are ignored here.
			if (camera == null) {
				return;
			}
			// Uses only the luminance plane of the NV21 frame, the first width × height bytes,
			// over the full preview area without horizontal mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
					previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
			try {
				Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
				releaseCamera();
				Intent intent = new Intent();
				intent.putExtra("result", result.getText());
				setResult(RESULT_OK, intent);
				finish();
			} catch (ReaderException e) {
				// 本帧未识别到二维码，等待下一帧
			} finally {
				// Clears the reader's state after every attempt, whether or not a code was found.
				reader.reset();
			}
		}
	};

	private void releaseCamera() {
		if (camera != null) {
			// The callback is removed before stopping, so no further frames arrive on a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			previewSize = parameters.getPreviewSize();
			camera.setPreviewCallback(previewCallback);
			if (hasSurface) {
				startPreview();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseCamera();
	}
}
