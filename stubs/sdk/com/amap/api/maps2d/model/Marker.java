// Stand-in for the AMap 2D map (a renderer): a marker on the map (point and title); its info window and
// dragging draw nothing. A drag is a caller setting the position.
package com.amap.api.maps2d.model;

public class Marker {

    private LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public void showInfoWindow() {
    }

    public void setDraggable(boolean draggable) {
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
