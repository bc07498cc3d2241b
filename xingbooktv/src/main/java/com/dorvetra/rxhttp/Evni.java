/*
 * Keeps the client version and channel, which initHttp overwrites, plus the fixed server base URL.
 */
package com.dorvetra.rxhttp;

public class Evni {
        public static String verision = "2.0.0";
        public static String channel = "xiaomi_tv_store";
        public static final String SERVER_URL_PREFIX = "https://xbly.dorvetra.com/";

        public static void initHttp(String ver, String channel) {
            // The class name is needed here because the channel parameter hides the static field.
            Evni.channel = channel;
            verision = ver;
        }
    }
