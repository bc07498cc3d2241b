/*
 * Response wrapper whose result is one Boot entry.
 */
package com.bribeno.xblibrary.model;

public class BootModel extends BaseModel{
	public Boot result;
}
