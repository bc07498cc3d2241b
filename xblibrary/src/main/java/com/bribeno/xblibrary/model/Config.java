/*
 * Response wrapper whose result is one ConfigModel.
 */
package com.bribeno.xblibrary.model;

public class Config extends BaseModel{
	public ConfigModel result;
}
