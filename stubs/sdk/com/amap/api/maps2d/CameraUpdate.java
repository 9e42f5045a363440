// Stand-in for the AMap 2D map (a renderer): a camera move, a new target point and/or a new zoom level
// (null where the move leaves it as it is).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
