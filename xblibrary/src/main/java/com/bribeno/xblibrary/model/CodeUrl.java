/*
 * Integer price, payment code URL and trade number returned for one order.
 */
package com.bribeno.xblibrary.model;

public class CodeUrl {
	public int price;
	public String code_url;
	public String out_trade_no;
}
