// Stand-in for the AMap search SDK: a keyword search answers from its query, with no network. Keyword K
// in city C gives one place titled K, at a point derived from K and C (the same input always gives the
// same point, inside China's latitude/longitude span); an empty keyword gives no place. The answer is
// posted to the listener on the main looper with code 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Query query;
    private OnPoiSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<PoiItem> pois = new ArrayList<PoiItem>();
        if (!TextUtils.isEmpty(query.key)) {
            pois.add(new PoiItem(query.key, pointOf(query.key + "|" + query.city)));
        }
        final PoiResult result = new PoiResult(query, pois);
        final OnPoiSearchListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onPoiSearched(result, 0);
                }
            }
        });
    }

    /** A point from the text's hash: latitude 18..53, longitude 73..135. */
    private static LatLonPoint pointOf(String text) {
        int h = text.hashCode() & 0x7fffffff;
        double lat = 18 + (h % 35000) / 1000.0;
        double lon = 73 + ((h / 35000) % 62000) / 1000.0;
        return new LatLonPoint(lat, lon);
    }

    public static class Query {

        private final String key;
        private final String type;
        private final String city;
        private int pageSize;
        private int pageNum;

        public Query(String key, String type, String city) {
            this.key = key;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }
}
