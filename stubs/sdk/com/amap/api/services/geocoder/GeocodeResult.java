// Stand-in for the AMap search SDK: only the parameter type of OnGeocodeSearchListener.onGeocodeSearched;
// no forward geocoding is asked for, so none is ever built.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
