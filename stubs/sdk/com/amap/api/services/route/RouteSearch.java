// Stand-in for the AMap search SDK: a bus route query answers from its two points, with no network: one
// path of one bus ride straight from start to target, in the query's city; stations are named after the
// two points, a station is passed every 1000 m of straight-line distance (at least one) and the ride takes
// that distance at 20 km/h; no walking. The answer is posted to the listener on the main looper with code 0.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

    /** Bus speed in metres per second (20 km/h). */
    private static final double BUS_SPEED = 20000 / 3600.0;

    private OnRouteSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        float[] distance = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), distance);
        long duration = Math.round(distance[0] / BUS_SPEED);
        int stations = (int) Math.max(1, Math.round(distance[0] / 1000));
        RouteBusLineItem busLine = new RouteBusLineItem(query.city + "公交", duration, stations,
                new BusStationItem(from.toString()), new BusStationItem(to.toString()));
        List<BusStep> steps = new ArrayList<BusStep>();
        steps.add(new BusStep(busLine));
        List<BusPath> paths = new ArrayList<BusPath>();
        paths.add(new BusPath(steps, duration, 0));
        final BusRouteResult result = new BusRouteResult(paths, from, to);
        final OnRouteSearchListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onBusRouteSearched(result, 0);
                }
            }
        });
    }

    public static class FromAndTo {

        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {

        private final FromAndTo fromAndTo;
        private final int mode;
        private final String city;
        private final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }
    }

    public interface OnRouteSearchListener {

        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }
}
