/*
 * Tests the LAN remote in a running app. A Phone opens a TCP socket to the port in the "port"
 * system property and exchanges frames built by frame: the four bytes "xbhb", an int key, an int
 * body length and UTF-8 JSON. The tests cover a play request that opens XEgretActivity and then
 * forwards key and permit events to EgretGameEngine, a second connection displacing the first,
 * heartbeats on an idle connection, and UDP discovery replies on IPUtils.SocetPort. EventDecoder
 * is also tested alone in an EmbeddedChannel. setUp fixes both ports before the launcher starts
 * the app.
 */
package com.bribeno.xingbooktv.moudle.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bribeno.xingbooktv.moudle.bookplayer.XEgretActivity;
import com.bribeno.xingbooktv.moudle.home.HomeActivity;
import com.bribeno.xingbooktv.moudle.remote.Model.Event;
import com.bribeno.xingbooktv.moudle.remote.Netty.EventDecoder;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.CorruptedFrameException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The LAN remote: a phone finds the TV by UDP and drives it over TCP frames "xbhb" + key + length + JSON. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    private Screens screens;

    /** A phone's TCP connection to the TV's remote port. */
    private static final class Phone implements AutoCloseable {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;

        /**
         * soTimeout bounds each read, so a missing answer makes read throw SocketTimeoutException
         * after that many milliseconds instead of blocking.
         */
        Phone(int soTimeout) throws Exception {
            // Connects on loopback to the TCP port that setUp put in the "port" property.
            socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(System.getProperty("port")));
            socket.setSoTimeout(soTimeout);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        void send(int key, String json) throws Exception {
            out.write(frame("xbhb", key, json));
            out.flush();
        }

        /** The next frame as "key json". */
        String read() throws Exception {
            // Reads the same layout that frame writes: the four-byte head, the key, the body
            // length, then exactly that many body bytes.
            byte[] head = new byte[4];
            in.readFully(head);
            assertEquals("xbhb", new String(head, StandardCharsets.UTF_8));
            int key = in.readInt();
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            // For example, key 21 with body {"code":0,"key":21} comes back as "21
            // {"code":0,"key":21}".
            return key + " " + new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }

    static byte[] frame(String head, int key, String json) {
        // The length field counts UTF-8 bytes, not characters: "{}" gives length 2 and a 14-byte
        // frame.
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        return frame(head, key, body.length, body);
    }

    /**
     * Letting length differ from the body builds malformed frames. The buffer is 12 bytes plus the
     * body on the assumption that head is four UTF-8 bytes, and ByteBuffer writes the ints
     * big-endian. For example, frame("xbhb", 7, -1, new byte[0]) is 12 bytes with -1 as its
     * length.
     */
    static byte[] frame(String head, int key, int length, byte[] body) {
        return java.nio.ByteBuffer.allocate(12 + body.length).put(head.getBytes(StandardCharsets.UTF_8)).putInt(key)
                .putInt(length).put(body).array();
    }

    private static int freePort() throws Exception {
        // Binding port 0 makes the system choose an unused port; closing the socket on return
        // leaves the port free for the app to bind.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Before
    public void setUp() throws Exception {
        // the stand-in first: its listeners take their ports before the remote's is chosen, so they can't take that one
        ContentServer.start().reset();
        // NettySerivice reads "port" once per JVM; UdpHelper reads SocetPort when it starts
        if (System.getProperty("port") == null) System.setProperty("port", String.valueOf(freePort()));
        // A UDP socket bound to any free port supplies the discovery port number and is closed
        // before the launch.
        try (DatagramSocket free = new DatagramSocket()) {
            IPUtils.SocetPort = String.valueOf(free.getLocalPort());
        }
        // Launching starts the remote services on those ports, and waiting for the feed means the
        // home is ready to take commands.
        screens = Screens.launcher();
        assertTrue(screens.waitFor(() -> screens.texts().contains("彩虹桥"), 10000));
    }

    @Test
    public void phonePlaysABookThenEachEventTypeIsAnswered() throws Exception {
        try (Phone phone = new Phone(5000)) {
            // eventType 2 with a resId asks the TV to play that book; the answer echoes the frame
            // key with code 0.
            phone.send(21, "{\"eventType\":2,\"resId\":\"b02\",\"token\":\"tk1\"}");
            assertEquals("21 {\"code\":0,\"key\":21}", phone.read());
            assertTrue(screens.waitFor(() -> screens.top() instanceof XEgretActivity, 10000));
            XEgretActivity player = (XEgretActivity) screens.top();
            assertTrue(player.getIntent().getBooleanExtra(XEgretActivity.EXTRA_REMOTE, false));
            assertEquals("b02", player.getIntent().getStringExtra(ExtraKeyConstant.EXTRA_ORID));
            // Only the home and the player are open, which shows the existing home was reused.
            assertEquals(2, screens.activities().size()); // the home was re-entered, not opened again

            // the game names its entry points; then the phone's keys and token reach it
            EgretGameEngine engine = EgretGameEngine.last();
            // The engine reports the function names it listens under; the key event below must
            // arrive as a call to the one given as egretInterfaceName.
            engine.fire("runEventListener", "{\"egretInterfaceName\":\"keyFn\",\"permitInterfaceName\":\"permitFn\","
                    + "\"settingInterfaceName\":\"setFn\",\"eventInterfaceName\":\"evFn\"}");
            phone.send(22, "{\"eventType\":3,\"data\":\"1\"}");
            assertEquals("22 {\"code\":0,\"key\":22}", phone.read());
            assertTrue(screens.waitFor(() -> engine.calls().stream().anyMatch(c -> c[0].equals("keyFn")
                    && c[1].contains("\"code\":\"22\"") && c[1].contains("\"type\":\"keyEvent\"")), 3000));

            // Because event type 4 gets no answer, the next read returns the answer to key 24, not
            // 23.
            phone.send(23, "{\"eventType\":4,\"data\":\"\"}"); // no such event: no answer
            // eventType 5 passes the token, which the engine receives as permit JSON.
            phone.send(24, "{\"eventType\":5,\"token\":\"tk2\"}");
            assertEquals("24 {\"code\":0,\"key\":24}", phone.read());
            assertTrue(screens.waitFor(() -> engine.calls().stream().anyMatch(c -> c[1].equals("{\"permit\":\"true\",\"token\":\"tk2\"}")), 3000));

            // Data "10" on a key event closes the player and returns to the home.
            phone.send(25, "{\"eventType\":3,\"data\":\"10\"}"); // close
            assertEquals("25 {\"code\":0,\"key\":25}", phone.read());
            assertTrue(screens.waitFor(() -> screens.top() instanceof HomeActivity, 3000));
        }
    }

    @Test
    public void aSecondPhoneReplacesTheFirstAndAnIdlePhoneGetsHeartbeats() throws Exception {
        try (Phone first = new Phone(5000)) {
            first.send(31, "{\"eventType\":5,\"token\":\"tk\"}");
            assertEquals("31 {\"code\":0,\"key\":31}", first.read());
            // Opening a second connection sends the first a frame with key 1 and code 5; the TV
            // then closes the first, so its next read ends in EOFException.
            Phone second = new Phone(15000);
            assertEquals("1 {\"code\":5,\"key\":1}", first.read());
            try {
                first.read();
                fail("the first phone stays connected");
            } catch (EOFException expected) {
            }
            // The 15-second timeout on the second phone leaves room for the heartbeat, which comes
            // only after 10 seconds without traffic.
            assertEquals("0 {\"code\":6,\"data\":\"\",\"key\":0}", second.read()); // after 10 s without traffic
            second.close();
        }
    }

    @Test
    public void discoveryIsAnsweredAtTheAddressInTheRequest() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        int helper = Integer.parseInt(IPUtils.SocetPort);
        try (DatagramSocket phone = new DatagramSocket(0, lo); DatagramSocket other = new DatagramSocket(0, lo)) {
            phone.setSoTimeout(5000);
            other.setSoTimeout(1);
            byte[] bad = ("xbhb127.0.0.256:" + other.getLocalPort()).getBytes(StandardCharsets.UTF_8);
            byte[] good = ("xbhb127.0.0.1:" + phone.getLocalPort()).getBytes(StandardCharsets.UTF_8);
            other.send(new DatagramPacket(bad, bad.length, lo, helper));
            phone.send(new DatagramPacket(good, good.length, lo, helper));
            DatagramPacket reply = new DatagramPacket(new byte[512], 512);
            phone.receive(reply);
            String text = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8);
            // The reply is "xbhb" followed by JSON carrying the TCP port, so the phone knows where
            // to connect.
            assertTrue(text, text.startsWith("xbhb{") && text.contains("\"port\":\"" + System.getProperty("port") + "\""));
            try {
                other.receive(new DatagramPacket(new byte[512], 512));
                fail("an address that is no IP got a reply");
            } catch (SocketTimeoutException expected) {
            }
        }
    }

    @Test
    public void decoderRejectsABadHeaderAndWaitsForTheWholeFrame() {
        EmbeddedChannel channel = new EmbeddedChannel(new EventDecoder());
        byte[] whole = frame("xbhb", 7, "{\"eventType\":3,\"data\":\"5\"}");
        // Only 20 bytes arrive: the 12-byte header plus 8 body bytes. The decoder holds them and
        // emits nothing, so writeInbound returns false.
        assertFalse(channel.writeInbound(Unpooled.wrappedBuffer(whole, 0, 20)));
        assertNull(channel.readInbound());
        // The remaining bytes complete the frame, and the decoder emits one Event parsed from the
        // JSON body.
        channel.writeInbound(Unpooled.wrappedBuffer(whole, 20, whole.length - 20));
        Event event = channel.readInbound();
        assertEquals(7, event.key);
        assertEquals(3, event.eventType);
        assertEquals("5", event.data);

        // A head other than "xbhb" and a length of -1 must each make writeInbound throw
        // CorruptedFrameException.
        for (byte[] bad : new byte[][]{frame("abcd", 7, "{}"), frame("xbhb", 7, -1, new byte[0])}) {
            ByteBuf in = Unpooled.wrappedBuffer(bad);
            try {
                new EmbeddedChannel(new EventDecoder()).writeInbound(in);
                fail("decoded " + new String(bad, StandardCharsets.UTF_8));
            } catch (CorruptedFrameException expected) {
            }
        }
    }
}
