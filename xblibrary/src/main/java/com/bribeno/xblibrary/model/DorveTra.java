/*
 * Response wrapper whose result is a single XBook.
 */
package com.bribeno.xblibrary.model;

public class DorveTra extends BaseModel {
	public XBook result;
}
