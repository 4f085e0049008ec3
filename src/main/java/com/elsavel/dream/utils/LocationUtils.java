/*
 * Keeps one process-wide instance holding the LocationManager and the single active
 * LocationListener. getNetworkLocation checks permission, drops any earlier listener, registers a
 * new one on the network provider and then reports the last known fix;
 * removeLocationUpdatesListener unregisters it. The caller's callback keeps being called, and
 * stays held, until that remove call.
 */
package com.elsavel.dream.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * Coarse location from the network provider.
 */
public class LocationUtils {

    /**
     * Updates come at most every 2000 ms and only after a move of at least 10 m.
     */
    private static final long MIN_TIME_MS = 2000;
    private static final float MIN_DISTANCE_M = 10;

    private static LocationUtils instance;
    private LocationManager locationManager;
    private LocationListener locationListener;

    public interface ILocationListener {
        void onSuccessLocation(Location location);
    }

    /**
     * Synchronized, so two threads cannot create two instances.
     */
    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /**
     * Listens to the network provider and reports each fix; the last known fix, if any, is
     * reported at once. Does nothing without a location permission or without the provider.
     * Stop with removeLocationUpdatesListener().
     */
    @SuppressLint("MissingPermission")
    public void getNetworkLocation(Activity activity, final ILocationListener listener) {
        // Either permission is enough; the network provider serves coarse fixes.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.e("LocationUtils", "no location permission");
            return;
        }
        // The earlier listener is unregistered first, so repeated calls never leave two listeners
        // getting updates.
        removeLocationUpdatesListener();
        // Taking the service from the application context keeps the activity out of it.
        locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // On this early return locationListener is already null, so a later remove call does
        // nothing.
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            LogUtils.e("LocationUtils", "network provider off");
            return;
        }
        // A new listener per call captures this call's callback; with no Looper passed, its
        // updates arrive on the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null && listener != null) {
                    listener.onSuccessLocation(location);
                }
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
        // Registered before the last fix is reported, so a listener that stops updates on its
        // first fix also stops these.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M,
                locationListener);
        // Can be null, for example before the provider has produced any fix; it may also be old.
        Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (last != null && listener != null) {
            listener.onSuccessLocation(last);
        }
    }

    public void removeLocationUpdatesListener() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        // Cleared even when nothing was registered, so a second call does nothing.
        locationListener = null;
    }
}
