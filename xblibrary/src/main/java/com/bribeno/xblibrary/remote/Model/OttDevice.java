/*
 * Describes this device for the remote protocol: its brand and model from Build, its current host
 * IP, and the server port as text.
 */
package com.bribeno.xblibrary.remote.Model;

import android.os.Build;

import com.bribeno.xblibrary.remote.IPUtils;
import com.bribeno.xblibrary.remote.NettySerivice;

public class OttDevice {
	public String brand = Build.BRAND;//品牌
	public String model = Build.MODEL;//型号
	public String ip = IPUtils.getHostIP();//IP
	public String port = NettySerivice.PORT+"";//端口
}
