/*
 * Reads position fixes from Android's LocationManager rather than any Baidu positioning. start()
 * posts the newest last known fix from all providers, then requests updates from the enabled ones.
 * A missing location permission is caught, so it just means no fix. Each fix gets the Geocoder's
 * first address line, or null when there is none.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (a device, not rebuilt): reports the
 * device's position from Android's LocationManager, with the Geocoder's address line. start()
 * reports the newest last known fix, then every update of the enabled providers; listeners are
 * called on the main thread. Without the location permission there is no fix.
 */
public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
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

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException e) {
                // no permission: no fix
            }
        }
        if (newest != null) {
            final Location fix = newest;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    report(fix);
                }
            });
        }
        for (String provider : manager.getAllProviders()) {
            if (!manager.isProviderEnabled(provider)) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
            } catch (SecurityException e) {
                // no permission: no updates
            }
        }
    }

    /** Runs on the main thread. */
    private void report(Location location) {
        BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(),
                addressOf(location));
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }

    @SuppressWarnings("deprecation")
    private String addressOf(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            return addresses.get(0).getAddressLine(0);
        } catch (IOException e) {
            return null;
        }
    }
}
