/*
 * Turns a friend's chart data from intent extras into a QR code image. The extras are joined into
 * a query-style string, encoded as UTF-8 and then as single-line Base64, and appended to a fixed
 * page address. ZXing then renders the result into a 400 × 400 black and white bitmap. If encoding
 * fails, a toast is shown instead of the image.
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velritor.xingpan.R;

import java.io.UnsupportedEncodingException;

/**
 * @描述: 好友命盘二维码页面，扫描后在 UsersSelectActivity 中解析
 */
public class TwodimensionCodeActivity extends Activity {

	private static final String QR_URL = "http://www.qrhost.example/qrcode/qrcode-chart.html?code=";
	private static final int QR_SIZE = 400;

	private RelativeLayout rl_back;
	private ImageView iv_code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_dimension);
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// Called after finish so the closing uses the slide-left animation.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		iv_code = (ImageView) findViewById(R.id.iv_code);
		String id = getIntent().getStringExtra("id");
		// Only id is guarded: a missing id becomes empty, while any other missing extra is
		// concatenated as the text "null".
		String info = "id=" + (id == null ? "" : id)
				+ "&name=" + getIntent().getStringExtra("name")
				+ "&gender=" + getIntent().getStringExtra("gender")
				+ "&date=" + getIntent().getStringExtra("date")
				+ "&timezone=" + getIntent().getStringExtra("timezone")
				+ "&longitude=" + getIntent().getStringExtra("longitude")
				+ "&latitude=" + getIntent().getStringExtra("latitude");
		try {
			// NO_WRAP keeps the Base64 text free of line breaks, so it forms a single URL
			// parameter.
			String code = Base64.encodeToString(info.getBytes("UTF-8"), Base64.NO_WRAP);
			iv_code.setImageBitmap(createQRCode(QR_URL + code, QR_SIZE));
		} catch (WriterException | UnsupportedEncodingException e) {
			Toast.makeText(this, "二维码生成失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 用ZXing生成二维码图片
	 */
	private Bitmap createQRCode(String content, int size) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Pixels are row-major, so (x, y) lands at y * size + x; set modules become black
				// and the rest become white.
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}
}
