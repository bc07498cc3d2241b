package com.dorvetra.rxhttp.user.useraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The user-action logs: screen visits go to the logs endpoint; what was sent is dropped, what failed goes again. */
@RunWith(RobolectricTestRunner.class)
public class UserActionLogTest {
    private ContentServer server;
    private Screens screens;

    private List<String> posts() {
        return server.requests().stream().filter(r -> r.startsWith("POST logs.example /zxlog/aliLogger/logs"))
                .collect(Collectors.toList());
    }

    private long lastVisit;

    /** Opens a screen from the home's top bar and comes back; logs go at most once in 5 s (wall clock). */
    private void visit(String keys) {
        assertTrue(screens.waitFor(() -> System.currentTimeMillis() - lastVisit > 5200, 60000));
        screens.keys(keys + ",DPAD_CENTER");
        screens.idle(1000);
        screens.key("BACK");
        lastVisit = System.currentTimeMillis();
    }

    @Test
    public void visitsReachTheLogEndpointAndOnlyUnsentEntriesGoAgain() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("port", String.valueOf(free.getLocalPort()));
        }
        server = ContentServer.start();
        server.reset();
        screens = Screens.launcher();
        assertTrue(screens.waitFor(() -> screens.texts().contains("彩虹桥"), 10000));

        visit("DPAD_LEFT"); // Search
        assertTrue(screens.waitFor(() -> posts().size() == 1, 5000));
        assertTrue(posts().get(0), posts().get(0).contains("\"type\":\"pager\",\"current\":\"Search\""));

        server.setFailing(true);
        visit("DPAD_LEFT"); // History, answered 500
        assertTrue(screens.waitFor(() -> posts().size() == 2, 5000));
        server.setFailing(false);
        // The failed entry goes again by itself at the handler's next check, 5 s on.
        assertTrue(screens.waitFor(() -> posts().size() == 3, 7000));
        assertTrue(posts().get(2), posts().get(2).contains("\"current\":\"MyHistory\""));
        visit("DPAD_RIGHT,DPAD_RIGHT"); // the user page
        assertTrue(screens.waitFor(() -> posts().size() == 4, 5000));

        String last = posts().get(3);
        assertTrue(last, last.contains("\"current\":\"MyInfo\""));
        assertEquals(last, -1, last.indexOf("\"current\":\"Search\""));
        assertEquals(last, -1, last.indexOf("\"current\":\"MyHistory\""));
    }
}
