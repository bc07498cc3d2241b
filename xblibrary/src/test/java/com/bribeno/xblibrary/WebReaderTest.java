package com.bribeno.xblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bribeno.xblibrary.activity.PayActivity;
import com.bribeno.xblibrary.activity.PlayEndActivity;
import com.bribeno.xblibrary.activity.XBookReadActivity;
import com.bribeno.xblibrary.activity.XWebView;
import com.bribeno.xblibrary.common.Constant;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.model.XBook;
import com.google.gson.JsonParser;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The web readers: XBookReadActivity (started by the host) and XWebView (a home tile when the build is not Egret). */
@RunWith(RobolectricTestRunner.class)
public class WebReaderTest {
    private ContentServer server;
    private Screens s;

    @Before
    public void setUp() {
        server = OldStart.fresh();
        // the system's player knows the play-end sound of the app's assets
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset"), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        OldStart.endProcess();
        Constant.isEgret = true;
    }

    /** The content server's XBook of a catalogue id, as the app's lists carry it. */
    static XBook book(String orid) throws Exception {
        String json = new String(new URL("http://tv.example/zxott/ott/getResDetail?orid=" + orid).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        return OkHttpClientManager.GSON.fromJson(JsonParser.parseString(json).getAsJsonObject().get("result"), XBook.class);
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview));
    }

    private static Intent reader(XBook book) {
        return new Intent(RuntimeEnvironment.getApplication(), XBookReadActivity.class).putExtra("xbook", book);
    }

    @Test
    public void xbookReadLoadsTheReaderPageAndItsBridgeReachesPlayEnd() throws Exception {
        s = Screens.launch(reader(book("b02")));
        s.idle(5500); // the first-run guide closes itself
        XBookReadActivity page = s.top(XBookReadActivity.class);
        ShadowWebView web = web(page);
        assertEquals("http://xb-3sc.reader.example/ott/0.998/index.html?orid=b02&token=&model=tv&q=2", web.getLastLoadedUrl());

        XBookReadActivity tv = (XBookReadActivity) web.getJavascriptInterface("tv");
        tv.OnLoadingComplete();
        assertFalse(tv.needWXPay()); // a free book
        tv.onReadComplete();
        s.idle(300);
        assertTrue(s.top() instanceof PlayEndActivity);
        assertEquals("b02", ((XBook) s.top().getIntent().getSerializableExtra("xbook")).orid);

        // the end screen's replay: it closes and the reader plays the book again
        s.top().findViewById(R.id.tv_replay_button).performClick();
        s.idle(300);
        assertTrue(s.top() instanceof XBookReadActivity);
        assertEquals("javascript:dorvetra.api.replay()", web.getLastLoadedUrl());
    }

    @Test
    public void xWebViewFromTheHomeTileLoadsTheBookUrlAndItsBridgeReachesPlayEndAndPay() throws Exception {
        Constant.isEgret = false;
        s = Screens.launcher();
        s.idle(4000);
        s.key("DPAD_CENTER");
        XWebView page = s.top(XWebView.class);
        ShadowWebView web = web(page);
        String orgin = page.getIntent().getStringExtra("orgin"); // where the tile was
        assertTrue(orgin, orgin.startsWith("OTT://MainActivity/"));
        assertEquals("http://xb-3sc.reader.example/ott/0.998/index.html?orid=b01&q=2&orgin=" + orgin + "&token=&model=tv&q=2",
                web.getLastLoadedUrl());

        XWebView tv = (XWebView) web.getJavascriptInterface("tv");
        tv.OnLoadingComplete();
        tv.onReadComplete();
        s.idle(300);
        assertTrue(s.top() instanceof PlayEndActivity);
        s.key("BACK"); // leaving the end screen closes the reader too
        assertTrue(page.isFinishing());

        s.idle(1000);
        s.key("DPAD_CENTER");
        page = s.top(XWebView.class);
        assertNotNull(s.top() + " " + s.texts(), page);
        tv = (XWebView) web(page).getJavascriptInterface("tv");
        tv.needWXPay(); // no user: the pay page, for a result
        s.idle(300);
        assertTrue(s.top() instanceof PayActivity);
        assertTrue(s.top().getIntent().getBooleanExtra("isPay", false));
        s.keys("BACK,BACK"); // the first hides the page's loading bar; still no user: the reader closes
        s.idle(300);
        assertTrue(page.isFinishing());
    }
}
