/*
 * Keeps a stack of activity controllers and a parallel list of request codes, matched index for
 * index, where -1 means no result is wanted. idle drives everything: each round drains the main
 * looper, then handles one started service, one started activity or one finishing top activity,
 * and repeats until a round finds nothing to do. click and back both end in idle. open resolves an
 * intent and applies single-top and clear-top before it pushes a set-up controller; finishTop pops
 * the top and gives its result to the activity below.
 */
package fi.fennelix.android.apps.carhire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Plays the platform's part for the app under Robolectric: launches the manifest's launcher
 * activity, opens the activities the app starts, runs the services it starts, hands activity
 * results back and idles the main looper. It holds no app logic.
 */
public final class Host {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The stack runs bottom to top; its last entry is what current() returns.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Each activity's request code is kept at the same index as its controller in the stack; open
     * and finishTop always change both lists together.
     */
    private final List<Integer> requestCodes = new ArrayList<>();

    /** Starts the activity with MAIN/LAUNCHER in the manifest and runs until the app is idle. */
    public static Host launch() {
        Host host = new Host();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(host.app.getPackageName());
        // The launcher activity has no caller waiting for a result, hence -1.
        host.open(main, -1);
        host.idle();
        return host;
    }

    /** The activity on top, or null when the app has closed. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * The unchecked cast lets callers assign to the view type they expect; a wrong type fails with
     * ClassCastException at the caller. An activity must be open.
     */
    public <T extends View> T view(int id) {
        View view = current().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + current().getClass().getSimpleName());
        }
        @SuppressWarnings("unchecked")
        T found = (T) view;
        return found;
    }

    /** Clicks a view of the top activity, then lets the app run. */
    public Host click(int id) {
        view(id).performClick();
        idle();
        return this;
    }

    /** Runs the main looper, started services and activities, and results until nothing is left. */
    public Host idle() {
        // The 200-round cap turns an app that keeps starting new work into an AssertionError
        // instead of a hang.
        for (int round = 0; round < 200; round++) {
            // The looper is drained first, so posted callbacks that start services or activities
            // show up in the queues checked below.
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                runService(service);
                // Only one item is handled per round before the looper runs again, so anything
                // that item posted runs before the next one.
                continue;
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                IntentForResult forResult = current() == null ? null
                        : shadowOf(current()).peekNextStartedActivityForResult();
                int requestCode = -1;
                // A started intent counts as for-result only when it matches the top's pending
                // for-result entry by filterEquals; then that entry is consumed and its request
                // code kept.
                if (forResult != null && forResult.intent.filterEquals(started)) {
                    requestCode = shadowOf(current()).getNextStartedActivityForResult().requestCode;
                }
                open(started, requestCode);
                continue;
            }
            Activity top = current();
            if (top != null && top.isFinishing()) {
                finishTop();
                continue;
            }
            // Activities below the top that have finished, for example by calling finish() right
            // after starting another, are destroyed without any result delivery. Walking downward
            // keeps the lower indexes valid while entries are removed.
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).stop().destroy();
                    requestCodes.remove(i);
                }
            }
            // A round that found nothing to do means the app has settled.
            return this;
        }
        throw new AssertionError("the app did not settle");
    }

    /** Presses back on the top activity. */
    public Host back() {
        // onBackPressed normally finishes the activity, and idle then sees isFinishing and pops
        // it.
        current().onBackPressed();
        return idle();
    }

    /** What the top activity shows: the text of every visible text view, one a line. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = current();
        if (top == null) {
            return "(closed)";
        }
        out.append("[").append(top.getClass().getSimpleName()).append("] ").append(top.getTitle()).append('\n');
        texts(top.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Goes depth first over the view tree; a view that is not visible hides its whole subtree.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private void open(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // An implicit intent, such as the launcher one, is resolved to a component through the
            // manifest; when nothing matches, the test fails.
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new AssertionError("no activity for " + intent);
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        Activity top = current();
        // Single-top applies when either the intent flag or the manifest launch mode asks for it,
        // and only when the same class is on top; no new request code is recorded in that case.
        if (top != null && top.getClass().getName().equals(component.getClassName())
                && ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || launchMode(component) == ActivityInfo.LAUNCH_SINGLE_TOP)) {
            // A single-top activity already on top gets the intent in onNewIntent, paused around it.
            stack.get(stack.size() - 1).pause().newIntent(intent).resume();
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // The running instance and everything above it close; a new instance takes its place.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass().getName().equals(component.getClassName())) {
                    // Only the resumed top needs a pause before stop; the lower activities were
                    // already paused when they were covered.
                    while (stack.size() > i) {
                        ActivityController<? extends Activity> closed = stack.remove(stack.size() - 1);
                        requestCodes.remove(requestCodes.size() - 1);
                        (closed.get() == top ? closed.pause() : closed).stop().destroy();
                    }
                    // Set to null because the old top is already destroyed, so it must not be
                    // paused again.
                    top = null;
                    break;
                }
            }
        }
        if (top != null) {
            // The covered activity pauses before the new one runs through setup, which creates,
            // starts and resumes it.
            stack.get(stack.size() - 1).pause();
        }
        stack.add(Robolectric.buildActivity(load(component.getClassName(), Activity.class), intent).setup());
        requestCodes.add(requestCode);
    }

    private int launchMode(ComponentName component) {
        try {
            return app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
        // The request code is removed together with its controller so the two lists stay aligned.
        int requestCode = requestCodes.remove(requestCodes.size() - 1);
        done.pause().stop().destroy();
        if (!stack.isEmpty()) {
            Activity parent = current();
            // -1 means the activity was not started for a result, so the parent is not called.
            if (requestCode >= 0) {
                // The result code and intent are those the finished activity passed to setResult,
                // read from its shadow after it was destroyed.
                shadowOf(parent).callOnActivityResult(requestCode, shadowOf(done.get()).getResultCode(),
                        shadowOf(done.get()).getResultIntent());
            }
            // The parent resumes after onActivityResult, which is the order a device uses.
            stack.get(stack.size() - 1).resume();
        }
    }

    private void runService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        Service service = Robolectric.buildService(load(component.getClassName(), Service.class), intent)
                .create().get();
        try {
            // An IntentService does its work on a worker thread of its own; here it runs in turn.
            Method handle = findHandler(service.getClass());
            handle.setAccessible(true);
            handle.invoke(service, intent);
        } catch (ReflectiveOperationException e) {
            // Unwraps the invocation wrapper so the service's own exception appears in the
            // failure.
            throw new AssertionError(e.getCause() != null ? e.getCause() : e);
        }
        // Each started service is created, handles its one intent and is destroyed, so no instance
        // carries over between intents.
        service.onDestroy();
    }

    private static Method findHandler(Class<?> type) throws NoSuchMethodException {
        // The search walks up from the concrete class because onHandleIntent may be declared in a
        // superclass; getDeclaredMethod also finds the protected method.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod("onHandleIntent", Intent.class);
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        throw new NoSuchMethodException("onHandleIntent in " + type);
    }

    private static <T> Class<? extends T> load(String name, Class<T> base) {
        try {
            // asSubclass throws ClassCastException when the named class does not extend the
            // expected base.
            return Class.forName(name).asSubclass(base);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
