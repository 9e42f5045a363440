/*
 * Tests the app's start under HostRunner. Launching must reach InitActivity with GlobalApplication
 * as the application and the shipped city data loaded into Constant. Started with no network, the
 * app must stay on InitActivity behind an alert.
 */
package com.raldalor.jianzhitong;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.raldalor.jianzhitong.activity.startup.InitActivity;
import com.raldalor.jianzhitong.model.dataobject.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;
import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start through the manifest's Application and the launcher. */
@RunWith(HostRunner.class)
public class StartTest {

    @Test
    public void startLoadsTheShippedCitiesAndShowsTheSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
        Host host = Host.launch();
        host.waitFor(InitActivity.class, 1000);

        StringBuilder names = new StringBuilder();
        // The names are joined so that a failing assertion prints every loaded city.
        for (City city : Constant.getCityList()) {
            names.append(city.getName()).append(' ');
        }
        assertTrue(names.toString(), names.toString().contains("南京市"));
        // City 1600 maps to its short name, its first second-level region is the whole-area entry,
        // and it has at least one school.
        assertEquals("南京", Constant.getCityName(1600));
        assertEquals("全部地区", Constant.getAllSecondRegion(1600)[0]);
        assertTrue(Constant.getSchoolsByCity(1600).length > 0);
    }

    @Test
    public void offlineStartAsksToTurnTheNetworkOn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the start finds the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Host host = Host.launch();
        // Half a second lets the start reach its network check, after which the alert shows with
        // the no-network title while InitActivity stays current.
        host.run(500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("未连接网络", shadowOf(dialog).getTitle().toString());
        assertTrue(host.current() instanceof InitActivity);
    }
}
