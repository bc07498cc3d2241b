package com.bribeno.xblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bribeno.xblibrary.activity.EgretReadActivity;
import com.bribeno.xblibrary.activity.HomeActivity;
import com.bribeno.xblibrary.activity.PayActivity;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.model.User;
import com.bribeno.xblibrary.view.GuideDialog;
import com.bribeno.xblibrary.view.LoadingDialog;
import com.bribeno.xblibrary.view.PauseDialog;
import com.bribeno.xblibrary.view.XBSettingDialog;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The Egret reader opened from home, the engine's side played through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EgretReaderTest {
    static final String NAMES = "{\"eventInterfaceName\":\"ev\",\"settingInterfaceName\":\"set\","
            + "\"permitInterfaceName\":\"permit\",\"egretInterfaceName\":\"key\"}";
    private ContentServer server;

    @Before
    public void setUp() {
        server = OldStart.fresh();
    }

    /** The catalogue user suberId signed in on this TV before the start: the phone scanned, the app kept the user. */
    static User signIn(ContentServer server, String suberId) throws Exception {
        server.confirmLogin("tv" + suberId, suberId);
        String page;
        try (InputStream in = new URL("http://books.example/zxott/login/index?code=tv" + suberId).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        User u = OkHttpClientManager.GSON.fromJson(page.substring(page.indexOf("<pre>") + 5, page.indexOf("</pre>")), User.class);
        Cache.getInstance(RuntimeEnvironment.getApplication()).setUser(u);
        return u;
    }

    /** From the start: the launcher, then OK on the first home tile (小熊过河, b01, a paid book); the engine reports its names. */
    static EgretGameEngine openFirstBook(Screens s) {
        s.idle(3000);
        s.key("DPAD_CENTER");
        assertNotNull(s.top(EgretReadActivity.class));
        EgretGameEngine e = EgretGameEngine.last();
        e.fire("runEventListener", NAMES);
        s.idle(300);
        return e;
    }

    /** The engine reports the book loaded; the first-run guide closes itself after 5 s. */
    static void loaded(Screens s, EgretGameEngine e) {
        e.fire("eventListener", "{\"type\":\"PLAYER_LOADED\"}");
        s.idle(5500);
    }

    static List<String> calls(EgretGameEngine e, String name) {
        List<String> out = new ArrayList<>();
        for (String[] c : e.calls()) if (name.equals(c[0])) out.add(c[1]);
        return out;
    }

    private static boolean showing(Class<? extends Dialog> cls) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (cls.isInstance(d) && d.isShowing()) return true;
        return false;
    }

    /** Back on the VIP page: the first press hides its loading bar (the page never reports loaded here), the next leaves with OK. */
    static void backFromPayPage(Screens s) {
        s.key("BACK");
        if (s.top(PayActivity.class) != null) s.key("BACK");
    }

    @Test
    public void homeKeyOpensBookAndEngineDrivesReader() throws Exception {
        User u = signIn(server, "10000002");
        Screens s = Screens.launcher();
        EgretGameEngine e = openFirstBook(s);
        assertEquals("http://books.example/update.json", e.options().get("egret.runtime.loaderUrl"));
        assertEquals("b01", e.options().get("orid"));
        assertEquals("10000002", e.options().get("uid"));
        assertEquals(u.sid, e.options().get("token"));
        assertEquals("resumed", e.state());
        assertEquals(List.of("eventListener"), calls(e, "ev"));
        assertEquals(1, calls(e, "set").size());
        assertTrue(showing(LoadingDialog.class));
        assertTrue(s.dialog() instanceof GuideDialog);

        loaded(s, e);
        assertFalse(showing(LoadingDialog.class));
        assertFalse(showing(GuideDialog.class));

        // D-pad keys go to the engine as keyEvent; a second one within 500 ms is dropped
        s.key("DPAD_RIGHT");
        s.key("DPAD_LEFT");
        s.idle(300);
        s.key("DPAD_LEFT");
        List<String> keys = calls(e, "key");
        assertEquals(2, keys.size());
        assertTrue(keys.get(0), keys.get(0).contains("\"type\":\"keyEvent\"") && keys.get(0).contains("\"code\":\"22\""));
        assertTrue(keys.get(1), keys.get(1).contains("\"code\":\"21\""));

        s.key("DPAD_CENTER");
        assertTrue(s.dialog() instanceof PauseDialog);
        assertTrue(calls(e, "key").get(2).contains("\"code\":\"PAUSE\""));
        s.key("DPAD_CENTER");
        assertFalse(showing(PauseDialog.class));
        assertTrue(calls(e, "key").get(3).contains("\"code\":\"PLAY\""));

        // MENU: the settings dialog; flipping auto-read reaches the engine's setting interface and is kept
        s.key("MENU");
        assertTrue(s.dialog() instanceof XBSettingDialog);
        assertTrue(s.texts().contains("自动翻页"));
        s.key("DPAD_CENTER");
        List<String> set = calls(e, "set");
        assertTrue(set.toString(), set.size() == 2 && set.get(1).contains("\"autoFlip\":false") && set.get(1).contains("\"voice\":true"));
        assertFalse(Cache.getInstance(s.top()).getAutoOnOff());
    }

    @Test
    public void needPayForVipSendsPermitToEnginesInterface() throws Exception {
        User u = signIn(server, "10000001");
        Screens s = Screens.launcher();
        EgretGameEngine e = openFirstBook(s);
        loaded(s, e);
        e.fire("eventListener", "{\"type\":\"NEED_PAY\"}");
        s.idle(500);
        // a VIP goes to the VIP page; coming back (504, OK) the reader grants the book
        assertNotNull(s.top(PayActivity.class));
        backFromPayPage(s);
        assertNotNull(s.top(EgretReadActivity.class));
        assertEquals(List.of("{\"permit\":true,\"token\":\"" + u.sid + "\"}"), calls(e, "permit"));
    }

    @Test
    public void needPaySignedOutOpensPayPageAndBackClosesReader() {
        Screens s = Screens.launcher();
        EgretGameEngine e = openFirstBook(s);
        loaded(s, e);
        e.fire("eventListener", "{\"type\":\"NEED_PAY\"}");
        s.idle(500);
        assertNotNull(s.top(PayActivity.class));
        backFromPayPage(s);
        assertNotNull(s.top(HomeActivity.class));
        assertTrue(calls(e, "permit").isEmpty());
    }
}
