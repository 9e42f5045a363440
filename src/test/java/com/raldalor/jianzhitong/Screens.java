package com.raldalor.jianzhitong;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalor.jianzhitong.activity.common.LoginActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserApplyInfoActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMyInfoActivity;
import com.raldalor.jianzhitong.activity.startup.WelcomeActivity;
import com.raldalor.service.job.vo.JobInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the steps on the app's screens that several tests take, and small look-ups on a screen. */
final class Screens {

    /** Starts the app after its first run, with no login kept: the login screen. */
    static Host loginScreen() {
        ApplicationContext.getSharedConfig().getConfig().edit().putBoolean("first", false).putBoolean("isAutoLogin", false)
                .commit();
        Host host = Host.launch();
        host.waitFor(LoginActivity.class, 5000);
        return host;
    }

    /** Logs in on the login screen, once it shows, with the phone and password. */
    static void logIn(Host host, String mobile, String password) {
        LoginActivity screen = host.waitFor(LoginActivity.class, 3000);
        type(screen, R.id.phone, mobile);
        type(screen, R.id.password, password);
        screen.findViewById(R.id.login).performClick();
        host.run(50);
    }

    /** A first start as a guest: the welcome's "先逛逛" opens the main screen. */
    static Host guest() {
        Host host = Host.launch();
        host.waitFor(WelcomeActivity.class, 5000).findViewById(R.id.btn_guest).performClick();
        host.waitFor(UserMainActivity.class, 1000);
        return host;
    }

    /** Starts the app, which logs the remembered part-timer in: the main screen, once its center shows the user. */
    static Host launchMain() {
        Host host = Host.launch();
        UserMainActivity main = host.waitFor(UserMainActivity.class, 5000);
        assertTrue(host.waitUntil(() -> text(main, R.id.tv_my_trust).length() > 0, 3000));
        return host;
    }

    /** Taps a row of the main screen's center tab (rl_my_info, rl_my_follow, ll_my_wallet, ...). */
    static void center(Host host, int row) {
        UserMainActivity main = host.waitFor(UserMainActivity.class, 3000);
        main.findViewById(R.id.rl_center).performClick();
        host.run(50);
        main.findViewById(row).performClick();
    }

    /** The part-timer's info hub, from the center's "my info". */
    static UserMyInfoActivity myInfo(Host host) {
        center(host, R.id.rl_my_info);
        return host.waitFor(UserMyInfoActivity.class, 1000);
    }

    /** The application for the job, from my work schedule (the main screen's middle tab), loaded. */
    static UserApplyInfoActivity application(Host host, String job) {
        UserMainActivity main = host.waitFor(UserMainActivity.class, 3000);
        main.findViewById(R.id.rl_middle).performClick();
        assertTrue(host.waitUntil(() -> listed(main, job), 3000));
        ListView list = shownList(main);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // the rows show the applications in reverse order: the row's own title tells
            if (job.equals(text(list.getAdapter().getView(i, null, list), R.id.jz_title))) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        UserApplyInfoActivity info = host.waitFor(UserApplyInfoActivity.class, 1000);
        assertTrue(host.waitUntil(() -> job.equals(text(info, R.id.tv_title)), 3000));
        return info;
    }

    /** The newer flow's first step: the captcha read off its image, then the SMS code as the phone gets it. */
    static void verifyPhone(Host host, String mobile) {
        Activity screen = step(host, R.id.tuxing_code);
        assertTrue(host.waitUntil(() -> ((ImageView) screen.findViewById(R.id.tuxing_code)).getDrawable() != null, 3000));
        type(screen, R.id.et_phone, mobile);
        type(screen, R.id.et_tuxing_code, BackendServer.start().captchaText(BackendServer.start().lastCaptchaId()));
        screen.findViewById(R.id.tv_send_code).performClick();
        toast(host, screen.getString(R.string.send_success));
        type(screen, R.id.et_code, BackendServer.start().lastSmsCode(mobile));
        screen.findViewById(R.id.btn_next_step_1).performClick();
    }

    /** Waits for the step (a fragment of MobileAuthActivity) that holds the view. */
    static Activity step(Host host, int view) {
        assertTrue(host.waitUntil(() -> host.current() != null && host.current().findViewById(view) != null, 3000));
        return host.current();
    }

    /**
     * Waits until the toast has been shown (among others: the home's location toast can follow it); the toasts
     * shown so far are then forgotten, so that a next wait needs a new one.
     */
    static void toast(Host host, String text) {
        assertTrue(text, host.waitUntil(() -> ShadowToast.showedToast(text), 5000));
        ShadowToast.reset();
    }

    /** An app of another maker on the phone that handles the intent with the activity (a dialer, a chat app). */
    static void otherApp(Intent intent, String activity, String label) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = activity.substring(0, activity.lastIndexOf('.'));
        app.activityInfo.name = activity;
        app.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** A finger's tap: only a shown, enabled, clickable view takes it. */
    static void tap(View view) {
        assertTrue(view.isShown() && view.isEnabled() && view.isClickable());
        view.performClick();
    }

    /** Clicks the one view under the root that shows the text (and no more). */
    static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !text.equals(((TextView) v).getText().toString()));
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    /** Drags the view by touch until it lies over the target's middle. */
    static void drag(View view, View target) {
        float dx = target.getLeft() + target.getWidth() / 2f - view.getLeft() - view.getWidth() / 2f;
        float dy = target.getTop() + target.getHeight() / 2f - view.getTop() - view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, dx, dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, dx, dy, 0));
    }

    /** Taps an item of the list in the popup window shown last (a menu or a drop-down). */
    static void popupItem(int position) {
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_list);
        list.performItemClick(null, position, position);
    }

    /** Whether the list that the screen shows holds a job of each name. */
    static boolean listed(Activity screen, String... names) {
        ListView list = shownList(screen);
        List<String> listed = new ArrayList<String>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof JobInfo) {
                listed.add(((JobInfo) item).getName());
            }
        }
        return listed.containsAll(Arrays.asList(names));
    }

    /** The list that the screen shows (the tabs' lists share one id). */
    static ListView shownList(Activity screen) {
        List<View> views = new ArrayList<View>();
        views.add(screen.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof ListView && v.isShown()) {
                return (ListView) v;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    views.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        return null;
    }

    /** The rows of a list without its head and foot rows; -1 before it has an adapter. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The phone's media store: it hands a camera the content URI of the file that an app names (as Android does for
     * an older app, target SDK below 30), and its album holds one picture, at picture.
     */
    public static class Media extends ContentProvider {
        static String picture;

        /** The phone's media store, in place. */
        static void install() {
            Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file").buildUpon()
                    .appendQueryParameter("path", arg).build());
            return out;
        }

        /** The file behind a content URI that call() handed out. */
        static File file(Uri uri) {
            return new File(uri.getQueryParameter("path"));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {picture});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
