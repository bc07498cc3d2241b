/*
 * Answers discovery datagrams on a multicast group with a JSON description of this device. start
 * runs the receive loop on a new thread. Each packet of the form "xbhb" plus an address is checked
 * with IPUtils.isIP and answered by unicast through send, using ottDeviceStr. isRunning is shared
 * between the caller's thread and the loop: stop clears it and closes the socket, which makes the
 * blocked receive throw and ends the loop, and any other receive error ends it too.
 */
package com.bribeno.xblibrary.remote;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bribeno.xblibrary.common.Constant;
import com.bribeno.xblibrary.remote.Model.OttDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

public class UdpHelper<T> implements Runnable {
    private MulticastSocket multicastSocket;
    private Map<String, String> stringMap = new LinkedHashMap<String, String>();
    private boolean isRunning = false;
    private Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
    private String ottDeviceStr = "";

    public UdpHelper() {
        // The reply carries the same "xbhb" prefix that incoming requests use, followed by the
        // JSON of an OttDevice built once here.
        ottDeviceStr = "xbhb" + GSON.toJson(new OttDevice());
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void start() {
        // While a loop is running, a second start does nothing. After stop or a failure has
        // cleared the flag, start opens a new socket on a new thread.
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
        try {
            multicastSocket = new MulticastSocket(Integer.parseInt(IPUtils.SocetPort));
            String socketString = "224.0.0.1";
            InetAddress receiveAddress = InetAddress.getByName(socketString);
            multicastSocket.joinGroup(receiveAddress);
        } catch (Exception e1) {
            // With the flag cleared, the receive loop is skipped and the socket, if it was
            // created, is closed below.
            isRunning = false;
            Log.e(Constant.LOGTAG, "startService ERROR");
            e1.printStackTrace();
        }
        byte[] buf = new byte[512];
        while (isRunning) {
            try {
                // A new packet is made each pass because receive shrinks a packet's length to the
                // size of the datagram it got, which would cap the next one. Datagrams over 512
                // bytes are cut to 512.
                DatagramPacket dp = new DatagramPacket(buf, buf.length);
                multicastSocket.receive(dp);
                String tag = new String(buf, 0, dp.getLength());
                Log.v(Constant.LOGTAG, "app udp:" + tag);
                if (tag.startsWith("xbhb")) {
                    String[] ips = tag.split("xbhb");
                    if (ips.length > 1) {
                        Log.v(Constant.LOGTAG, "app udp:" + ips[1]);
                        if (IPUtils.isIP(ips[1])) {
                            send(ips[1], ottDeviceStr);
                        }
                    }
                }
            } catch (Exception e) {
                // This also catches the exception receive throws when stop closes the socket.
                isRunning = false;
                Log.e(Constant.LOGTAG, "startService 2 ERROR");
                e.printStackTrace();
            }
        }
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
            // 创建套接字
            DatagramSocket s = null;
            try {
                s = new DatagramSocket();
            } catch (SocketException e) {
                e.printStackTrace();
            }
            // 定义目的地址和要发送数据的端口
            InetAddress local = null;
            try {
                local = InetAddress.getByName(hostIp);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            byte[] messageByte = obj.getBytes();
            int msg_length = messageByte.length;
            DatagramPacket p = new DatagramPacket(messageByte, msg_length, local, port);
            Log.v(Constant.LOGTAG, "send udp:" + host + ":" + port + "--" + obj);
            try {
                s.send(p);
                // 发送数据包后关闭套接字
                s.close();
            } catch (IOException e) {
                Log.v(Constant.LOGTAG, "Udphelep:" + e.getMessage());
                e.printStackTrace();
            } finally {
                if (s != null) {
                    s.close();
                }
            }
        }
    }

    public void stop() {
        isRunning = false;
        stringMap.clear();
        if (multicastSocket != null && !multicastSocket.isClosed()) {
            multicastSocket.close();
            multicastSocket.disconnect();
        }
    }

}
