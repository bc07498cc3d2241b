/*
 * Holds four interface name strings for event, setting, permit and egret calls.
 */
package com.bribeno.xblibrary.model.egret;

public class EgretInterfaceModel {
	public String eventInterfaceName;
	public String settingInterfaceName;
	public String permitInterfaceName;
	public String egretInterfaceName;
}
