// Stand-in for the AMap 2D map (a renderer): a marker on the map (point, title, whether it can be dragged
// and whether its info window is shown). A drag is a caller setting the position.
package com.amap.api.maps2d.model;

public class Marker {

    private LatLng position;
    private final String title;
    private boolean draggable;
    private boolean infoWindowShown;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }
}
