/*
 * Home screen payload made of a QR code, a background picture and typed item sections.
 */
package com.bribeno.xblibrary.model;

import java.util.List;

public class Home {
	public String qrcode;
	public String backgroundPicture;
	public List<XTypeModel> items;
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		Home home = (Home) o;
		if (backgroundPicture.equalsIgnoreCase(home.backgroundPicture)) {
			if (items.size() == home.items.size()) {
				for (int i = 0; i < items.size(); i++) {
					XTypeModel xTypeModel = items.get(i);
					XTypeModel xTypeModel2 = home.items.get(i);
					if (!xTypeModel.equals(xTypeModel2)) {
						return false;
					}
				}
				flag = true;
			}
		}
		return flag;
	}
}
