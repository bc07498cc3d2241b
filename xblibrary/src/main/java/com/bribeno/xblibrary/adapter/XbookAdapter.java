/*
 * Shows a flat list of books, one XBPageView per row, and marks each row bought or not from the
 * book's buy flag. refreshDatas replaces the list and addDatas appends to it. isBottom tells
 * whether a position lies in the last group of six.
 */
package com.bribeno.xblibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.view.XBPageView;

import java.util.LinkedList;
import java.util.List;

public class XbookAdapter extends BaseAdapter {
	private Context context;
	private List<XBook> pages = new LinkedList<>();
	
	public XbookAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// The page view itself is stored as the tag in place of a holder.
			convertView = View.inflate(context, R.layout.tv_adapter_xbook, null);
			XBPageView xbPageView = (XBPageView) convertView.findViewById(R.id.tv_page);
			convertView.setTag(xbPageView);
		}
		XBPageView xbPageView = (XBPageView) convertView.getTag();
		XBook book = pages.get(position);
		xbPageView.setPageView(book);
		xbPageView.setIsBuy(book.buy);
		return convertView;
	}

	public void refreshDatas(List<XBook> books) {
		pages.clear();
		// A null list just empties the adapter.
		if(books != null)
			pages.addAll(books);
		notifyDataSetChanged();
	}
	
	public void addDatas(List<XBook> books) {
		pages.addAll(books);
		notifyDataSetChanged();
	}
	
	public boolean isBottom(int pos) {
		int count = getCount();
		// Returns true when pos falls in the last block of six. With 14 books the blocks start at
		// 0, 6 and 12, so positions 12 and 13 count; with 12 books the last full block starts at
		// 6, so 6 to 11 count; with 0 books every position counts.
		int rank = count / 6;
		int counts = rank * 6;
		if (counts == count) 
			counts -= 6;
		if (pos >= counts) {
			return true;
		}
		return false;
	}
	
}
