/*
 * Shows the free series of the book passed in the "xbook" extra as a TV grid, loaded from the
 * server in pages of 48 items. A request runs on the OkHttp callback and reports back only through
 * UIHandle messages. The handler shows or hides the loading bar, then fills, appends or toasts on
 * the main thread. The isLoading and canLoading flags stop requests from overlapping and stop
 * paging once a short page arrives. The first page is requested from onCreate, and each DPAD_DOWN
 * press asks for the next page.
 */
package com.bribeno.xblibrary.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.XBookManager;
import com.bribeno.xblibrary.adapter.XbookAdapter;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.Albums;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.view.GridViewTV;
import com.bribeno.xblibrary.view.XbLoadingBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeAlbumActivity extends FullscreenBaseActivity{
	private GridViewTV mPageGridView;
	private XbookAdapter xbookAdapter;
	private UIHandle uiHandle;
	/**
	 * Last grid item view given focus styling; it is passed to XBookManager.setFocusView as the
	 * previous view when the selection moves.
	 */
	private View mOldView;
	/**
	 * Adapter position of the last selected or clicked item; it stays -1 until the grid reports a
	 * selection.
	 */
	private int mSavePos = -1;
	private boolean isLoading = false;
	/**
	 * Set false once a page returns fewer than 48 items, after which onKeyDown no longer requests
	 * pages.
	 */
	private boolean canLoading = true;
	private XBook xBook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_actvity_classify);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.tv_main_layout);
		mPageGridView = (GridViewTV) findViewById(R.id.gridView);
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_text);
		xBook = (XBook) getIntent().getSerializableExtra("xbook");
		titleTextView.setText("免费专区");
		// The loading bar must exist before getClassiffDatas runs, because the first message it
		// queues makes the handler call loadingBar.show().
		loadingBar = XbLoadingBar.build(mainLayout, this);
		uiHandle = new UIHandle(this);
		updateGridView();
		xbookAdapter = new XbookAdapter(this);
		mPageGridView.setAdapter(xbookAdapter);
		xbookAdapter.notifyDataSetChanged();
		// Offset 0 makes the result replace the adapter contents instead of being appended.
		getClassiffDatas(0);
	}

	/**
	 * 获取分类信息
	 */
	private void getClassiffDatas(final int start){
		// isLoading drops any call made while a request is still in flight, so repeated DPAD_DOWN
		// presses send only one request. It is cleared in the callbacks, after the message is
		// queued; for a later page the handler clears it once the page is appended.
		if (!isLoading) {
			isLoading = true;
			uiHandle.sendEmptyMessage(UIHandle.STATE_GETNEW_DATA);
			// One Message per request is filled by whichever callback runs and then sent once.
			final Message message = new Message();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("orid", xBook.orid);
			param.put("start", start);
			// Page size 48 is also the threshold in onSuccess: for example, 78 items arrive as 48
			// and then 30, and the 30-item page turns canLoading off.
			param.put("size", 48);
			String url = "http://api.example/zxott/ott/series/detail";
			OkHttpClientManager.getInstance(this).get(url,null,param,new RpcCallback<Albums>() {
				@Override
				public void onSuccess(Albums result) {
					if (result.resultCode == 0) {
						if (result.result.contents.size()<48) {
							canLoading = false;
						}
						// The offset alone decides the mode: 0 replaces the list and selects item
						// 0, while any other offset appends.
						if(start == 0){
							message.what = UIHandle.GETNEW_DATA_SUCESS;
							message.obj = result.result.contents;
						}else{
							message.what = UIHandle.GETNEW_DATA_MORE;
							message.obj = result.result.contents;
						}
					} else {
						message.what = UIHandle.GETNEW_DATA_ERROR;
						message.obj = result.resultMsg;
					}
					uiHandle.sendMessage(message);
					if (message.what != UIHandle.GETNEW_DATA_MORE) {
						isLoading = false;
					}
				}
				@Override
				public void onError(IOException e,String errorMsg) {
					message.what = UIHandle.GETNEW_DATA_ERROR;
					message.obj = errorMsg;
					uiHandle.sendMessage(message);
					isLoading = false;
				}
			},Albums.class);
		}
	}

	/**
	 * Runs on the main thread, so the adapter, grid and loading bar are only touched here and
	 * never from the network callbacks.
	 */
	private class UIHandle extends Handler {
		public static final int STATE_GETNEW_DATA = 1;
		public static final int GETNEW_DATA_SUCESS = 2;
		public static final int GETNEW_DATA_ERROR = 3;
		public static final int GETNEW_DATA_MORE = 4;
		private WeakReference<FreeAlbumActivity> ref;
		public UIHandle(FreeAlbumActivity act) {
			ref = new WeakReference<FreeAlbumActivity>(act);
		}
		@Override
		public void handleMessage(Message msg) {
			final FreeAlbumActivity activity = ref.get();
			switch (msg.what) {
				case STATE_GETNEW_DATA:
					loadingBar.show();
					break;
				case GETNEW_DATA_SUCESS:
					loadingBar.hide();
					@SuppressWarnings("unchecked")
					List<XBook> xBooks = (List<XBook>)msg.obj;
					xbookAdapter.refreshDatas(xBooks);
					if(xBooks.size()>0)
						mPageGridView.setSelection(0);
					break;
				case GETNEW_DATA_MORE:
					loadingBar.hide();
					@SuppressWarnings("unchecked")
					List<XBook> books = (List<XBook>)msg.obj;
					xbookAdapter.addDatas(books);
					isLoading = false;
					// After appending, selection jumps six positions past the last saved one,
					// capped at the last item: mSavePos 44 with 78 items gives 50, and mSavePos 75
					// gives 77.
					int x = xbookAdapter.getCount();
					if(mSavePos + 6 < x)
						mPageGridView.setSelection(mSavePos + 6);
					else
						mPageGridView.setSelection(x - 1);
					break;
				case GETNEW_DATA_ERROR:
					loadingBar.hide();
					// The object is a server resultMsg or a callback errorMsg, turned into text by
					// string concatenation.
					ToastUitl.showToast(activity,""+msg.obj, 1);
					break;
			}
			super.handleMessage(msg);
		}
	}

	private void updateGridView() {
		// 1.初始化GridView 设置背景颜色
		mPageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 2.item的选中事件
		mPageGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Focus styling is redrawn only when the selected view actually changes, so
				// repeated events for the same view do nothing.
				if ((null == mOldView) || (mOldView != view)) {
					if (null != view)
						XBookManager.setFocusView(view, mOldView);

					mOldView = view;
					mSavePos = position;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 3.这里是item的click事件
		mPageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Requesting focus first keeps a clicked item focused, as a selected one would be,
				// before the book is opened.
				view.requestFocus();
				mSavePos = position;
				XBook book = (XBook) xbookAdapter.getItem(position);
				// The origin string records the clicked view's on-screen position (see getOrgin)
				// along with this page's name.
				XBookManager.excute(book,FreeAlbumActivity.this,getOrgin("FreeAlbumActivity",view));
				if ((null == mOldView) || (mOldView != view)) {
					if (null != view)
						XBookManager.setFocusView(view,mOldView);
					mOldView = view;
					mSavePos = position;
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN){
			if (canLoading) {
				// The next page starts at the number of items already loaded, for example 48 after
				// the first page.
				getClassiffDatas(xbookAdapter.getCount());
			}
		}
		// The key always goes on to the superclass, so the grid still moves its focus down while a
		// page loads.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FreeAlbumActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FreeAlbumActivity");
		MobclickAgent.onPause(this);
	}
}
