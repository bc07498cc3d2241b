/*
 * Exercises the phone remote over the local network. A UDP discovery exchange comes first, then
 * framed TCP messages that open a book, forward keys and tokens, report the book's end, and hand
 * the link over to a newer phone. It also covers the broadcast intents that open the reader or the
 * video player and close them. Ports are picked by briefly opening a socket on port 0 and
 * publishing its number: TCP through the port system property once per class, and UDP through
 * IPUtils.SocetPort before each test. Phone is the client side; its reader thread queues every
 * frame the TV sends so assertions can take them in order.
 */
package com.bribeno.xblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bribeno.xblibrary.activity.EgretReadActivity;
import com.bribeno.xblibrary.activity.HomeActivity;
import com.bribeno.xblibrary.activity.PlayEndActivity;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.remote.IPUtils;
import com.bribeno.xblibrary.video.VideoPlayer;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The phone's LAN remote over TCP (and its UDP discovery), and the app's broadcast receivers. */
@RunWith(RobolectricTestRunner.class)
public class OldRemoteTest {
    /**
     * Interface names the engine reports through runEventListener; the reader's later calls use
     * these names, and calls() filters by them.
     */
    static final String NAMES = "{\"eventInterfaceName\":\"ev\",\"settingInterfaceName\":\"set\","
            + "\"permitInterfaceName\":\"permit\",\"egretInterfaceName\":\"key\"}";

    @BeforeClass
    public static void freePort() throws IOException {
        ContentServer.start(); // its listeners take their ports first, so they can't take the remote's
        try (ServerSocket s = new ServerSocket(0)) {
            // Port 0 lets the OS choose a free port; the socket is closed at once and only the
            // number is kept, both for the app's remote server and for Phone to dial.
            System.setProperty("port", String.valueOf(s.getLocalPort()));
        }
    }

    @Before
    public void setUp() throws IOException {
        OldStart.fresh();
        try (DatagramSocket d = new DatagramSocket(0)) {
            // A new free UDP port for every test; the discovery test sends its ask to this port
            // and expects an answer.
            IPUtils.SocetPort = String.valueOf(d.getLocalPort());
        }
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones too, so each test begins without the previous process
        // state.
        OldStart.endProcess();
    }

    /** The phone: frames "xbhb" + int key + int length + JSON both ways; what the TV sends is queued. */
    static final class Phone implements AutoCloseable {
        /**
         * Connected in the constructor; close() closes it, which makes the reader thread's next
         * read fail and end the loop.
         */
        final Socket socket;
        /**
         * Filled only by the reader thread and drained by next(); a blocking queue lets the two
         * threads share it without extra locking.
         */
        final LinkedBlockingQueue<String> frames = new LinkedBlockingQueue<>();

