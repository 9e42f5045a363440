// Stand-in for the AMap location SDK: the listener of LocationManagerProxy. It extends Android's
// LocationListener because its users also implement (and @Override) the four plain Android callbacks.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
