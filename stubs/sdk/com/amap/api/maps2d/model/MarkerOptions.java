// Stand-in for the AMap 2D map (a renderer): what a marker is made from (point and title); the setters
// return this options object so calls can be chained.
package com.amap.api.maps2d.model;

public class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
