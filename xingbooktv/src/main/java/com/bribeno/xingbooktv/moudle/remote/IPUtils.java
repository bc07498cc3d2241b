package com.bribeno.xingbooktv.moudle.remote;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Addresses for LAN discovery.
 */
public class IPUtils {
    /**
     * UDP port on which discovery requests are received and, without a port of their own, answered.
     */
    public static String SocetPort = "8323";

    private static final Pattern IP_PORT = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d{1,5})?");

    /**
     * True for an IPv4 address, optionally followed by ":port".
     */
    public static boolean isIP(String ip) {
        return ip != null && IP_PORT.matcher(ip.trim()).matches();
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "127.0.0.1".
     */
    public static String getHostIP() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
