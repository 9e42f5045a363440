/*
 * Inflates layouts off screen and measures them at up to 720 pixels wide to check that controls
 * get a nonzero size. Toggled controls must also pick a different drawable when selected. Tapped
 * image controls must show once visible. Every app ImageButton in every layout found through
 * R.layout must show as well.
 */
package com.raldalor.jianzhitong;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import host.HostRunner;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Every control that the code taps or toggles shows, and a toggled one looks different when selected. */
@RunWith(HostRunner.class)
public class PlaceholderTest {

    /** Layout, then the controls in it that the code switches with setSelected. */
    private static final int[][] TOGGLED = {
        {R.layout.mobile_auth_fragment_second, R.id.img_nan, R.id.img_nv, R.id.img_check, R.id.img_kejian_1,
            R.id.img_kejian_2, R.id.btn_next_step_2},
        {R.layout.mobile_auth_fragment_second_change_password, R.id.img_kejian_1, R.id.img_kejian_2, R.id.btn_next_step_2},
        {R.layout.mobile_auth_fragment_first, R.id.tv_send_code, R.id.btn_next_step_1},
        {R.layout.activity_update_password, R.id.rl_kejian_1, R.id.rl_kejian_2, R.id.rl_kejian_3, R.id.confirm_the_change},
        {R.layout.activity_set_pay_account, R.id.btn_submit},
        {R.layout.activity_eveluation_work, R.id.img_good, R.id.img_bad, R.id.btn_published},
        {R.layout.single_company_info, R.id.check_collect},
        {R.layout.single_personal_info, R.id.cb_check_collect},
        {R.layout.activity_release_parttimes, R.id.img_agreement},
    };

    /** Tapped image controls that are not ImageButtons. */
    private static final int[][] TAPPED = {
        {R.layout.about, R.id.share},
        {R.layout.activity_certify, R.id.take_picture},
        {R.layout.activity_user_regist, R.id.clear_password, R.id.clear_repassword},
        {R.layout.parttimer_jobintention_item, R.id.clear_intention},
        {R.layout.single_work_info_company, R.id.iv_qrcode},
    };

    @Test
    public void tappedAndToggledControlsShowAndToggledOnesChangeLook() throws Exception {
        for (int[] row : TOGGLED) {
            View root = inflate(row[0]);
            for (int i = 1; i < row.length; i++) {
                View v = root.findViewById(row[i]);
                assertShows(v);
                // An ImageView is judged by its image and any other view by its background; the
                // same Drawable object is read in both states.
                Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground();
                v.setSelected(false);
                Drawable off = d.getCurrent();
                v.setSelected(true);
                // getCurrent returns the child that the state drawable picks, so selecting must
                // yield a different object; a match fails with the view's description.
                assertNotSame(v.toString(), off, d.getCurrent());
            }
        }
        for (int[] row : TAPPED) {
            View root = inflate(row[0]);
            for (int i = 1; i < row.length; i++) {
                View v = root.findViewById(row[i]);
                // A gone view measures zero, so it is made visible and the layout is measured
                // again.
                v.setVisibility(View.VISIBLE); // iv_qrcode is gone until changeQrcodeState shows it
                measure(root);
                assertShows(v);
            }
        }
        // Every layout in R.layout is inflated by reading its static int field with a null
        // instance.
        for (Field f : R.layout.class.getFields()) {
            assertImageButtonsShow(inflate(f.getInt(null)));
        }
    }

    private static View inflate(int layout) {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
        measure(root);
        return root;
    }

    private static void measure(View root) {
        // Width is capped at 720 and height is left unspecified, so each view takes its natural
        // height.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
    }

    private static void assertImageButtonsShow(View v) {
        // Shifting the id right by 24 bits leaves its top byte, and 0x7f is the package id given
        // to app resources.
        if (v instanceof ImageButton && v.getId() >>> 24 == 0x7f) { // the app's, not a framework widget's
            assertShows(v);
        }
        // Children are checked recursively, so nested ImageButtons count too.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                assertImageButtonsShow(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static void assertShows(View v) {
        // Both measured dimensions must be above zero, and the failure message names the view.
        assertTrue(v.toString(), v.getMeasuredWidth() > 0 && v.getMeasuredHeight() > 0);
    }
}
