/*
 * Response wrapper whose result is one User.
 */
package com.bribeno.xblibrary.model;

public class VipUser extends BaseModel {
	public User result;
}
