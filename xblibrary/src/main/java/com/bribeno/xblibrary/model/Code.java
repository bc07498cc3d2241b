/*
 * Response wrapper whose result is one CodeUrl.
 */
package com.bribeno.xblibrary.model;

public class Code extends BaseModel{
	public CodeUrl result;
}
