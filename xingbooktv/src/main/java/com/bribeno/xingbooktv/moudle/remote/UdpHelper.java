package com.bribeno.xingbooktv.moudle.remote;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bribeno.xingbooktv.moudle.remote.Model.OttDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers multicast discovery requests with this device's description.
 */
public class UdpHelper<T> implements Runnable {
    /**
     * Volatile because the receiving thread creates the socket while stop, on another thread,
     * closes it.
     */
    private volatile MulticastSocket multicastSocket;

    private Map<String, String> stringMap = new LinkedHashMap<>();
    private volatile boolean isRunning = false;
    private Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    private String ottDeviceStr = "";

    public UdpHelper() {
        // The reply is built once: "xbhb" followed by the JSON of a new OttDevice.
        ottDeviceStr = "xbhb" + GSON.toJson(new OttDevice());
    }

    /**
     * True from start until stop is called or a socket error ends the loop.
     */
    public boolean isRunning() {
        return isRunning;
    }

    public void start() {
        // A second start while running does nothing. Receiving happens on its own thread because
        // receive blocks.
        if (!isRunning) {
            isRunning = true;
            new Thread(this).start();
        }
    }

    @Override
    public void run() {
        startService();
    }

    private void startService() {
        InetAddress receiveAddress;
        try {
            // Binds the discovery port on every local interface.
            multicastSocket = new MulticastSocket(Integer.parseInt(IPUtils.SocetPort));
            String multicastHost = "224.0.0.1";
            receiveAddress = InetAddress.getByName(multicastHost);
            multicastSocket.joinGroup(receiveAddress);
        } catch (Exception e1) {
            // If setup fails, isRunning becomes false and the receive loop below never runs.
            isRunning = false;
            Log.e("XTvDorveTra", "startService ERROR");
            e1.printStackTrace();
        }
        // The buffer is reused for every receive and new String copies it before the next one.
        // Datagrams longer than 512 bytes are cut to 512.
        byte[] buf = new byte[512];
        // Any receive error ends the loop. So does stop(), because closing the socket makes the
        // blocked receive throw.
        while (isRunning) {
            try {
                DatagramPacket dp = new DatagramPacket(buf, buf.length);
                multicastSocket.receive(dp);
                // Decoded with the platform's default charset.
                String tag = new String(buf, 0, dp.getLength());
                Log.v("XTvDorveTra", "app udp:" + tag);
                // discovery request: "xbhb" followed by the sender's address
                if (tag.startsWith("xbhb")) {
                    String[] ips = tag.split("xbhb");
                    if (ips.length > 1) {
                        Log.v("XTvDorveTra", "app udp:" + ips[1]);
                        if (IPUtils.isIP(ips[1])) {
                            // The reply goes to the address written in the message, not to the
                            // packet's source address.
                            send(ips[1], ottDeviceStr);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure stops the loop for good, including the exception thrown when stop
                // closes the socket.
                isRunning = false;
                Log.e("XTvDorveTra", "startService 2 ERROR");
                e.printStackTrace();
            }
        }
        // Also closes a socket that was created but whose joinGroup failed.
        if (multicastSocket != null) {
            multicastSocket.close();
        }
    }

    private static void send(String host, String obj) {
        if (IPUtils.isIP(host)) {
            int port = Integer.parseInt(IPUtils.SocetPort);
            String hostIp = host;
            if (host.contains(":")) {
                String[] ips = host.split(":");
                hostIp = ips[0];
                port = Integer.parseInt(ips[1]);
            }
            DatagramSocket s = null;
            try {
                s = new DatagramSocket();
            } catch (SocketException e) {
                e.printStackTrace();
            }
            InetAddress local = null;
            try {
                local = InetAddress.getByName(hostIp);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            // Encoded with the platform's default charset.
            int msg_length = obj.getBytes().length;
            byte[] messageByte = obj.getBytes();
            DatagramPacket p = new DatagramPacket(messageByte, msg_length, local, port);
            Log.v("XTvDorveTra", "send udp:" + host + ":" + port + "--" + obj);
            try {
                s.send(p);
            } catch (IOException e) {
                Log.v("XTvDorveTra", "Udphelep:" + e.getMessage());
                e.printStackTrace();
            } finally {
                // Each reply opens a new socket, and that socket is closed after the send.
                if (s != null) {
                    s.close();
                }
            }
        }

    }

    /**
     * Closing the socket here also ends the run loop.
     */
    public void stop(){
        isRunning=false;
        stringMap.clear();
        // A stop before the socket exists, or after it has closed, only clears the flag and the
        // map.
        if (multicastSocket != null && !multicastSocket.isClosed()){
            multicastSocket.close();
            multicastSocket.disconnect();
        }
    }

}
