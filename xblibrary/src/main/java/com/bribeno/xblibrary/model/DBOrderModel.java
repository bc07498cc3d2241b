/*
 * Response wrapper whose result is one DBOrder.
 */
package com.bribeno.xblibrary.model;

public class DBOrderModel extends BaseModel {
	public DBOrder result;
}
