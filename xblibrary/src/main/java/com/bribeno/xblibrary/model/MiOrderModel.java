/*
 * Order details: product name, long price, customer order id and description.
 */
package com.bribeno.xblibrary.model;

public class MiOrderModel {
	public String productName;
	public long price;
	public String custOrderId;
	public String orderDesc;
}
