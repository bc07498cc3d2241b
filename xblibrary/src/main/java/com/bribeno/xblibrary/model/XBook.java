/*
 * Serializable book or video entry with pricing, purchase and VIP flags, whose equality is defined
 * through its text form.
 */
package com.bribeno.xblibrary.model;

import java.io.Serializable;

public class XBook implements Serializable {
	//绘本还是绘本的视频教学
	public String orid;
	public int itemid;
	public String brief;
	public String pic;
	public String title;
	public String url;
	public int resType = -1;//绘本还是视频
	public int price;
	public int vipPrice;//vip价格
	public boolean buy = false;//是否购买了
	public boolean free = false;//是否免费
	public int vipFlag;//针对于vipFlag的vip
	public String time;//插入时间
	public boolean txyy = false;//是否购买普通音乐
	public String coverPlan;

	/**
	 * The single-argument form sets resType to 1, the value XbookBroadcastReceiver opens in a
	 * reader rather than the video player.
	 */
	public XBook(String orid) {
		this.orid = orid;
		resType = 1;
	}

	public XBook(String orid, String brief, String pic, String title,
			String url, int resType,int vipFlag) {
		super();
		this.orid = orid;
		this.brief = brief;
		this.pic = pic;
		this.title = title;
		this.url = url;
		this.resType = resType;
		this.vipFlag = vipFlag;
	}

	/**
	 * Equal when the toString texts match ignoring case. Fields left out of toString, such as
	 * itemid, pic, free, time, txyy and coverPlan, therefore do not affect equality.
	 */
	@Override
	public boolean equals(Object o) {
		return o != null && toString().equalsIgnoreCase(o.toString());
	}

	@Override
	public String toString() {
		// After the first labels, names and values run together; for example, title X prints as
		// titleX.
		return "XBook:{" +
				"orid:" + orid +
				"resType:" + resType +
				"brief:" + brief +
				"url" + url+
				"title" + title +
				"price" + price+
				"vipPrice" + vipPrice+
				"buy" + buy+
				"vipFlag" + vipFlag+
				"}";
	}
}