        Phone() throws IOException {
            socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(System.getProperty("port")));
            // Each frame is a 4-byte tag, a big-endian int key, a big-endian int length and that
            // many UTF-8 bytes. The tag, the key as decimal text and the body are joined, so tag
            // xbhb, key 7 and body {...} become xbhb7{...}.
            Thread t = new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        byte[] head = new byte[4];
                        in.readFully(head);
                        int key = in.readInt();
                        byte[] body = new byte[in.readInt()];
                        in.readFully(body);
                        frames.add(new String(head, StandardCharsets.UTF_8) + key + new String(body, StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    // End of stream or any read error, including the TV closing the socket, queues
                    // closed, so a disconnect can be asserted like any other frame.
                    frames.add("closed");
                }
            });
            // A daemon thread does not keep the JVM alive if a socket is never closed.
            t.setDaemon(true);
            t.start();
        }

        void send(int key, String json) throws IOException {
            // The length written is the body's byte count, not its character count, which differs
            // for non-ASCII JSON.
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.write("xbhb".getBytes(StandardCharsets.UTF_8));
            out.writeInt(key);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }

        /** The next frame the TV sent, as "xbhb" + key + JSON. */
        String next(Screens s) {
            // If nothing arrives within 5 s, poll returns null and the caller's equality assertion
            // fails instead of blocking.
            s.waitFor(() -> !frames.isEmpty(), 5000);
            return frames.poll();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    static List<String> calls(EgretGameEngine e, String name) {
        List<String> out = new ArrayList<>();
        // Each recorded engine call is a name and an argument; the arguments for one interface
        // name are kept in call order.
        for (String[] c : e.calls()) if (name.equals(c[0])) out.add(c[1]);
        return out;
    }

    @Test
    public void phonePlaysABookSendsKeysAndTokenAndHearsTheEnd() throws Exception {
        Screens s = Screens.launcher();
        s.idle(3000);
        // discovery: "xbhb<ip:port>" to the TV's UDP port is answered there with the device and its TCP port
        try (DatagramSocket d = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // A 5 s timeout makes a missing answer fail with SocketTimeoutException instead of
            // hanging.
            d.setSoTimeout(5000);
            byte[] ask = ("xbhb127.0.0.1:" + d.getLocalPort()).getBytes(StandardCharsets.UTF_8);
            d.send(new DatagramPacket(ask, ask.length, InetAddress.getLoopbackAddress(), Integer.parseInt(IPUtils.SocetPort)));
            DatagramPacket p = new DatagramPacket(new byte[512], 512);
            d.receive(p);
            String answer = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            // The answer must be the tag and a JSON object whose port field equals the TCP port in
            // the system property.
            assertTrue(answer, answer.startsWith("xbhb{") && answer.contains("\"port\":\"" + System.getProperty("port") + "\""));
        }

        try (Phone phone = new Phone()) {
            // Key 7 carries eventType 2: open b01 with token tok1 and resource r1; the TV
            // acknowledges with code 0 and echoes key 7.
            phone.send(7, "{\"eventType\":2,\"data\":\"b01\",\"token\":\"tok1\",\"resId\":\"r1\"}");
            assertEquals("xbhb7{\"code\":0,\"key\":7}", phone.next(s));
            assertTrue(s.waitFor(() -> s.top() instanceof EgretReadActivity, 3000));
            Intent i = s.top().getIntent();
            assertEquals("OTT://app/0/0", i.getStringExtra("orgin"));
            assertEquals("b01", ((XBook) i.getSerializableExtra("xbook")).orid);
            EgretGameEngine e = EgretGameEngine.last();
            assertEquals("tok1", e.options().get("token"));
            // The phone's token and resId reach the engine options as token and resid.
            assertEquals("r1", e.options().get("resid"));
            e.fire("runEventListener", NAMES);

            // a key ("1" = right) reaches the engine as a key event; a new token becomes the permit
            phone.send(8, "{\"eventType\":3,\"data\":\"1\"}");
            assertEquals("xbhb8{\"code\":0,\"key\":8}", phone.next(s));
            s.idle(300);
            List<String> keys = calls(e, "key");
            assertEquals(1, keys.size());
            // Data 1 arrives as key code 22, Android's D-pad right.
            assertTrue(keys.get(0), keys.get(0).contains("\"type\":\"keyEvent\"") && keys.get(0).contains("\"code\":\"22\""));
            phone.send(9, "{\"eventType\":5,\"token\":\"tok2\"}");
            assertEquals("xbhb9{\"code\":0,\"key\":9}", phone.next(s));
            s.idle(300);
            // eventType 5 with tok2 must produce a permit call that grants and carries tok2.
            assertEquals("{\"permit\":true,\"token\":\"tok2\"}", calls(e, "permit").get(calls(e, "permit").size() - 1));

            // the book ends: the TV tells the phone (code 4) instead of opening its end screen
            e.fire("eventListener", "{\"type\":\"PLAY_END\"}");
            // This frame comes from the TV unasked, under key 2 and code 4, and no end screen
            // opens while a phone is connected.
            assertEquals("xbhb2{\"code\":4,\"key\":2}", phone.next(s));
            assertNull(s.top(PlayEndActivity.class));

            // a second phone replaces the first, which is told (code 5) and closed
            try (Phone second = new Phone()) {
                // Connecting the second phone makes the TV send code 5 under key 1 to the first,
                // then close it, which shows up as closed.
                assertEquals("xbhb1{\"code\":5,\"key\":1}", phone.next(s));
                assertEquals("closed", phone.next(s));
                second.send(3, "{\"eventType\":3,\"data\":\"10\"}");
                assertEquals("xbhb3{\"code\":0,\"key\":3}", second.next(s));
                // The acknowledgement goes to the new connection, and its data 10 brings the app
                // back to home.
                assertTrue(s.waitFor(() -> s.top() instanceof HomeActivity, 3000));
            }
        }
    }

    /** A book of the home's sections (as the stand-in sent it), broadcast as the app's own screens do. */
    private static XBook broadcastBook(Screens s, int section, int index) {
        // Takes the book straight from the home's loaded sections when the bottom activity is
        // HomeActivity; otherwise a null book is broadcast.
        XBook b = s.activities().get(0) instanceof HomeActivity ? ((HomeActivity) s.activities().get(0)).home.items.get(section).contents.get(index) : null;
        // Sent on the application context; the half-second idle lets the receiver run and any
        // activity it starts come up.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.bribeno.xblibrary.XbookBroadcastReceiver").putExtra("book", b));
        s.idle(500);
        return b;
    }

    /** A book broadcast opens the reader (kept in the history); the end screen's close reaches it; a video opens the player, which closes too. */
    @Test
    public void bookBroadcastsOpenReaderOrPlayerAndPlayEndClosesThem() {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        // Every file descriptor maps to the asset source, which is given a 2 s length, so the
        // video player has media to open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Screens s = Screens.launcher();
        s.idle(3000);
        // Section 0 item 4 has resType 2, and the broadcast leaves home on top.
        assertEquals(2, broadcastBook(s, 0, 4).resType); // a series: not the receiver's
        assertNotNull(s.top(HomeActivity.class));

        assertEquals("b02", broadcastBook(s, 0, 1).orid);
        EgretReadActivity reader = s.top(EgretReadActivity.class);
        assertNotNull(reader);
        assertEquals("OTT://app/1/1", reader.getIntent().getStringExtra("orgin"));
        // The reader records the book in history asynchronously, so the test waits for exactly one
        // entry.
        assertTrue(s.waitFor(() -> Manager.getInstance(reader).getDatabaseHelper().getHistoryBooks().size() == 1, 3000));
        assertEquals("b02", Manager.getInstance(reader).getDatabaseHelper().getHistoryBooks().get(0).orid);
        EgretGameEngine e = EgretGameEngine.last();
        e.fire("runEventListener", NAMES);
        e.fire("eventListener", "{\"type\":\"PLAYER_LOADED\"}");
        s.idle(5500); // the first-run guide closes by itself
        e.fire("eventListener", "{\"type\":\"PLAY_END\"}");
        s.idle(500);
        // With no phone connected, PLAY_END opens the end screen.
        assertNotNull(s.top(PlayEndActivity.class));
        s.key("BACK");
        s.idle(500);
        assertNotNull(s.top(HomeActivity.class));
        // BACK on the end screen leaves home as the only activity, so the reader beneath was
        // closed too.
        assertEquals(1, s.activities().size());

        // Section 2 item 0 has resType 10, and the broadcast opens it in VideoPlayer.
        assertEquals(10, broadcastBook(s, 2, 0).resType);
        VideoPlayer player = s.top(VideoPlayer.class);
        assertNotNull(player);
        assertEquals("v01", ((XBook) player.getIntent().getSerializableExtra(VideoPlayer.VIDEO_BOOK)).orid);
        // A PlayBroadcastReceiver intent with the what extra set to 7 closes the player and
        // returns to home.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.bribeno.xblibrary.PlayBroadcastReceiver").putExtra("PlayBroadcastReceiver_WHAT", 7));
        s.idle(500);
        assertNotNull(s.top(HomeActivity.class));
    }
}
