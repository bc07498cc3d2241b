// Stand-in for the Egret runtime's game engine host: no download, no rendering. It keeps the
// options, the loading view and the runtime interfaces the app registers, and records every call
// the app makes into the game, so that a test can play the game's side (fire, calls, last).
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretGameEngine {
    private static EgretGameEngine last;

    private Map<String, Object> options = new HashMap<>();
    private final Map<String, Object> runtimeInterfaces = new HashMap<>();
    private final List<String[]> calls = new ArrayList<>();
    private View loadingView;
    private FrameLayout view;
    private String state = "created";

    public EgretGameEngine() {
        last = this;
    }

    public void game_engine_set_options(Map<String, Object> options) {
        this.options = options;
    }

    public void game_engine_set_loading_view(View loadingView) {
        this.loadingView = loadingView;
    }

    public void game_engine_init(Context context) {
        view = new FrameLayout(context);
        state = "inited";
    }

    public void game_engine_retry_download() {
    }

    public View game_engine_get_view() {
        return view;
    }

    public void game_engine_onPause() {
        state = "paused";
    }

    public void game_engine_onResume() {
        state = "resumed";
    }

    public void game_engine_onStop() {
        state = "stopped";
    }

    /** The game calls the object's callback(String) under this name. */
    public void setRuntimeInterface(String name, Object runtimeInterface) {
        runtimeInterfaces.put(name, runtimeInterface);
    }

    /** A call into the game's interface `name`; recorded as {name, message}. */
    public void callEgretInterface(String name, String message) {
        calls.add(new String[]{name, message});
    }

    // For tests: the game's side.

    public static EgretGameEngine last() {
        return last;
    }

    public Map<String, Object> options() {
        return options;
    }

    public View loadingView() {
        return loadingView;
    }

    /** created, inited, paused, resumed or stopped. */
    public String state() {
        return state;
    }

    /** The names registered with setRuntimeInterface. */
    public List<String> interfaces() {
        return new ArrayList<>(runtimeInterfaces.keySet());
    }

    /** Every callEgretInterface call so far, oldest first, as {name, message}. */
    public List<String[]> calls() {
        return calls;
    }

    /** As the game would: calls callback(message) of the runtime interface registered as name. */
    public void fire(String interfaceName, String message) {
        Object target = runtimeInterfaces.get(interfaceName);
        if (target == null) {
            throw new IllegalStateException("no runtime interface " + interfaceName);
        }
        try {
            Method callback = target.getClass().getMethod("callback", String.class);
            callback.setAccessible(true);
            callback.invoke(target, message);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
