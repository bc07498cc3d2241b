/*
 * A list adapter shows hot search words, one TextView per row, from a list it shares with the
 * caller. Words of eight characters or more are drawn at three quarters of the layout's text size.
 */
package com.bribeno.xblibrary.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.model.HotWord;

import java.util.List;

/**
 * 一个热词的适配器
 *
 */
public class HotWordsAdapter extends BaseAdapter {
	private List<HotWord> hot_words;
	private Context context;
	public HotWordsAdapter(Context context, List<HotWord> hot_words) {
		super();
		// The caller's list is kept, not copied, so changes to it show after notifyDataSetChanged.
		this.hot_words = hot_words;
		this.context = context;
	}

	@Override
	public int getCount() {
		return hot_words.size();
	}

	@Override
	public Object getItem(int position) {
		return hot_words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.tv_adapter_hots, null);
			HotViewHolder viewHolder = new HotViewHolder();
			viewHolder.mHotTextView = (TextView) convertView.findViewById(R.id.tv_hot_text);
			// The base size is read once at inflation, before any shrinking, so a recycled row
			// never shrinks a second time.
			viewHolder.mBaseTextSize = viewHolder.mHotTextView.getTextSize();
			convertView.setTag(viewHolder);
		}
		HotViewHolder viewHolder = (HotViewHolder) convertView.getTag();
		HotWord hots = hot_words.get(position);
		viewHolder.mHotTextView.setText(hots.name);
		float size = viewHolder.mBaseTextSize;
		// Example: with a base of 40px, a 9-character word is drawn at 30px and a 7-character word
		// at 40px. The else branch restores the full size on a row that was shrunk before being
		// recycled.
		if(hots.name.length() >= 8){
			viewHolder.mHotTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3*size/4);
		} else {
			viewHolder.mHotTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		return convertView;
	}

	private class HotViewHolder {
		TextView mHotTextView;
		float mBaseTextSize;
	}
}
