/*
 * Search payload holding a list of hot words and a list of matching books.
 */
package com.bribeno.xblibrary.model;

import java.util.List;

public class Search {
	public List<HotWord> hotWords;
	public List<XBook> contents;
}
