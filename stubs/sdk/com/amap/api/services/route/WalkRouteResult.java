// Stand-in for the AMap search SDK: only the parameter type of OnRouteSearchListener.onWalkRouteSearched;
// no walking route is asked for, so none is ever built.
package com.amap.api.services.route;

public class WalkRouteResult {
}
