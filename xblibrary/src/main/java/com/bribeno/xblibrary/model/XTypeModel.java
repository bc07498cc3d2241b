/*
 * One category section with a title, icon, id and ordered list of books.
 */
package com.bribeno.xblibrary.model;

import java.util.LinkedList;
import java.util.List;

public class XTypeModel {
	public String title;
	public String icon;
	public int id;
	public List<XBook> contents = new LinkedList<XBook>();
	public XTypeModel() {
	}

	/**
	 * Equal only when the ids match, the icons and titles match ignoring case, and both lists have
	 * the same size with equal books at each index. The argument must be a non-null XTypeModel
	 * with non-null icon and title.
	 */
	public boolean equals(Object o) {
		boolean flag = false;
		XTypeModel temp = (XTypeModel) o;
		if (id == temp.id) {
			if (icon.equalsIgnoreCase(temp.icon)) {
				if (title.equalsIgnoreCase(temp.title)) {
					if (contents.size() == temp.contents.size()) {
						for (int i = 0; i < contents.size(); i++) {
							XBook book = contents.get(i);
							XBook book2 = temp.contents.get(i);
							if (!book.equals(book2)) {
								return false;
							}
						}
						flag = true;
					}
				}
			}
		}
		return flag;
	}
	/**
	 * The hash uses the id alone, which agrees with equals because equal sections share an id.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	
}
