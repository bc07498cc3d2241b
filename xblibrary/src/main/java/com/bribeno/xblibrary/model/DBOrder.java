/*
 * Order fields kept as strings. The channel defaults to the application's CHANNEL constant, and
 * the description, order and extra fields default to empty.
 */
package com.bribeno.xblibrary.model;

import com.bribeno.xblibrary.XBApplication;

public class DBOrder {
	
	public String PID;
	public String Pname;
	public String Pprice;
	public String Pchannel = XBApplication.CHANNEL;
	public String Pdesc = "";
	public String order = "";
	public String extra = "";
}
