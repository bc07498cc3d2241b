/*
 * Signs in from home's 我的 key and checks that the login starts XBookPlayerService, that its first
 * run has completed (isfirstime cleared), and that Hermes is connected with the IUserManger proxy
 * returning the signed-in user. It then idles for 3 s and expects a single service and no
 * getVipList request, so the service does not keep restarting itself.
 */
package com.dorvetra.rxhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bribeno.xingbooktv.moudle.user.UserActivity;
import com.dorvetra.rxhttp.user.IUserManger;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Screens;
import stubs.server.ContentServer;
import xiaofei.library.hermes.Hermes;

/** The player service: started when the user is set, it connects through Hermes and asks for the user. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    @Test
    public void loginStartsThePlayerServiceWhichReadsTheUserThroughHermes() throws Exception {
        // The OS picks a free port, and the socket is closed before the stub server starts on it.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("port", String.valueOf(free.getLocalPort()));
        }
        ContentServer server = ContentServer.start();
        server.reset();
        Screens screens = Screens.launcher();
        assertTrue(screens.waitFor(() -> screens.texts().contains("彩虹桥"), 10000));
        screens.key("DPAD_CENTER"); // 我的
        assertTrue(screens.waitFor(() -> screens.top() instanceof UserActivity && server.lastLoginToken() != null, 5000));
        server.confirmLogin(server.lastLoginToken());
        assertTrue(screens.waitFor(() -> screens.texts().contains("乐乐爸爸"), 10000));

        assertTrue(screens.waitFor(() -> screens.services.stream().anyMatch(s -> s instanceof XBookPlayerService
                && !((XBookPlayerService) s).isfirstime), 5000));
        assertTrue(Hermes.isConnected());
        // 10000002 is the suberId of the user, 乐乐爸爸, whom confirmLogin signs in when no id is
        // given.
        assertEquals("10000002", Hermes.getInstance(IUserManger.class).getIPCUserInfo().getSuberId());

        // the service hands the user back without starting itself again and again
        int from = server.requests().size();
        screens.idle(3000);
        assertEquals(1, screens.services.size());
        assertTrue(server.requests().subList(from, server.requests().size()).stream().noneMatch(r -> r.contains("getVipList")));
    }
}
