// Stand-in for the AMap location SDK: a location fix handed on from Android's LocationManager.
// getCity() is read from the fix's extras Bundle (key "city") when the provider put one there, else null.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

    private final AMapLocationException exception;

    /** A fix taken from an Android location; error code 0. */
    public AMapLocation(Location location) {
        super(location);
        exception = new AMapLocationException(0, null);
    }

    /** No fix: carries only the provider and a non-zero error code. */
    public AMapLocation(String provider, int errorCode, String message) {
        super(provider);
        exception = new AMapLocationException(errorCode, message);
    }

    public AMapLocationException getAMapException() {
        return exception;
    }

    public String getCity() {
        Bundle extras = getExtras();
        return extras == null ? null : extras.getString("city");
    }
}
