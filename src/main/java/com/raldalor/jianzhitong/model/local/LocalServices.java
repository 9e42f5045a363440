/*
 * Holds one shared instance each of the offline job, city and region services and hands them out
 * through static getters. The static initializer builds all three when the class is first used, so
 * every caller shares the same objects.
 */
package com.raldalor.jianzhitong.model.local;

import com.raldalor.jianzhitong.model.local.service.CityService;
import com.raldalor.jianzhitong.model.local.service.OfflineJobService;
import com.raldalor.jianzhitong.model.local.service.RegionService;
import com.raldalor.jianzhitong.model.local.service.impl.CityServiceImpl;
import com.raldalor.jianzhitong.model.local.service.impl.OfflineJobServiceImpl;
import com.raldalor.jianzhitong.model.local.service.impl.RegionServiceImpl;

public class LocalServices {
    
    private static final OfflineJobService offlineJobService;
    private static final CityService cityService;
    private static final RegionService regionService;
    
    static {
        offlineJobService = new OfflineJobServiceImpl();
        cityService = new CityServiceImpl();
        regionService = new RegionServiceImpl();
    }
    
    /**
     * Returns the same instance on every call; note the lowercase getter name when searching for
     * callers.
     */
    public static OfflineJobService getOfflinejobservice() {
        return offlineJobService;
    }

    public static CityService getCityService() {
        return cityService;
    }

    public static RegionService getRegionService() {
        return regionService;
    }
    
}
