/*
 * Lists the books of one category in a TV grid, with the category id and title taken from the
 * intent. getClassiffDatas fetches 48 books starting at a given offset and packs the result into a
 * Message for UIHandle. UIHandle replaces the adapter data for offset 0 and appends it otherwise.
 * Each DPAD-down press asks for the next page at the adapter's current count, until a page shorter
 * than 48 clears canLoading. isLoading stops a new request from starting while one is pending.
 */
package com.bribeno.xblibrary.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.XBookManager;
import com.bribeno.xblibrary.adapter.XbookAdapter;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.model.Xbooks;
import com.bribeno.xblibrary.view.GridViewTV;
import com.bribeno.xblibrary.view.XbLoadingBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyActivity extends FullscreenBaseActivity {
	private GridViewTV mPageGridView;
	private XbookAdapter xbookAdapter;
	/**
	 * Position last selected or clicked, or -1 before any. After a page is appended, the new
	 * selection is placed relative to it.
	 */
	private int mSavePos = -1;
	/**
	 * Previously focused grid cell, passed to XBookManager.setFocusView along with the new one.
	 */
	private View mOldView;
	private boolean isLoading = false;
	private int itemid;
	/**
	 * Cleared for good once a page returns fewer than 48 books, which stops further DPAD-down
	 * loads.
	 */
	private boolean canLoading = true;
	private UIHandle uiHandle;
	static final String CLASSIFY_TITLE = "ClassifyActivity.CLASSIFY_TITLE";
	static final String CLASSIFY_ITEMID = "ClassifyActivity.CLASSIFY_ITEMID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_actvity_classify);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.tv_main_layout);
		mPageGridView  = (GridViewTV) findViewById(R.id.gridView);
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_text);
		ImageView view = (ImageView) findViewById(R.id.tv_title_image);

		Intent intent = getIntent();
		// Sent to the server as itemId and stamped on each clicked book. It defaults to 0 when the
		// extra is missing.
		itemid = intent.getIntExtra(CLASSIFY_ITEMID, 0);
		String title = intent.getStringExtra(CLASSIFY_TITLE);
		if (title != null) {
			titleTextView.setText(title);
		}

		loadingBar = XbLoadingBar.build(mainLayout, this);
		uiHandle = new UIHandle(this);
		updateGridView();
		xbookAdapter = new XbookAdapter(this);
		mPageGridView.setAdapter(xbookAdapter);
		xbookAdapter.notifyDataSetChanged();
		getClassiffDatas(0);
	}

	/**
	 * start is the offset of the first book wanted. 0 means a fresh list; any other value appends.
	 */
	private void getClassiffDatas(final int start) {
		if (!isLoading) {
			isLoading = true;
			uiHandle.sendEmptyMessage(UIHandle.STATE_GETNEW_DATA);
			final Message message = new Message();
			Map<String, Object> param = new HashMap<String, Object>();
	    	param.put("itemId", itemid);
	    	param.put("start", start);
	    	param.put("size", 48);
	    	
			OkHttpClientManager.getInstance(this).get("http://books.example/zxott/ott/items/detail", null, param,
					new RpcCallback<Xbooks>() {
						@Override
						public void onSuccess(Xbooks result) {
							if (result.resultCode == 0) {
								message.obj = result.result;
								// a short page means there is nothing more to load
								if (result.result.size() < 48) {
									canLoading = false;
								}
								if (start == 0) {
									message.what = UIHandle.GETNEW_DATA_SUCESS;
								}else {
									message.what = UIHandle.GETNEW_DATA_MORE;
								}
							}else {
								message.what = UIHandle.GETNEW_DATA_ERROR;
								message.obj = result.resultMsg;
							}
							uiHandle.sendMessage(message);
							// For an appended page, isLoading stays set until the handler has
							// added the books. The next offset is the adapter count, so releasing
							// it here could let a quick DPAD press request the same offset again.
							if (message.what != UIHandle.GETNEW_DATA_MORE) {
								isLoading = false;
							}
						}
						
						@Override
						public void onError(IOException e, String msg) {
							// A network failure goes through the same error message as a server
							// error, and unblocks loading.
							message.what = UIHandle.GETNEW_DATA_ERROR;
							message.obj = msg;
							uiHandle.sendMessage(message);
							isLoading = false;
						}
					}, Xbooks.class);
		}
	}

	private void updateGridView() {
		// A transparent selector hides the default grid highlight; focus styling is applied by
		// setFocusView instead.
		mPageGridView.setSelector(new ColorDrawable(0));
		mPageGridView
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// setFocusView runs only when the selection moves to a different view.
						// mOldView then becomes the previous view for the next move.
						if (mOldView == null || mOldView != view) {
							if (view != null) {
								XBookManager.setFocusView(view, mOldView);
							}
							mOldView = view;
							mSavePos = position;
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		mPageGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						view.requestFocus();
						mSavePos = position;
						XBook xBook = (XBook) xbookAdapter.getItem(position);
						// The category id is stamped on the book before XBookManager.excute opens
						// it.
						xBook.itemid = itemid;
						XBookManager.excute(xBook, ClassifyActivity.this, getOrgin("ClassifyActivity", view));
						if (mOldView == null || mOldView != view) {
							if (view != null) {
								XBookManager.setFocusView(view, mOldView);
							}
							mOldView = view;
							mSavePos = position;
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of DPAD down triggers a load. The event still goes to super, so the
		// grid keeps moving.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (canLoading) {
				getClassiffDatas(xbookAdapter.getCount());
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private class UIHandle extends Handler{

		private WeakReference<ClassifyActivity> ref;
		public static final int STATE_GETNEW_DATA = 1;
	    public static final int GETNEW_DATA_SUCESS = 2;
	    public static final int GETNEW_DATA_ERROR = 3;
	    public static final int GETNEW_DATA_MORE = 4;
		
		public UIHandle(ClassifyActivity act) {
			ref = new WeakReference<ClassifyActivity>(act);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ClassifyActivity classifyActivity = ref.get();
			switch (msg.what) {
			case STATE_GETNEW_DATA:
				loadingBar.show();;
				break;
			case GETNEW_DATA_SUCESS:
				loadingBar.hide();;
				List<XBook> xBooks = (List<XBook>) msg.obj;
				xbookAdapter.refreshDatas(xBooks);
				// A fresh list puts the selection on the first book, but only if the list is not
				// empty.
				if (xBooks.size() > 0) mPageGridView.setSelection(0);
				break;
			case GETNEW_DATA_ERROR:
				loadingBar.hide();;
				ToastUitl.showToast(classifyActivity, msg.obj + "", 1);;
				break;
			case GETNEW_DATA_MORE:
				loadingBar.hide();;
				List<XBook> books = (List<XBook>) msg.obj;
				xbookAdapter.addDatas(books);
				isLoading = false;
				int count = xbookAdapter.getCount();
				// The selection moves 6 positions past mSavePos, capped at the last item. For
				// example, mSavePos 40 with count 96 selects 46, and mSavePos 92 with count 96
				// selects 95.
				if (mSavePos + 6 < count) {
					mPageGridView.setSelection(mSavePos + 6);
				}else {
					mPageGridView.setSelection(count - 1);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking under the name ClassifyActivity, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("ClassifyActivity");
        MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassifyActivity");
	    MobclickAgent.onPause(this);
	}
}
