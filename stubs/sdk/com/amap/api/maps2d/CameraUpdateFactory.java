// Stand-in for the AMap 2D map (a renderer): makes the camera moves that AMap.moveCamera/animateCamera take.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdateFactory {

    /** Centres the view on the point, keeping the zoom level. */
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate();
    }

    /** Sets the zoom level, keeping the centre. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate();
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate();
    }
}
