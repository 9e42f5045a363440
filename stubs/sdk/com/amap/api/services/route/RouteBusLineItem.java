// Stand-in for the AMap search SDK: the bus ride of a bus step (line name, duration in seconds, stations
// passed, boarding and leaving stations).
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;

public class RouteBusLineItem {

    private final String busLineName;
    private final float duration;
    private final int passStationNum;
    private final BusStationItem departureBusStation;
    private final BusStationItem arrivalBusStation;

    public RouteBusLineItem(String busLineName, float duration, int passStationNum,
            BusStationItem departureBusStation, BusStationItem arrivalBusStation) {
        this.busLineName = busLineName;
        this.duration = duration;
        this.passStationNum = passStationNum;
        this.departureBusStation = departureBusStation;
        this.arrivalBusStation = arrivalBusStation;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public float getDuration() {
        return duration;
    }

    public int getPassStationNum() {
        return passStationNum;
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }
}
