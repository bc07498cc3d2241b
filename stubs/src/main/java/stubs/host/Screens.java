// Stand-in for the Android system's side of a TV under Robolectric: it starts the activities and services that the
// app asks for, delivers results, finishes what the app finishes, and presses the remote's keys into the top window.
// The launcher (Launch) and the tests use it; it creates nothing the app should create itself.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class Screens {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();

    /** Starts the activity the way the launcher or another app would. */
    public static Screens launch(Intent intent) {
        Screens s = new Screens();
        s.start(intent, -1);
        s.idle(300);
        return s;
    }

    /** Starts the app the way the TV's launcher does: the activity its manifest names for MAIN/LAUNCHER. */
    public static Screens launcher() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        return launch(intent);
    }

    public static Screens launch(Class<? extends Activity> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls).setAction(Intent.ACTION_MAIN));
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        ComponentName c = intent.getComponent();
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < stack.size(); i++) {
            Activity a = stack.get(i).get();
            if (a.getClass() == cls && launchMode(a) != ActivityInfo.LAUNCH_MULTIPLE) {
                while (stack.size() > i + 1) {
                    ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
                    requestCodes.remove(requestCodes.size() - 1);
                    if (!top.get().isFinishing()) top.get().finish();
                    top.pause().stop().destroy();
                }
                stack.get(i).newIntent(intent).resume();
                return;
            }
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        // a TV has no touch screen: its windows leave touch mode with the first key of the remote (set before the
        // window is added, which takes the mode then: under native graphics the first window would stay in touch mode)
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        controller.setup();
        controller.windowFocusChanged(true);
        View decor = controller.get().getWindow().getDecorView();
        if (decor.findFocus() == null) decor.requestFocus(View.FOCUS_DOWN);
    }

    private static int launchMode(Activity a) {
        try {
            return a.getPackageManager().getActivityInfo(a.getComponentName(), 0).launchMode;
        } catch (Exception e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity a = top();
        return cls.isInstance(a) ? (T) a : null;
    }

    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) list.add(c.get());
        return list;
    }

    /** Runs the main looper for ms of the app's time, letting the network threads answer, and follows the app. */
    public void idle(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            follow();
        } while (SystemClock.uptimeMillis() < end);
    }

    /** Idles until the condition holds or ms of the app's time have passed; returns the condition. */
    public boolean waitFor(BooleanSupplier condition, long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (SystemClock.uptimeMillis() >= end) return false;
            idle(100);
        }
        return true;
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = top();
            if (top != null) {
                ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
                if (next != null) {
                    start(next.intent, next.requestCode);
                    changed = true;
                    continue;
                }
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (!c.get().isFinishing()) continue;
                int requestCode = requestCodes.remove(i);
                stack.remove(i);
                Activity finished = c.get();
                c.pause().stop().destroy();
                if (i > 0 && i == stack.size()) {
                    ActivityController<? extends Activity> below = stack.get(i - 1);
                    if (requestCode >= 0) {
                        ShadowActivity shadow = shadowOf(finished);
                        ReflectionHelpers.callInstanceMethod(Activity.class, below.get(), "onActivityResult",
                                ClassParameter.from(int.class, requestCode),
                                ClassParameter.from(int.class, shadow.getResultCode()),
                                ClassParameter.from(Intent.class, shadow.getResultIntent()));
                    }
                    below.resume();
                    below.windowFocusChanged(true);
                }
                changed = true;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            for (Service s : services) {
                if (s.getClass() == cls) {
                    s.onStartCommand(intent, 0, services.size());
                    return;
                }
            }
            Service s = Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get();
            services.add(s);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialog on top of the top activity, if one shows. */
    public Dialog dialog() {
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && owner(d.getContext()) == top()) last = d;
        }
        return last;
    }

    private static Activity owner(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Presses one key of the remote (e.g. "DPAD_DOWN", "BACK", "MENU") into the focused window. */
    public void key(String name) {
        key(KeyEvent.keyCodeFromString("KEYCODE_" + name));
    }

    public void key(int code) {
        // as the window does: the dialog or activity on top first (it hands on to the focused view), then focus moves
        Dialog d = dialog();
        android.view.Window.Callback target = d != null ? d : top();
        android.view.Window w = d != null ? d.getWindow() : top().getWindow();
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0);
        if (!target.dispatchKeyEvent(down)) moveFocus(w.getDecorView(), code);
        target.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        idle(300);
    }

    public void keys(String csv) {
        if (csv == null) return;
        for (String k : csv.split("[,\\s]+")) {
            if (!k.isEmpty()) key(k.trim());
        }
    }

    /** What the window manager does with an arrow key that nothing took: moves focus to the next view that way. */
    private static void moveFocus(View decor, int code) {
        int dir;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP: dir = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: dir = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: dir = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: dir = View.FOCUS_RIGHT; break;
            default: return;
        }
        View focused = decor.findFocus();
        if (focused == null) {
            decor.requestFocus(dir);
            return;
        }
        View next = focused.focusSearch(dir);
        if (next != null) next.requestFocus(dir);
    }

    /** The texts a person sees: the top activity's shown TextViews, then those of a shown dialog. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (top() != null) collect(top().getWindow().getDecorView(), out);
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the top window (and a shown dialog over it) into a PNG file. */
    public void shot(String path) throws Exception {
        View v = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        v.draw(canvas);
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            canvas.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream o = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
