package com.raldalor.jianzhitong.model.local;

import com.raldalor.jianzhitong.model.local.service.OfflineJobService;
import com.raldalor.jianzhitong.model.local.service.impl.OfflineJobServiceImpl;

public class LocalServices {
    
    private static final OfflineJobService offlineJobService;
    
    static {
        offlineJobService = new OfflineJobServiceImpl();
    }
    
    public static OfflineJobService getOfflinejobservice() {
        return offlineJobService;
    }
    
}
