// Stand-in for the AMap search SDK: reverse geocoding answers from the query's point, with no network:
// the formatted address is the point written as "latitude,longitude" and the one place near it is that
// point under the same title. The answer is posted to the listener on the main looper with code 0.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    /** Coordinate type of points in the map's own system. */
    public static final String AMAP = "amap";

    private OnGeocodeSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.point;
        String address = point.toString();
        List<PoiItem> pois = new ArrayList<PoiItem>();
        pois.add(new PoiItem(address, new LatLonPoint(point.getLatitude(), point.getLongitude())));
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(address, pois));
        final OnGeocodeSearchListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onRegeocodeSearched(result, 0);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
