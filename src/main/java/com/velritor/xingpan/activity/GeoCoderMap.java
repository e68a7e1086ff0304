/*
 * Looks up a place name with the platform Geocoder and hands the first match back to the screen
 * that opened it. The search button hides the keyboard and passes the trimmed text to search. On
 * Android 13 and later, search uses the listener form of the lookup; below that it runs the
 * blocking lookup in GeoCodeTask off the main thread. Both routes end in showResult on the UI
 * thread, which either shows a toast and stays open or returns result code 20 and finishes.
 */
package com.velritor.xingpan.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velritor.xingpan.R;
import com.velritor.xingpan.tool.SystemOrder;

import java.io.IOException;
import java.util.List;

/**
 * @描述: 按地名查经纬度（平台 Geocoder），以结果码20返回 mLongitude、mLatitude、editGeoCodeKey
 */
public class GeoCoderMap extends Activity {

	public static final int RESULT_GEOCODE = 20;

	private RelativeLayout rl_back;
	private EditText geocodekey;
	private Button geocode;
	private Geocoder geocoder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geocoder);
		geocoder = new Geocoder(this);
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		geocodekey = (EditText) findViewById(R.id.geocodekey);
		// Prefills the box with the last search text the caller passed under this key, so a
		// repeated lookup starts from it.
		String key = getIntent().getStringExtra("sssseditGeoCodeKey");
		if (key != null) {
			geocodekey.setText(key);
		}
		geocode = (Button) findViewById(R.id.geocode);
		geocode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SystemOrder.HideInputMode(GeoCoderMap.this);
				search(geocodekey.getText().toString().trim());
			}
		});
	}

	private void search(final String key) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Asks for at most one match, and only the first address is ever used.
			geocoder.getFromLocationName(key, 1, new Geocoder.GeocodeListener() {
				public void onGeocode(final List<Address> addresses) {
					runOnUiThread(new Runnable() {
						public void run() {
							showResult(key, addresses);
						}
					});
				}

				// A failed lookup is reported exactly like an empty one, by passing null.
				public void onError(String errorMessage) {
					runOnUiThread(new Runnable() {
						public void run() {
							showResult(key, null);
						}
					});
				}
			});
		} else {
			new GeoCodeTask(key).execute();
		}
	}

	/**
	 * 找到地点则返回经纬度，否则提示
	 */
	private void showResult(String key, List<Address> addresses) {
		if (addresses == null || addresses.isEmpty()) {
			Toast.makeText(getApplicationContext(), "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		Address address = addresses.get(0);
		Intent intent = new Intent();
		// Coordinates go back as strings, and the caller parses them with Double.parseDouble.
		intent.putExtra("mLongitude", String.valueOf(address.getLongitude()));
		intent.putExtra("mLatitude", String.valueOf(address.getLatitude()));
		intent.putExtra("editGeoCodeKey", key);
		setResult(RESULT_GEOCODE, intent);
		finish();
	}

	/**
	 * Android 13 以下用同步查询
	 */
	class GeoCodeTask extends AsyncTask<Void, Void, List<Address>> {
		private String key;

		public GeoCodeTask(String key) {
			this.key = key;
		}

		@Override
		protected List<Address> doInBackground(Void... params) {
			try {
				return geocoder.getFromLocationName(key, 1);
			} catch (IOException e) {
				// An I/O failure becomes null, which showResult treats as no result.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Address> result) {
			showResult(key, result);
		}
	}
}
