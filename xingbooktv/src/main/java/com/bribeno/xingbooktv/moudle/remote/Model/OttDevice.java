/*
 * Describes this device by brand, model, host IP and server port, all read once when an instance
 * is created.
 */
package com.bribeno.xingbooktv.moudle.remote.Model;

import android.os.Build;

import com.bribeno.xingbooktv.moudle.remote.IPUtils;
import com.bribeno.xingbooktv.moudle.remote.NettySerivice;

public class OttDevice {

    public String brand = Build.BRAND;
    public String model = Build.MODEL;
    public String ip = IPUtils.getHostIP();

    public String port = NettySerivice.PORT + "";
}
