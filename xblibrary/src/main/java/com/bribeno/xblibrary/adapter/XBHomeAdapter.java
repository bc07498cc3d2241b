/*
 * Binds a home list of XTypeModel rows: position 0 is a recommend header with four page tiles and
 * six album tiles, position 1 an album row with four tiles, and every later row nine tiles under a
 * navigation title. refreshData copies the models and asks the XBListView to reload. getView then
 * inflates or reuses a row, caches its views in a holder tag, and fills the tiles through
 * bindXBView and bindXBAlbumView. Inflating the header captures the time view, history view and
 * first tile as shared fields. Until then updateTime, updateHistory and requestFocus do nothing.
 */
package com.bribeno.xblibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.activity.HomeActivity;
import com.bribeno.xblibrary.activity.PayActivity;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.common.TimeHelper;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.model.XTypeModel;
import com.bribeno.xblibrary.view.DelayOnClickListener;
import com.bribeno.xblibrary.view.XBAlbumView;
import com.bribeno.xblibrary.view.XBListView;
import com.bribeno.xblibrary.view.XBNavigationTitleView;
import com.bribeno.xblibrary.view.XBPageView;
import com.bribeno.xblibrary.view.XBViewInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Same row layout as TVHomeAdapter, but the header has six album tiles, empty tiles are made
 * INVISIBLE, and history text arrives through a Handler message.
 */
