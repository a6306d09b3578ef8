/*
 * Keeps the running application in a static field and, while location is on, passes each fix from
 * the GPS and network providers to ApiHelper to be saved and uploaded. getInstance returns null
 * until onCreate has run. StartLocation and StopLocation share isLocating and the one listener, so
 * the listener that is registered is the same one that is removed.
 */
package com.almeto.wwyx;

import android.app.Application;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.almeto.wwyx.api.ApiHelper;

/**
 * The application. While location runs, every fix is saved and uploaded.
 */
public class AppContext extends Application {

	/**
	 * Set in onCreate and null before the application is created.
	 */
	private static AppContext instance;

	private LocationManager locationManager;
	private boolean isLocating = false;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Both coordinates reach ApiHelper as decimal strings from String.valueOf, saved
			// locally first and uploaded second.
			String lat = String.valueOf(location.getLatitude());
			String lon = String.valueOf(location.getLongitude());
			ApiHelper.SaveLatitudeAndLongitude(lat, lon);
			ApiHelper.UploadLocation(lat, lon);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/** Asks GPS and network for a fix every 30 s / 10 m; a second call while running does nothing. */
	public void StartLocation() {
		if (isLocating)
			return;
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			// Only providers the device has are registered, so a device without GPS still gets
			// network fixes; 30 * 1000 is the minimum interval in milliseconds and 10 the minimum
			// distance in metres.
			if (locationManager.getAllProviders().contains(provider)) {
				locationManager.requestLocationUpdates(provider, 30 * 1000, 10, locationListener);
			}
		}
		isLocating = true;
	}

	public void StopLocation() {
		if (!isLocating)
			return;
		// One removeUpdates call removes the listener from every provider it was registered with.
		locationManager.removeUpdates(locationListener);
		isLocating = false;
	}
}
