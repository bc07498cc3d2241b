/*
 * Response wrapper carrying one AliOrder beside the shared result code and message.
 */
package com.bribeno.xblibrary.model;

public class AliOrderModel extends BaseModel {

	public AliOrder result;
	
}
