/*
 * Two LAN helpers: one checks whether text is a dotted IPv4 address with an optional port, and the
 * other finds an IPv4 address of this device.
 */
package com.bribeno.xblibrary.remote;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class IPUtils {
    /**
     * UDP port of the LAN discovery (UdpHelper).
     */
    public static String SocetPort = "8323";

    private static final Pattern IP_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d{1,5})?$");

    /**
     * An IPv4 address, optionally followed by ":port".
     */
    public static boolean isIP(String ip) {
        return ip != null && IP_PATTERN.matcher(ip.trim()).matches();
    }

    /**
     * 获取本机局域网IPv4地址，没有时返回null
     */
    public static String getHostIP() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addresses = nis.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Also reached when listing the interfaces fails.
        return null;
    }
}
