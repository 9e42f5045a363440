package com.raldalor.jianzhitong;

import com.raldalor.jianzhitong.model.local.LocalServices;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The city database through the ORM services, as the screens read it after the start. */
@RunWith(HostRunner.class)
public class LocalDataTest {

    @Test
    public void citiesAndRegionsAreReadThroughTheOrm() throws Exception {
        assertEquals("南京市", LocalServices.getCityService().getCityName(1600));
        assertEquals("025", LocalServices.getCityService().getCityCode(1600));
        assertEquals(1600, LocalServices.getCityService().getSelectCityNames("N").get(0).getId());
        assertEquals(1600, LocalServices.getCityService().getSelectCityNames("南").get(0).getId());
        long region = LocalServices.getRegionService().getSecondRegionId("鼓楼区", 1600);
        assertEquals("鼓楼区", LocalServices.getRegionService().getRegionName(region));
        assertEquals(1600, LocalServices.getRegionService().getParentId(region));
        assertTrue(LocalServices.getRegionService().getSecondRegion(1600).size() > 1);
        try {
            LocalServices.getCityService().getSelectCityNames("Q");
            fail("no city starts with Q");
        } catch (Exception expected) {
        }
    }
}
