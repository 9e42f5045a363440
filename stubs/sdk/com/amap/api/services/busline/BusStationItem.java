// Stand-in for the AMap search SDK: a bus station (its name), where a bus ride is boarded or left.
package com.amap.api.services.busline;

public class BusStationItem {

    private final String busStationName;

    public BusStationItem(String busStationName) {
        this.busStationName = busStationName;
    }

    public String getBusStationName() {
        return busStationName;
    }
}
