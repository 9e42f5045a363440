// Stand-in for the AMap search SDK: only the parameter type of OnPoiSearchListener.onPoiItemDetailSearched;
// no detail search is made, so none is ever built.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
