/*
 * Copies latitude and longitude from a search-result LatLonPoint into a map LatLng; a null point
 * throws NullPointerException.
 */
package com.raldalor.jianzhitong.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图坐标转换
 */
public class AMapUtil {

	/**
	 * 把搜索结果的 LatLonPoint 转为地图用的 LatLng
	 */
	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
