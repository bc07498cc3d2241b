/*
 * Response wrapper whose result is a single string.
 */
package com.bribeno.xblibrary.model;

public class Qrcode extends BaseModel{
	public String result;
}
