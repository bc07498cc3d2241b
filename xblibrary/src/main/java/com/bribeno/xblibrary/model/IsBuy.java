package com.bribeno.xblibrary.model;

/**
 * Response wrapper whose result holds the buy and txyy flags of one book.
 */
public class IsBuy extends BaseModel {
	public IsBuyModel result;
}
