/*
 * Plain holder of string order fields: id, amount, title, notify URL and subject.
 */
package com.bribeno.xblibrary.model;

/**
 * 针对于网页支付的点读机的订单返回
 */

public class AliOrder {
	public String orderId;
	public String amount;
	public String title;
	public String notifyUrl;
	public String subjectId;
}
