// Stand-in for the AMap 2D map (a renderer): a bus route shown on a map as two markers, "起点" at the
// start and "终点" at the target; the path between them is not drawn.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

import java.util.ArrayList;
import java.util.List;

public class BusRouteOverlay {

    /** The closest zoom level. */
    private static final float MAX_ZOOM = 19;

    private final AMap map;
    private final LatLng start;
    private final LatLng target;
    private final List<Marker> markers = new ArrayList<Marker>();

    public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint target) {
        this.map = map;
        this.start = new LatLng(start.getLatitude(), start.getLongitude());
        this.target = new LatLng(target.getLatitude(), target.getLongitude());
    }

    public void addToMap() {
        markers.add(map.addMarker(new MarkerOptions().position(start).title("起点")));
        markers.add(map.addMarker(new MarkerOptions().position(target).title("终点")));
    }

    /** Takes this overlay's markers off the map; other markers stay. */
    public void removeFromMap() {
        map.getMarkers().removeAll(markers);
        markers.clear();
    }

    /**
     * Centres the camera between start and target, at the zoom level where their span fills one
     * 256-pixel tile (at most MAX_ZOOM).
     */
    public void zoomToSpan() {
        double latSpan = Math.abs(start.latitude - target.latitude);
        double lonSpan = Math.abs(start.longitude - target.longitude);
        double fit = Math.min(180 / latSpan, 360 / lonSpan);
        float zoom = (float) Math.min(MAX_ZOOM, Math.floor(Math.log(fit) / Math.log(2)));
        LatLng centre = new LatLng((start.latitude + target.latitude) / 2, (start.longitude + target.longitude) / 2);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, zoom));
    }
}
