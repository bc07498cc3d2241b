/*
 * Usage counters for reading and video, starting at zero, with string time totals and an empty
 * click log.
 */
package com.bribeno.xblibrary.model;

public class UserAction {
	public String totalReadTime = "0";
	public String clickLog = "";
	public int readCount = 0;
	public String videoTime = "0";
	public int videoCount = 0;
}
