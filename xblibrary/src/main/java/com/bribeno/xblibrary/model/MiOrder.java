/*
 * Response wrapper whose result is one MiOrderModel.
 */
package com.bribeno.xblibrary.model;

public class MiOrder extends BaseModel {

	public MiOrderModel result;
	
}
