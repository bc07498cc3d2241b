/*
 * Two purchase flags, buy and txyy, both false until set.
 */
package com.bribeno.xblibrary.model;

public class IsBuyModel {
	public boolean buy = false;
	public boolean txyy = false;

	
}
