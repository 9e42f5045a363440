/*
 * Drives the job address map screen through its two entry paths. fromReleaseJob launches a company
 * at the publish form, while fromJobPage goes through JobManageTest's job list. Location is faked
 * with Robolectric: grantLocation gives the app location permission and locateAt pushes a network
 * fix, both before the map screen opens. Tests then read the map's markers, its address lists and
 * its route text.
 */
package com.raldalor.jianzhitong;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.raldalor.jianzhitong.activity.common.JobAddressActivity;
import com.raldalor.jianzhitong.activity.company.CompanyJobInfoActivity;
import com.raldalor.jianzhitong.activity.company.ReleaseJobActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.HostRunner;

import static com.raldalor.jianzhitong.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A job's place on the map, from the publish form (ReleaseJobActivity, source 0) or a job's page (source 1). */
@RunWith(HostRunner.class)
public class MapTest {

    @Test
    public void pickAPlaceNearbyByDragOrBySearch() {
        // With a fix at 32.06, 118.79, the single list row shows those coordinates with six
        // decimals.
        JobAddressActivity screen = fromReleaseJob(32.06, 118.79);
        Marker marker = aMap(screen).getMarkers().get(0);
        assertEquals("长按可拖动", marker.getTitle());
        assertEquals("32.060000,118.790000", listed(screen, R.id.address_list));

        marker.setPosition(new LatLng(32.05, 118.78));
        // Moving the marker alone changes nothing, so the drag-end callback is called by hand to
        // make the screen re-read the position.
        aMap(screen).getOnMarkerDragListener().onMarkerDragEnd(marker);
        host.run(100);
        assertEquals("32.050000,118.780000", listed(screen, R.id.address_list));

        // A touch down on the address field switches to search, whose text box and result list are
        // separate views.
        screen.findViewById(R.id.address).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((EditText) screen.findViewById(R.id.address_top)).setText("新街口");
        host.run(100);
        // The typed place comes back as the only search result.
        assertEquals("新街口", listed(screen, R.id.address_list_1));
        ((ListView) screen.findViewById(R.id.address_list_1)).performItemClick(null, 0, 0);
        ReleaseJobActivity form = host.waitFor(ReleaseJobActivity.class, 1000);
        assertEquals("新街口", text(form, R.id.et_address));
        // The result intent carries the chosen coordinates as a pair of doubles.
        assertEquals(2, shadowOf(screen).getResultIntent().getDoubleArrayExtra("ordinate").length);
    }

    @Test
    public void withoutAFixLocationFailureIsTold() {
        // No fix is pushed, so the screen reports the failure and places no marker.
        JobAddressActivity screen = fromReleaseJob(null, null);
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertTrue(aMap(screen).getMarkers().isEmpty());
    }

    @Test
    public void seeThePlaceAndItsBusRoute() {
        long company = Device.company(Device.newMobile(), 1600, true);
        long job = Device.job(company, "\"address\":\"南京市新街口\",\"geoLatitude\":32.04,\"geoLongitude\":118.78");
        grantLocation();
        // The device fix differs from the job's coordinates, so there is a route to describe.
        locateAt(32.06, 118.79);
        Activity screen = fromJobPage(JobManageTest.myJobs(), job);
        String route = text(screen, R.id.route);
        // The route line holds minutes, stops and a zero walking distance; the numbers vary, so
        // only the format is checked.
        assertTrue(route, route.matches("约\\d+分钟 \\| \\d+站 \\| 步行0\\.0米"));
        String detail = text(screen, R.id.route_info);
        assertTrue(detail, detail.startsWith("详细路线：\n乘坐025公交需要大约"));
    }

    @Test
    public void placeWithoutCoordinatesIsSearchedAndWithoutCityHasNoRoute() {
        long company = Device.company(Device.newMobile(), 1600, true);
        long unplaced = Device.job(company, "\"address\":\"南京市新街口\"");
        // The first job has only an address; the second has coordinates but a region for which the
        // screen offers no route.
        long nowhere = Device.job(company, "\"region\":999901,\"geoLatitude\":32.04,\"geoLongitude\":118.78");
        grantLocation();
        Host host = JobManageTest.myJobs();
        Marker marker = aMap(fromJobPage(host, unplaced)).getMarkers().get(0);
        // Without coordinates, the marker is placed by searching the address and is titled with
        // it.
        assertEquals("南京市新街口", marker.getTitle());

        // Closing the map screen and the job page returns to the list for the next job.
        host.current().finish();
        host.waitFor(CompanyJobInfoActivity.class, 1000).finish();
        // The fix is pushed only now, before the screen that shows a route opens.
        locateAt(32.06, 118.79);
        assertEquals("暂不支持该城市的交通路线", text(fromJobPage(host, nowhere), R.id.route));
    }

    /**
     * Set by fromReleaseJob so tests can keep running the same host; fromJobPage takes its host as
     * an argument instead.
     */
    private Host host;

    /** From the start: a company's publish form ("个人兼职"), its address row opens the map. */
    private JobAddressActivity fromReleaseJob(Double latitude, Double longitude) {
        Device.company(Device.newMobile(), 1600, false);
        grantLocation();
        // A null latitude skips the fix, which leaves the device without a location.
        if (latitude != null) {
            locateAt(latitude, longitude);
        }
        host = Host.launch();
        PublishTest.openSelect(host).findViewById(R.id.rl_1).performClick();
        host.waitFor(ReleaseJobActivity.class, 1000).findViewById(R.id.rl_select_address).performClick();
        JobAddressActivity screen = host.waitFor(JobAddressActivity.class, 1000);
        // Runs the host 100 ms so location and map setup finish before the checks.
        host.run(100);
        return screen;
    }

    /** The job's page in my jobs (the company's job management tab), its address row opens the map. */
    private static Activity fromJobPage(Host host, long job) {
        JobManageTest.openJob(host, job).findViewById(R.id.ll_findaddress).performClick();
        Activity screen = host.waitFor(JobAddressActivity.class, 1000);
        host.run(100);
        return screen;
    }

    private static void grantLocation() {
        // Both fine and coarse location permissions are granted to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void locateAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the current time, and the provider is enabled so the simulated
        // fix reaches the screen.
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
    }

    private static AMap aMap(Activity screen) {
        return ((MapView) screen.findViewById(R.id.map)).getMap();
    }

    private static String listed(Activity screen, int list) {
        ListView view = screen.findViewById(list);
        // Fails unless exactly one row is listed, then returns that row as text.
        assertEquals(1, view.getCount());
        return (String) view.getItemAtPosition(0);
    }
}
