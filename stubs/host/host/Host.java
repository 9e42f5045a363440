package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device that runs the app under Robolectric: it launches an activity and then moves
 * between screens the way Android would. A started activity of the app is created and shown over the
 * current one; one that finishes is destroyed, and the one below gets its result and comes back. Intents
 * for other apps (dialer, camera, installer, settings) are only recorded. Time runs as on a device: each
 * step lets the worker threads run and advances the main looper's clock by the same amount.
 */
public class Host {
    private static final long TICK = 10;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** Intents that no activity of the app handles, in the order they were sent. */
    public final List<Intent> external = new ArrayList<>();

    /** Starts the app from its launcher activity. */
    public static Host launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(launcher);
    }

    /** Starts the app at the activity that the intent names. */
    public static Host open(Intent intent) {
        Host host = new Host();
        host.start(intent, -1);
        return host;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the device until the screen shows an activity of the given class; fails after the timeout. */
    public <T extends Activity> T waitFor(Class<T> screen, long millis) {
        if (!waitUntil(() -> screen.isInstance(current()), millis)) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", screen shows " + describe());
        }
        return screen.cast(current());
    }

    /** Runs the device until the condition holds, at most the given time; answers whether it holds. */
    public boolean waitUntil(BooleanSupplier condition, long millis) {
        for (long waited = 0; waited <= millis; waited += TICK) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the device for the given time. */
    public void run(long millis) {
        waitUntil(() -> false, millis);
    }

    /** One step of time: worker threads run, the main looper runs what is due, screens follow. */
    public void step() {
        try {
            Thread.sleep(TICK);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK));
        follow();
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = current();
            ShadowActivity.IntentForResult started = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            if (started != null) {
                start(started.intent, started.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    finish(i);
                    changed = true;
                }
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> screen = activityClass(intent);
        if (screen == null) {
            external.add(intent);
            return;
        }
        if (!stack.isEmpty() && !current().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(screen, intent).setup());
        requestCodes.add(requestCode);
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity activity = controller.get();
        boolean wasTop = index == stack.size();
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                shadowOf(below.get()).callOnActivityResult(requestCode,
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            if (!below.get().isFinishing()) {
                below.restart().resume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            Class<?> c = Class.forName(intent.getComponent().getClassName());
            return Activity.class.isAssignableFrom(c) ? (Class<? extends Activity>) c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The screen's name and the texts it shows, with those of a dialog shown over it. */
    public String describe() {
        Activity activity = current();
        if (activity == null) {
            return "(no screen)";
        }
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append(" | dialog:");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
