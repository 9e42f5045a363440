// Stand-in for the AMap search SDK: one way by bus (steps, duration in seconds, walking metres).
package com.amap.api.services.route;

import java.util.List;

public class BusPath {

    private final List<BusStep> steps;
    private final long duration;
    private final float walkDistance;

    public BusPath(List<BusStep> steps, long duration, float walkDistance) {
        this.steps = steps;
        this.duration = duration;
        this.walkDistance = walkDistance;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    public long getDuration() {
        return duration;
    }

    public float getWalkDistance() {
        return walkDistance;
    }
}
