/*
 * Feeds a list of XTypeModel sections into a list view, picking one of three row layouts purely by
 * position: row 0 is a header with four page views, five album views, a reading-history text, a
 * login button and a clock; row 1 is a titled row of four page views; every later row is a titled
 * row of nine page views. Each row's views are cached in a holder on its tag and refilled from the
 * section's contents by the two bind helpers. The header's widgets are also kept in fields, so
 * updateTime, setHistoryTextView and requestFocus can reach them after the header is built.
 */
package com.bribeno.xblibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.activity.HomeActivity;
import com.bribeno.xblibrary.activity.PayActivity;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.common.TimeHelper;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.model.XTypeModel;
import com.bribeno.xblibrary.view.XBAlbumView;
import com.bribeno.xblibrary.view.XBNavigationTitleView;
import com.bribeno.xblibrary.view.XBPageView;
import com.bribeno.xblibrary.view.XBViewInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TVHomeAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * There are three row kinds, and getViewTypeCount returns this count so the list recycles
	 * header, album and plain rows only into rows of the same kind.
	 */
	private final int TYPE_COUNT = 3;
	private final int TYPE_RECOMMEND = 0;
	private final int TYPE_ALBUM = 1;
	private final int TYPE_DORVETRA = 2;
	private Context context;
	/**
	 * The header widgets in these fields are captured only when the row-0 layout is inflated, so
	 * they stay null until the header has been shown once; the public helpers check for that.
	 */
	private TextView timeTextView;
	private ImageView wifiView;
	private List<XTypeModel> typeModels;
	private Button loginButton;
	private TextView historyTextView;
	private XBViewInterface xbViewInterface;
	/**
	 * Holds the header's first page view, which is the target of requestFocus.
	 */
	private XBPageView xbPageView;
	
	public TVHomeAdapter(Context context,XBViewInterface pageInterface) {
		this.context = context;
		typeModels = new LinkedList<>();
		this.xbViewInterface = pageInterface;
	}
	
	/**
	 * Replaces all sections and redraws. The adapter keeps its own list, so later changes to the
	 * passed list do not show until this is called again.
	 */
	public void refreshData(List<XTypeModel> xTypeModels) {
		typeModels.clear();
		typeModels.addAll(xTypeModels);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return typeModels.size();
	}

	@Override
	public Object getItem(int position) {
		return typeModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the section's own id, not its position.
		return typeModels.get(position).id;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The kind depends only on position, not on section data. With sections A, B, C and D, A
		// gets the header, B gets the album row, and C and D get the plain row.
		if(position == 0)
			return TYPE_RECOMMEND;
		else if(position == 1)
			return TYPE_ALBUM;
		else {
			return TYPE_DORVETRA;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(type == TYPE_RECOMMEND) {
			if(convertView == null) {
				// Only a fresh inflation builds the holder. A recycled view arrives with its
				// holder already on the tag, and because the view type matches, the cast below
				// holds.
				convertView = inflater.inflate(R.layout.tv_home_header, parent, false);
				RecommendViewHolder recommendViewHolder = new RecommendViewHolder();
				recommendViewHolder.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_1));
				recommendViewHolder.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_2));
				recommendViewHolder.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_3));
				recommendViewHolder.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_4));
				
				recommendViewHolder.albumViews.add((XBAlbumView) convertView.findViewById(R.id.tv_page_index_5));
				recommendViewHolder.albumViews.add((XBAlbumView) convertView.findViewById(R.id.tv_page_index_6));
				recommendViewHolder.albumViews.add((XBAlbumView) convertView.findViewById(R.id.tv_page_index_7));
				recommendViewHolder.albumViews.add((XBAlbumView) convertView.findViewById(R.id.tv_page_index_8));
				recommendViewHolder.albumViews.add((XBAlbumView) convertView.findViewById(R.id.tv_page_index_9));
				
				// These widgets go into adapter fields rather than the holder so code outside
				// getView can update them.
				historyTextView = (TextView) convertView.findViewById(R.id.tv_history);
				loginButton = (Button) convertView.findViewById(R.id.tv_login_button);
				loginButton.setOnClickListener(this);
				timeTextView = (TextView) convertView.findViewById(R.id.tv_text_time);
				// The clock starts at the current time when the header is built; updateTime
				// replaces it later.
				SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式
				String time = df.format(new Date());
				timeTextView.setText(time);
				
				// historyTextView is assigned before this call because the method skips setting
				// text while that field is null.
				setHistoryTextView();
				xbPageView = recommendViewHolder.pageViews.get(0);
				convertView.setTag(recommendViewHolder);
			}
			RecommendViewHolder recommendViewHolder = (RecommendViewHolder) convertView.getTag();
			XTypeModel model = typeModels.get(position);
			// In the header, contents 0 to 3 fill the four page views, and contents from 4 onward
			// fill album views 2 to 5 (see bindXBAlbumView).
			bindXBView(recommendViewHolder.pageViews,position, model.id);
			bindXBAlbumView(recommendViewHolder.albumViews, position);
		}else if(type == TYPE_ALBUM) {
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.tv_adapter_album, parent, false);
				AlbumViewHodler albumViewHodler = new AlbumViewHodler();
				albumViewHodler.navigationTitleView = (XBNavigationTitleView) convertView.findViewById(R.id.tv_album_name);
				albumViewHodler.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_1));
				albumViewHodler.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_2));
				albumViewHodler.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_3));
				albumViewHodler.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_4));
				convertView.setTag(albumViewHodler);
			}
			AlbumViewHodler albumViewHodler = (AlbumViewHodler) convertView.getTag();
			XTypeModel model = typeModels.get(position);
			bindXBView(albumViewHodler.pageViews, position, model.id);
			albumViewHodler.navigationTitleView.setNavitationTitle(model.title,xbViewInterface,position, model.id);
		}else {
			if(convertView == null) {
				// Every row from position 2 uses this nine-slot layout, so a section with fewer
				// than nine books leaves the remaining slots empty.
				convertView = inflater.inflate(R.layout.tv_adapter_home, parent, false);
				AlbumViewHodler albumViewHodler = new AlbumViewHodler();
				albumViewHodler.navigationTitleView = (XBNavigationTitleView) convertView.findViewById(R.id.tv_navigation_name);
				albumViewHodler.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_1));
				albumViewHodler.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_2));
				albumViewHodler.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_3));
				albumViewHodler.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_4));
				
				albumViewHodler.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_5));
				albumViewHodler.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_6));
				albumViewHodler.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_7));
				albumViewHodler.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_8));
				albumViewHodler.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_9));
				convertView.setTag(albumViewHodler);
				
			}
			XTypeModel model = typeModels.get(position);
			AlbumViewHodler albumViewHodler = (AlbumViewHodler) convertView.getTag();
			bindXBView(albumViewHodler.pageViews, position, model.id);
			albumViewHodler.navigationTitleView.setNavitationTitle(model.title,xbViewInterface,position, model.id);
		}
		return convertView;
	}
	
	/**
	 * Holds the header row's views on its view tag, so a recycled header skips the lookups.
	 */
	class RecommendViewHolder {
		List<XBPageView> pageViews;
		List<XBAlbumView> albumViews;
		RecommendViewHolder() {
			pageViews = new LinkedList<>();
			albumViews = new LinkedList<>();
		}
	}
	
	/**
	 * The album row and the plain rows share this holder; they differ only in the layout it is
	 * filled from and in having four or nine page views.
	 */
	class AlbumViewHodler {
		XBNavigationTitleView navigationTitleView;
		List<XBPageView> pageViews;
		AlbumViewHodler() {
			pageViews = new LinkedList<>();
		}
	}


	@Override
	public void onClick(View v) {
		// Only the login button is registered with this listener. The context must be a
		// HomeActivity, since the cast throws otherwise, and the result returns to that activity
		// with request code 0.
		if(v.getId() == R.id.tv_login_button) {
			Intent intent = new Intent(context, PayActivity.class);
			((HomeActivity)context).startActivityForResult(intent,0);
		}
	}
	
	/**
	 * Fills page views slot by slot: slot i shows book i when one exists, and otherwise gets only
	 * the row position. With four slots and two books, slots 0 and 1 show books and slots 2 and 3
	 * stay empty.
	 */
	private void bindXBView(List<XBPageView> xbPageViews,int postion, int id) {
		XTypeModel model = typeModels.get(postion);
		for(int i = 0; i < xbPageViews.size(); i++) {
			XBPageView pageView = xbPageViews.get(i);
			if(i < model.contents.size()) {
				XBook xBook = model.contents.get(i);
				pageView.setPageView(xBook, xbViewInterface, postion, id);
			}else {
				pageView.setPostion(xbViewInterface, postion);
			}
		}
	}
	
	private void bindXBAlbumView(List<XBAlbumView> albumViews,int postion) {
		XTypeModel model = typeModels.get(postion);
		// The first album view is always set with first argument 1 and gets no book. Each later
		// one is set with 0 before its book is bound.
		XBAlbumView albumView = albumViews.get(0);
		albumView.setData(1, xbViewInterface, postion);
		for(int i = 1; i < albumViews.size(); i++) {
			XBAlbumView xbAlbumView = albumViews.get(i);
			xbAlbumView.setData(0, xbViewInterface, postion);
			// Album view i shows book i + 3 because books 0 to 3 are already on the page views.
			// With six books, views 1 and 2 get books 4 and 5 and views 3 and 4 stay empty; with
			// four or fewer books, all of them stay empty.
			if(i <= model.contents.size() - 4) {
				XBook xBook = model.contents.get(i + 3);
				xbAlbumView.setData(xbViewInterface, xBook, postion, model.id);
			}else {
				xbAlbumView.setData(xbViewInterface, postion);
			}
		}
	}

	/**
	 * Only the time is used from the passed value, and nothing happens before the header is built.
	 */
	public void updateTime(TimeHelper.WifiAndTime wifiAndTime) {
		if(timeTextView != null) {
			timeTextView.setText(wifiAndTime.time);
		}
	}
	
	
	/**
	 * Joins the stored history books, in the order the database returns them, into
	 * newline-separated lines of the form month/day (hour:minute) -- 《title》. Each book's time is
	 * parsed as epoch milliseconds. With no books, the text is left unchanged.
	 */
	public void setHistoryTextView() {
		List<XBook> books = Manager.getInstance(context).getDatabaseHelper().getHistory3Books();
		if(books.size() > 0) {		
			XBook book = books.get(0);
			SimpleDateFormat df = new SimpleDateFormat("MM月dd日(HH:mm)");
			long time = Long.valueOf(book.time);
			String times = df.format(new Date(time));
			String date = times + " -- " + "《"+ book.title +"》";
			for(int i = 1; i < books.size(); i++) {
				XBook xBook = books.get(i);
				time = Long.valueOf(xBook.time);
				times = df.format(new Date(time));
				date = date + "\n" + times + " -- " + "《"+ xBook.title +"》";
			}
			if(historyTextView != null) {
				historyTextView.setText(date);
			}
		}
	}
	
	/**
	 * Moves focus to the header's first page view, and does nothing until the header has been
	 * built.
	 */
	public void requestFocus() {
		if(xbPageView != null) {
			xbPageView.requestFocus();
		}
	}
}
