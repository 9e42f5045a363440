// Stand-in for the AMap search SDK: one step of a bus path, with its bus ride (null for a step without one).
package com.amap.api.services.route;

public class BusStep {

    private final RouteBusLineItem busLine;

    public BusStep(RouteBusLineItem busLine) {
        this.busLine = busLine;
    }

    public RouteBusLineItem getBusLine() {
        return busLine;
    }
}
