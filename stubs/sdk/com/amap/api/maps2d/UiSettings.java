// Stand-in for the AMap 2D map (a renderer): which controls and gestures the map offers; only kept, as
// nothing is drawn.
package com.amap.api.maps2d;

public class UiSettings {

    private boolean scaleControlsEnabled;
    private boolean allGesturesEnabled;
    private boolean zoomControlsEnabled;

    public void setScaleControlsEnabled(boolean enabled) {
        this.scaleControlsEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        this.allGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
