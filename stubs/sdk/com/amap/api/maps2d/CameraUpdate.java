// Stand-in for the AMap 2D map (a renderer): a camera move; nothing is drawn, so it holds nothing.
package com.amap.api.maps2d;

public class CameraUpdate {
}
