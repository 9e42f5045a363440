/*
 * Lets the user pick a job location on an AMap map, or shows a job's location, depending on the
 * int "source" extra. In publish mode it locates the device, drops a draggable marker,
 * reverse-geocodes that point to list nearby POIs, and runs a keyword POI search on each edit;
 * tapping a listed POI returns its coordinates and title and finishes. In info mode it either
 * searches the address text and marks the first hit, or, when coordinates were passed, waits for a
 * device fix and plans a bus route to them. Every search is asynchronous and reports back through
 * the listener callbacks this class implements, which share poiList, query and currentPoint. Each
 * lifecycle event is forwarded to the MapView.
 */
package com.raldalor.jianzhitong.activity.common;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.raldalor.jianzhitong.util.AMapUtil;
import com.raldalor.jianzhitong.util.ToastUtils;
import com.raldalor.jianzhitong.view.main.common.JobAddressView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @Description : 发布兼职/兼职信息中 选取地点的页面
 */
public class JobAddressActivity extends FragmentActivity implements PoiSearch.OnPoiSearchListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener, AMap.OnMarkerDragListener {

    /**
     * Values for the JOB_SOURCE extra; any other value makes the switches in initMap and
     * onLocationChanged do nothing, so no listeners or location requests are set up.
     */
    public static final int JOB_PUBLISH = 0;
    public static final int JOB_INFO = 1;

    /**
     * Keys read from the launching intent's extras; JOB_ADDRESS is also the key under which the
     * chosen POI title is returned.
     */
    public static final String JOB_SOURCE = "source";
    public static final String JOB_CITY = "city";
    public static final String JOB_ADDRESS = "address";
    public static final String JOB_ODINARY = "odinary";

    private JobAddressView jobAddressView;
    private Bundle bundle;
    private int job_source;
    private String job_city;
    /**
     * Coordinate pair from the JOB_ODINARY extra, set only in info mode; elements 0 and 1 build
     * the route destination.
     */
    private double[] job_odinary;

    /**
     * Created lazily, and only when still null, so a second location request is never stacked on
     * an existing proxy; released and nulled in onDestroy.
     */
    private LocationManagerProxy mLocationManagerProxy;

    /**
     * True while the title layout is hidden for keyword search; back() uses it to choose between
     * restoring the layout and finishing.
     */
    private Boolean isLayoutDismiss = Boolean.FALSE;//title layout 是否隐藏
    /**
     * Last POI list handed to the view, replaced by both keyword search and reverse geocode
     * results; the item click indexes into it by position.
     */
    private List<PoiItem> poiList;

    private MapView mapView;
    private AMap aMap;