public class XBHomeAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * getViewTypeCount returns TYPE_COUNT, and it must cover all three values getItemViewType
	 * returns so ListView keeps a separate recycle pool for each row type.
	 */
	private final int TYPE_COUNT = 3;
	private final int TYPE_RECOMMEND = 0;
	private final int TYPE_ALBUM = 1;
	private final int TYPE_DORVETRA = 2;
	/**
	 * Cast to HomeActivity in getView and onClick, so the adapter only works inside a
	 * HomeActivity.
	 */
	private Context mContext;
	private TextView timeTextView;
	private List<XTypeModel> typeModels;
	private TextView historyTextView;
	private XBViewInterface mViewInterface;
	/**
	 * First recommend page tile, the target of requestFocus; null until the header is first
	 * inflated.
	 */
	private XBPageView xbPageView;
	/**
	 * Passed to startActivityForResult, so HomeActivity receives the pay result under request code
	 * 0.
	 */
	private final static int PAY_REQUESTCODE = 0;

	public XBHomeAdapter(Context context, XBViewInterface pageInterface) {
		mContext = context;
		typeModels = new LinkedList<>();
		mViewInterface = pageInterface;
	}

	@Override
	public int getCount() {
		// An empty model list yields 0 rows, so getView is never called and no header fields get
		// assigned.
		if (typeModels.size() > 0) {
			return typeModels.size();
		}
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Position alone picks the type, so a two-model list shows only the header and album rows,
		// and models from index 2 on get nine-tile rows.
		if (position == 0)
			return TYPE_RECOMMEND;
		else if (position == 1)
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
	public Object getItem(int position) {
		return typeModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the model's id is passed to tiles instead of being used as the
		// row id.
		return 0;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (type == TYPE_RECOMMEND) {
			// convertView is null only when the ListView has no recycled view of this type, so
			// each holder is built once per inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tv_home_header, parent, false);
				RecommendViewHolder recommendViewHolder = new RecommendViewHolder();
				recommendViewHolder.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_1));
				recommendViewHolder.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_2));
				recommendViewHolder.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_3));
				recommendViewHolder.pageViews.add((XBPageView) convertView.findViewById(R.id.tv_page_index_4));

				recommendViewHolder.albumViews.add((XBAlbumView) convertView.findViewById(R.id.tv_page_index_5));
				// This view is the second entry, so albumViews index 1 is the kind-2 slot that
				// bindXBAlbumView fills separately.
				recommendViewHolder.albumViews.add((XBAlbumView) convertView.findViewById(R.id.tv_page_index_d));
				recommendViewHolder.albumViews.add((XBAlbumView) convertView.findViewById(R.id.tv_page_index_6));
				recommendViewHolder.albumViews.add((XBAlbumView) convertView.findViewById(R.id.tv_page_index_7));
				recommendViewHolder.albumViews.add((XBAlbumView) convertView.findViewById(R.id.tv_page_index_8));
				recommendViewHolder.albumViews.add((XBAlbumView) convertView.findViewById(R.id.tv_page_index_9));

				historyTextView = (TextView) convertView.findViewById(R.id.tv_history);
				// The handler is created here, on the thread running getView, and bound to that
				// thread's Looper. The text is therefore set only when the message is processed,
				// after this call returns. historyTextView is assigned first so the update has a
				// target.
				setHistoryTextView(new HistoryHande());
				Button loginButton = (Button) convertView.findViewById(R.id.tv_login_button);
				// Clicks reach this adapter's onClick through a DelayOnClickListener that wraps
				// it.
				loginButton.setOnClickListener(new DelayOnClickListener(this));
				// On finger up the button takes focus and performs its click. Returning false
				// leaves the button's own touch handling running.
				loginButton.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							v.requestFocus();
							v.performClick();
						}
						return false;
					}
				});
				// mContext must be a HomeActivity or the cast throws.
				loginButton.setOnFocusChangeListener((HomeActivity) mContext);
				timeTextView = (TextView) convertView.findViewById(R.id.tv_text_time);
				// This sets only the initial text; updateTime later replaces it with
				// WifiAndTime.time.
				SimpleDateFormat df = new SimpleDateFormat("HH:mm");// 设置日期格式
				String time = df.format(new Date());
				timeTextView.setText(time);
				// xbPageView must be set before requestFocus, which does nothing while it is null.
				xbPageView = recommendViewHolder.pageViews.get(0);
				// Also marks the tile with setHome(true) before it takes focus.
				requestFocus();
				convertView.setTag(recommendViewHolder);
			}
			// Binding runs on every call, for new and recycled rows alike, so reused tiles always
			// show the current model.
			RecommendViewHolder recommendViewHolder = (RecommendViewHolder) convertView.getTag();
			XTypeModel model = typeModels.get(position);
			bindXBView(recommendViewHolder.pageViews, position, model.id);
			bindXBAlbumView(recommendViewHolder.albumViews, position);
		} else if (type == TYPE_ALBUM) {
			if (convertView == null) {
				// The album row uses the tv_album_name title id, while later rows use
				// tv_navigation_name in tv_adapter_home.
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
			albumViewHodler.navigationTitleView.setNavitationTitle(model.title, mViewInterface, position, model.id);
		} else {
			if (convertView == null) {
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
			albumViewHodler.navigationTitleView.setNavitationTitle(model.title, mViewInterface, position, model.id);
		}
		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged here; the passed list view's reLoader is what redraws the
	 * rows.
	 */
	public void refreshData(List<XTypeModel> xTypeModels, XBListView xbListView) {
		typeModels.clear();
		typeModels.addAll(xTypeModels);
		xbListView.reLoader();
	}

	@SuppressWarnings("static-access")
	private void bindXBView(List<XBPageView> xbPageViews, int postion, int id) {
		// The model is looked up again by position, and only the id argument is forwarded to the
		// tiles.
		XTypeModel model = typeModels.get(postion);
		for (int i = 0; i < xbPageViews.size(); i++) {
			XBPageView pageView = xbPageViews.get(i);
			pageView.setHome(true);
			// With 2 contents in a four-tile row, tiles 0 and 1 get books and become VISIBLE, and
			// tiles 2 and 3 get only the position and become INVISIBLE.
			if (i < model.contents.size()) {
				XBook xBook = model.contents.get(i);
				pageView.setPageView(xBook, mViewInterface, postion, id);
				// Set explicitly because a recycled tile may have been hidden during an earlier
				// bind.
				pageView.setVisibility(pageView.VISIBLE);
			} else {
				pageView.setPostion(mViewInterface, postion);
				// INVISIBLE rather than GONE keeps the empty tile's space, so the grid does not
				// shift.
				pageView.setVisibility(pageView.INVISIBLE);
			}
		}
	}

	/**
	 * Slot 0 is kind 1 and slot 1 is kind 2, a placeholder. Slots 2..5 show contents[4..7], since
	 * contents[0..3] go to the page tiles. The test i <= size - 3 keeps i + 2 in range: with 6
	 * contents, slots 2 and 3 show contents[4] and [5], and slots 4 and 5 are hidden.
	 */
	private void bindXBAlbumView(List<XBAlbumView> albumViews, int postion) {
		// The header model's contents feed both the four page tiles (indices 0..3) and the album
		// slots.
		XTypeModel model = typeModels.get(postion);
		XBAlbumView albumView = albumViews.get(0);
		albumView.setData(1, mViewInterface, postion);
		XBAlbumView albumView1 = albumViews.get(1);
		albumView1.setData(2, mViewInterface, postion);// 在null的地方加入一个image，位置占用
		for (int i = 2; i < albumViews.size(); i++) {
			XBAlbumView xbAlbumView = albumViews.get(i);
			// Each slot is reset to kind 0 before its book or empty state is set, so a recycled
			// tile drops its earlier kind.
			xbAlbumView.setData(0, mViewInterface, postion);
			// With 3 or fewer contents, size - 3 is at most 0, so every slot from 2 on is hidden
			// and get(i + 2) is never reached.
			if (i <= model.contents.size() - 3) {
				XBook xBook = model.contents.get(i + 2);
				xbAlbumView.setData(mViewInterface, xBook, postion, model.id);
				// Restores visibility on a recycled slot that an earlier, shorter model had
				// hidden.
				xbAlbumView.setVisibility(xbAlbumView.VISIBLE);
			} else {
				xbAlbumView.setVisibility(xbAlbumView.INVISIBLE);// 不显示空的items

				xbAlbumView.setData(mViewInterface, postion);
			}
		}
	}

	public void updateTime(TimeHelper.WifiAndTime wifiAndTime) {
		if (timeTextView != null) {
			timeTextView.setText(wifiAndTime.time);
		}
	}

	class HistoryHande extends Handler {
		/**
		 * Runs on the handler's Looper thread, which is where the history TextView gets updated.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only what == 7 is handled. It must match the value setHistoryTextView puts in its
			// message.
			case 7:
				updateHistory((String) msg.obj);
				break;
			}
			// The base Handler implementation does nothing, so messages with other what values
			// have no effect.
			super.handleMessage(msg);
		}
	}

	/**
	 * Also callable directly with ready text; it is ignored until the header has been inflated.
	 */
	public void updateHistory(String msg) {
		if (historyTextView != null) {
			historyTextView.setText(msg);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void setHistoryTextView(Handler handler) {
		// Only titles are joined, without times: books A and B give 《A》, then a newline, then 《B》.
		List<XBook> books = Manager.getInstance(mContext).getDatabaseHelper().getHistory3Books();
		// An empty history sends no message, so the history view keeps the text it was inflated
		// with.
		if (books.size() > 0) {
			XBook book = books.get(0);
			String date = "《" + book.title + "》";
			for (int i = 1; i < books.size(); i++) {
				XBook xBook = books.get(i);
				date = date + "\n" + "《" + xBook.title + "》";
			}
			Message message = new Message();
			message.what = 7;
			message.obj = date;
			// The handler must be non-null; the message is queued, not handled inline.
			handler.sendMessage(message);
		}
	}

	public void requestFocus() {
		if (xbPageView != null) {
			xbPageView.setHome(true);
			xbPageView.requestFocus();
		}
	}

	class RecommendViewHolder {
		List<XBPageView> pageViews;
		List<XBAlbumView> albumViews;

		RecommendViewHolder() {
			pageViews = new LinkedList<>();
			albumViews = new LinkedList<>();
		}
	}

	class AlbumViewHodler {
		XBNavigationTitleView navigationTitleView;
		List<XBPageView> pageViews;

		AlbumViewHodler() {
			pageViews = new LinkedList<>();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the login button is handled; clicks from any other view are ignored.
		if (v.getId() == R.id.tv_login_button) {
			Intent intent = new Intent(mContext, PayActivity.class);
			((HomeActivity) mContext).startActivityForResult(intent, PAY_REQUESTCODE);
		}
	}
}
