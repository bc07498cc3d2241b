/*
 * Holds a boot-screen image URL, an optional linked book and an expiry time.
 */
package com.bribeno.xblibrary.model;

/**
 * 开机启动页面的baen类
 */


public class Boot {
	public String imgUrl;
	public XBook linkContent;
	public long expireTime;//过期时间
	
	@Override
	public String toString() {
		// A null linked book prints as the literal null. Fields are joined without separators, and
		// the two branches print the same fields in different orders.
		if (linkContent == null) {
			return "Boot:{" +
					"linkContent:" + null +
					"imgUrl:" + imgUrl +
					"expireTime:" + expireTime +
					"}";
		}else {
			return "Boot:{" +
					"linkContent:" + linkContent.toString() +
					"expireTime:" + expireTime + 
					"imgUrl:" + imgUrl +
					"}";
		}

	}
}
