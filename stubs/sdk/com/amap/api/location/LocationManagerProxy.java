// Stand-in for the AMap location SDK: hands a request on to Android's LocationManager. The callers ask
// for one fix (min time -1): the last known location of the provider ("lbs", AMap's network location,
// is Android's network provider) is posted to the listener on the main looper, or, when there is none,
// an AMapLocation with a non-zero error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

    /** Error code of an answer without a fix. */
    private static final int NO_LOCATION = 1;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        String name = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        Location last = null;
        try {
            last = locationManager.getLastKnownLocation(name);
        } catch (SecurityException e) {
            // no permission: answered as no fix below
        } catch (IllegalArgumentException e) {
            // unknown provider: answered as no fix below
        }
        final AMapLocation answer = last != null ? new AMapLocation(last)
                : new AMapLocation(name, NO_LOCATION, "no location from provider " + name);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(answer);
            }
        });
    }

    /** Drops an answer that is still to be posted. */
    public void removeUpdates(AMapLocationListener listener) {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
