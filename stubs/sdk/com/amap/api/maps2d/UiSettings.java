// Stand-in for the AMap 2D map (a renderer): which controls and gestures the map offers; nothing is drawn,
// so nothing is kept.
package com.amap.api.maps2d;

public class UiSettings {

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
