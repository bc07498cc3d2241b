package com.bribeno.xblibrary;

import android.app.Activity;

import com.bribeno.xblibrary.activity.FullscreenBaseActivity;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.common.PayUtils;
import com.bribeno.xblibrary.http.OkHttpClientManager;

import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubs.server.ContentServer;

/** What the older app's tests share: a new start of the app, the phone's side of a login, the stand-in's log. */
final class OldStart {
    private OldStart() {
    }

    /** The content stand-in, emptied, and the app's process-wide singletons as a new process has them. */
    static ContentServer fresh() {
        ContentServer server = ContentServer.start();
        server.reset();
        for (Object[] f : new Object[][]{{Cache.class, "cacheInstance"}, {OkHttpClientManager.class, "okHttpClientManager"},
                {Manager.class, "instance"}, {PayUtils.class, "payUtils"}})
            ReflectionHelpers.setStaticField((Class<?>) f[0], (String) f[1], null);
        FullscreenBaseActivity.activities.clear();
        return server;
    }

    /** Each test's end is the end of the app's process: as the app's exit does, the activities it keeps finish, which stops
     *  their timers (the play-end countdown would otherwise go on into the next test and play its next book there). */
    static void endProcess() {
        for (Activity a : new ArrayList<>(FullscreenBaseActivity.activities)) a.finish();
    }

    /** The phone scans the login QR as the catalogue user suberId; the page then holds the user's JSON (with its sid). */
    static String userJson(ContentServer server, String suberId) throws Exception {
        server.confirmLogin("tv" + suberId, suberId);
        String page = get("http://books.example/zxott/login/index?code=tv" + suberId, null);
        return page.substring(page.indexOf("<pre>") + 5, page.indexOf("</pre>"));
    }

    /** A GET through the stand-in, as the phone or the web page would send it. */
    static String get(String url, String sid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (sid != null) c.setRequestProperty("sid", sid);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The stand-in's requests whose path contains part. */
    static List<String> requests(ContentServer server, String part) {
        return server.requests().stream().filter(r -> r.contains(part)).collect(Collectors.toList());
    }
}