    /**
     * Replaced by every doSearchQuery call, so onPoiSearched can drop responses that belong to an
     * older query.
     */
    private PoiSearch.Query query;// Poi查询条件类
    /**
     * Last device fix or dragged marker position; it is the route start and the reverse geocode
     * center.
     */
    private LatLonPoint currentPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getIntent().getExtras();
        job_source = bundle.getInt(JOB_SOURCE);
        jobAddressView = new JobAddressView(this, job_source);
        setContentView(jobAddressView.getView());
        // The map view must receive onCreate with the saved state before initMap asks it for the
        // map.
        mapView = jobAddressView.getMapView();
        mapView.onCreate(savedInstanceState);
        initMap();
        init();
    }

    private void init() {
        // The view's back control runs the same logic as the hardware back key.
        jobAddressView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void back() {
        // With the search layout hidden, back restores it instead of leaving the screen.
        if (!isLayoutDismiss) {
            finish();
        } else {
            jobAddressView.showLayout();
            isLayoutDismiss = Boolean.FALSE;
            // Location is requested here only if no proxy exists yet.
            if (mLocationManagerProxy == null) {
                mLocationManagerProxy = LocationManagerProxy.getInstance(this);
                mLocationManagerProxy.requestLocationData("lbs", -1, 100, this);
            }
        }
    }

    private void initMap() {
        // Guarded by the null check, so the map is configured and the mode listeners are
        // registered once.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings mUiSettings = aMap.getUiSettings();
            mUiSettings.setScaleControlsEnabled(false);
            mUiSettings.setAllGesturesEnabled(true);
            mUiSettings.setZoomControlsEnabled(true);
            aMap.setOnMarkerDragListener(this);
            
            switch (this.job_source) {
                case JOB_PUBLISH:
                    this.job_city = bundle.getString(JOB_CITY);
                    // The first fix from this request places the marker and starts the reverse
                    // geocode in onLocationChanged.
                    if (mLocationManagerProxy == null) {
                        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
                        mLocationManagerProxy.requestLocationData("lbs", -1, 100, this);
                    }
                    jobAddressView.setKeyWordSearchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only ACTION_DOWN hides the layout; returning true consumes every
                            // touch, so performClick is called to keep the view's click handling.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                jobAddressView.dismissLayout();
                                isLayoutDismiss = Boolean.TRUE;
                            }
                            v.performClick(); 
                            return true;
                        }
                    });
                    jobAddressView.setSearchTextChangeListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {    
                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            // Whitespace-only text is dropped after trimming; each other edit
                            // starts a new search, and responses to earlier keystrokes are
                            // rejected by the query check in onPoiSearched.
                            String newText = s.toString().trim();
                            if (!TextUtils.isEmpty(newText)) {
                                doSearchQuery(newText, job_city);
                            }
                        }
                    });
                    jobAddressView.setListViewItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position indexes poiList, so the list must be the one the view is
                            // showing.
                            PoiItem poiItem = poiList.get(position);
                            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                            // Returned as {longitude, latitude} under the key "ordinate" with
                            // result code 0; a POI at latitude 39.9, longitude 116.4 gives {116.4,
                            // 39.9}.
                            double[] odinary = {latLonPoint.getLongitude(), latLonPoint.getLatitude()};
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putDoubleArray("ordinate", odinary);
                            bundle.putString(JOB_ADDRESS, poiItem.getTitle());
                            intent.putExtras(bundle);
                            JobAddressActivity.this.setResult(0, intent);
                            JobAddressActivity.this.finish();
                        }
                    });
                    break;
                case JOB_INFO:
                    mUiSettings.setZoomControlsEnabled(true);
                    this.job_city = bundle.getString(JOB_CITY);
                    // Without a coordinate extra the address text is searched in the city and the
                    // first hit is marked in onPoiSearched; otherwise the coordinates are kept and
                    // the route waits for a device fix.
                    if (bundle.getDoubleArray(JOB_ODINARY) == null) {
                        String address = bundle.getString(JOB_ADDRESS);
                        doSearchQuery(address, job_city);
                    } else {
                        this.job_odinary = bundle.getDoubleArray(JOB_ODINARY);
                        if (mLocationManagerProxy == null) {
                            mLocationManagerProxy = LocationManagerProxy.getInstance(this);
                            mLocationManagerProxy.requestLocationData("lbs", -1, 100, this);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 开始搜索
     */
    private void doSearchQuery(String key, String city) {
        query = new PoiSearch.Query(key, "", city);// 第一个参数表示查询关键字，第二个参数表示查询类型，第三个参数表示城市区号或者城市名
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        // A fresh PoiSearch per call; its result arrives in onPoiSearched.
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 在地图上添加marker  并移动视野
     * 
     * @param latlng
     * @param title
     */
    private void addMarkersToMap(LatLng latlng, String title) {
        // Clearing first removes every earlier marker and overlay, so at most one marker is on the
        // map.
        aMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latlng);
        markerOptions.title(title);
        Marker marker = aMap.addMarker(markerOptions);
        marker.showInfoWindow();
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));//moveCamera 地图视野的中心定位在latlng（标记点）
        // The view is centered first, then zoomed to level 18.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        // Dragging the marker ends in onMarkerDragEnd, which reverse-geocodes the new position.
        marker.setDraggable(Boolean.TRUE);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Updates are stopped before the proxy is destroyed, and the field is nulled so later code
        // sees no proxy.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
            default:
                break;
        }
        // Only back is consumed; like the back button, it finishes without setting a result unless
        // the layout is hidden.
        return super.onKeyDown(keyCode, event);
    }
    
    @Override //PoiSearch
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
    }

    @Override //PoiSearch
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (rCode == 0) {
            // A non-null result whose query differs from the latest one is ignored without any
            // message, as is an empty POI list.
            if (poiResult != null && poiResult.getQuery() != null) {//判断搜索是否有结果
                //判断 poiResult 跟 query 是否一致
                if (poiResult.getQuery().equals(query)) {
                    List<PoiItem> pois = poiResult.getPois();
                    if (pois != null && pois.size() > 0) {
                        poiList = pois;
                        jobAddressView.showListView();
                        jobAddressView.setSearchResult(poiList);
                        // In info mode the first hit becomes the marker; LatLng takes latitude
                        // first, so the getters are swapped into that order.
                        if (this.job_source == JOB_INFO) {
                            LatLonPoint latLonPoint = poiList.get(0).getLatLonPoint();
                            String title = poiList.get(0).getTitle();
                            LatLng latlng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                            addMarkersToMap(latlng, title);
                        }
                    }
                }
            } else {
                ToastUtils.showToast(this, "无任何搜索结果");
            }
        } else if (rCode == 32) {
            ToastUtils.showToast(this, "key验证无效");
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        switch (this.job_source) {
            case JOB_PUBLISH:
                // A fix counts as usable only when it is non-null and its error code is 0.
                if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
                    LatLng latlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    currentPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // Each usable fix clears the map and replaces the marker.
                    addMarkersToMap(latlng, "长按可拖动");
                    GeocodeSearch geocoderSearch = new GeocodeSearch(this);
                    geocoderSearch.setOnGeocodeSearchListener(this);
                    // The reverse geocode around the fix, with radius 1000, reports in
                    // onRegeocodeSearched, which fills the POI list.
                    RegeocodeQuery query = new RegeocodeQuery(currentPoint, 1000, GeocodeSearch.AMAP);   
                    geocoderSearch.getFromLocationAsyn(query);
                } else {
                    ToastUtils.showToast(this, "定位失败");
                }
                break;
            case JOB_INFO:
                if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
                    currentPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // An empty city skips route planning and shows the unsupported-city text in
                    // the route area.
                    if (TextUtils.isEmpty(job_city)) {
                        jobAddressView.setJobRoute("暂不支持该城市的交通路线", "");
                    } else {
                        if (job_odinary != null && job_odinary.length > 0) {
                            RouteSearch routeSearch = new RouteSearch(this);  
                            routeSearch.setRouteSearchListener(this);
                            // Element 0 is passed as LatLonPoint's latitude argument and element 1
                            // as its longitude.
                            LatLonPoint endPoint = new LatLonPoint(job_odinary[0], job_odinary[1]);//目的地
                            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(currentPoint, endPoint);//起始点
                            //公交第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
                            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 3, job_city, 1);
                            // The route result arrives in onBusRouteSearched.
                            routeSearch.calculateBusRouteAsyn(query);
                        } else {
                            ToastUtils.showToast(this, "获取经纬度失败");
                        }
                    }
                } else {
                    ToastUtils.showToast(this, "定位失败");
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override //GeocodeSearch
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 0) {
            // Success also needs a formatted address; without one the no-result toast is shown.
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                // poiList is replaced even when the new list is null or empty, but the view is
                // refreshed only when it has items.
                poiList = regeocodeAddress.getPois();
                // This animation runs after addMarkersToMap zoomed to 18, so the final zoom in
                // publish mode is 15.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(currentPoint), 15));
                if (poiList != null && poiList.size() > 0) {
                    jobAddressView.setSearchResult(poiList);
                }
            } else {
                ToastUtils.showToast(this, "无任何搜索结果");
            }
        } else if (rCode == 27) {
            // 不提示
        } else if (rCode == 32) {
            ToastUtils.showToast(this, "key验证无效");
        } else {
            ToastUtils.showToast(this, "未知错误，请稍后重试!");
        }
    }

    @Override //GeocodeSearch
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override //RouteSearch
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                // Only the first returned path is drawn and described.
                BusPath busPath = result.getPaths().get(0);
                aMap.clear();
                BusRouteOverlay busRouteOverlay = new BusRouteOverlay(this, aMap, busPath, result.getStartPos(), result.getTargetPos());
                // The overlay is removed before being added, then the camera is fitted to the
                // whole route.
                busRouteOverlay.removeFromMap();
                busRouteOverlay.addToMap();
                busRouteOverlay.zoomToSpan();
                String describe1 = "";
                String describe2 = "";
                int passStationNum = 0;
                List<BusStep> steps = busPath.getSteps();
                RouteBusLineItem busLine;
                for (BusStep step : steps) {
                    // Walking steps have no bus line and are skipped, so only riding steps add to
                    // the station count and the detail text.
                    if (step.getBusLine() != null) {
                        busLine = step.getBusLine();
                        // Station counts are summed over all lines, so lines of 5 and 3 stations
                        // give 8.
                        passStationNum += busLine.getPassStationNum();
                        // Each line's duration is divided by 60 and rounded, so 450 gives 8
                        // minutes.
                        describe2 = describe2 + "乘坐" + busLine.getBusLineName() + "需要大约"
                        + Math.round(busLine.getDuration()/60F) + "分钟，经过"
                        + busLine.getPassStationNum() + "站，从"
                        + busLine.getDepartureBusStation().getBusStationName() + "上车，从"
                        + busLine.getArrivalBusStation().getBusStationName() + "下车\n";
                    }
                }
                float dis = busPath.getWalkDistance();
                String walkDis = "";
                DecimalFormat df = new DecimalFormat("0.0");
                // Distances over 1000 are shown in kilometres with one decimal, so 2500 gives
                // "2.5千米"; 1000 or less prints the float as it is, so 800 gives "800.0米".
                if (dis > 1000) {
                    walkDis = df.format(dis / 1000) + "千米";
                } else {
                    walkDis = dis + "米";
                }
                // The summary line joins the rounded path minutes, the summed station count and
                // the walking distance.
                describe1 = "约" + Math.round(busPath.getDuration()/60) + "分钟 | " + passStationNum + "站 | 步行" + walkDis;
                describe2 = "详细路线：\n" + describe2;
                jobAddressView.setJobRoute(describe1, describe2);
            } else {
                // With no paths, both a toast and the route area report that no bus route was
                // found.
                ToastUtils.showToast(this, "未获取到公交路线");
                jobAddressView.setJobRoute("未获取到公交路线", "");
            }
        } else if (rCode == 27) {
            // 不提示
        } else if (rCode == 32) {
            ToastUtils.showToast(this, "key验证无效");
        } else {
            ToastUtils.showToast(this, "未知错误，请稍后重试!");
        }
    }

    @Override //RouteSearch
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
    }

    @Override //RouteSearch
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
    }


    @Override //开始拖动Marker
    public void onMarkerDragStart(Marker marker) {
    }

    @Override //正在拖动Marker
    public void onMarkerDrag(Marker marker) {
    }

    @Override //拖动Marker后 结束拖动
    public void onMarkerDragEnd(Marker marker) {
        LatLng queryPoint = marker.getPosition();
        // The dropped marker position becomes currentPoint, so it is the new reverse geocode
        // center and the start of any later route.
        currentPoint = new LatLonPoint(queryPoint.latitude, queryPoint.longitude);
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        RegeocodeQuery query = new RegeocodeQuery(currentPoint, 1000, GeocodeSearch.AMAP);   
        // The result goes to onRegeocodeSearched, which replaces poiList with POIs near the
        // dragged point.
        geocoderSearch.getFromLocationAsyn(query);
    }
}
