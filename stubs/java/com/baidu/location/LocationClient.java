package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient): the
 * device's position is not rebuilt. start() hands the registered listeners the platform
 * LocationManager's (the application's) last known fix (GPS when the option allows it, then network, then
 * passive), once, on the main thread; with no fix no listener is called. The coordinates
 * are the platform's, not converted to Baidu's bd09ll, and no periodic scan follows.
 */
public class LocationClient {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		LocationManager manager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		for (String provider : PROVIDERS) {
			if (fix == null && (option.openGps || !LocationManager.GPS_PROVIDER.equals(provider))) {
				try {
					fix = manager.getLastKnownLocation(provider);
				} catch (SecurityException e) {
					// 没有定位权限：当作没有位置
				}
			}
		}
		if (fix == null) {
			return;
		}
		final BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		// Only stops a delivery still queued by start(); there is no running service to stop,
		// unlike Baidu's client.
		started = false;
	}
}
