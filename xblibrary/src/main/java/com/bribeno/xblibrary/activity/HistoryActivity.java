/*
 * Shows the user's watch history in a TV grid and a centred message when the list is empty.
 * Loading is delayed: a background thread waits 100 ms and then posts a message. The handler
 * refreshes the adapter on the main thread and shows the empty-list text if nothing came back. A
 * DPAD_DOWN press is consumed and jumps the selection six items ahead through downPage. A delayed
 * message then scrolls the grid to that position.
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

import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.XBookManager;
import com.bribeno.xblibrary.adapter.HistoryAdapter;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.view.GridViewTV;

import java.lang.ref.WeakReference;

public class HistoryActivity extends FullscreenBaseActivity {
	private GridViewTV mPageGridView;
	private UIHandle uiHandle;
	private View mOldView;
	private HistoryAdapter historyAdapter;
	/**
	 * Position of the last selected or clicked item; it stays -1 until one is reported, which
	 * makes the first DPAD_DOWN target position 5.
	 */
	private int mSavePos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_activity_history);
		mPageGridView = (GridViewTV) findViewById(R.id.gridView);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.tv_main_layout);
		historyAdapter = new HistoryAdapter(this);
		uiHandle = new UIHandle(this);
		updateGridView();
		mPageGridView.requestFocus();
		mPageGridView.setAdapter(historyAdapter);
		// The empty-list text is added hidden; the handler shows it only if the refreshed adapter
		// is empty.
		mainLayout.addView(getNoBooks());
		getNoBooks().setVisibility(View.GONE);
		getNoBooks().setText("你还没有观看任何节目！");
		doLoad();
	}
	
	private void doLoad() {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					// The 100 ms pause happens off the main thread, and the adapter refresh itself
					// runs in the handler on the main thread.
					Thread.sleep(100);
					uiHandle.sendEmptyMessage(UIHandle.GET_FOCUS_DEFAULT);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private class UIHandle extends Handler {
		public static final int GET_FOCUS = 1;
		public static final int GET_FOCUS_DEFAULT = 2;
		private WeakReference<HistoryActivity> ref;
		public UIHandle(HistoryActivity act) {
			ref = new WeakReference<HistoryActivity>(act);
		}
		@Override
		public void handleMessage(Message msg) {
			final HistoryActivity activity = ref.get();
			switch (msg.what) {
			case GET_FOCUS:
				// The position arrives as a String, from downPage, and is parsed back to an int
				// before the grid scrolls it to the top over 100 ms.
				activity.mPageGridView.smoothScrollToPositionFromTop(Integer.parseInt("" + msg.obj), 0, 100);
				break;
			case GET_FOCUS_DEFAULT:
				activity.historyAdapter.refresh();
				if (historyAdapter.getCount() == 0) {
					getNoBooks().setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Same selection and click handling as the other grid screens. The key listener here replaces
	 * the grid's own downward navigation.
	 */
	private void updateGridView() {
		// 1.初始化GridView 设置背景颜色
		mPageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 2.item的选中事件
		mPageGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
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
				mSavePos = position;
				XBook book = (XBook) historyAdapter.getItem(position);
				XBookManager.excute(book,HistoryActivity.this,getOrgin("HistoryActivity",view));
				if ((null == mOldView) || (mOldView != view)) {
					if (null != view)
						XBookManager.setFocusView(view,mOldView);
					mOldView = view;
					mSavePos = position;
				}
			}
		});

		mPageGridView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isDownKey = false;
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
					downPage();
					isDownKey = true;
				}
				// Returning true for a DPAD_DOWN press keeps the grid from also moving its focus.
				// Other keys, and the release of DPAD_DOWN, are left to the grid.
				return isDownKey;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HistoryActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HistoryActivity");
		MobclickAgent.onPause(this);
	}

	private void downPage() {
		int x = historyAdapter.getCount();
		int pos;
		// Moves six positions ahead, capped at the last item: mSavePos 3 with 20 items gives 9,
		// and mSavePos 17 gives 19.
		if (mSavePos + 6 < x) {
			pos = mSavePos + 6;
		} else {
			pos = x - 1;
		}
		mPageGridView.setSelection(pos);
		Message message = new Message();
		message.what = UIHandle.GET_FOCUS;
		message.obj = pos + "";
		// Scrolling is posted 10 ms after setSelection, so it runs in a later pass of the main
		// loop.
		uiHandle.sendMessageDelayed(message, 10);
	}

}
