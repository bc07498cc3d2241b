/*
 * Shows a purchase dialog for the book passed in the intent under "book" and reports the outcome
 * to the host package by broadcast. onCreate builds the views, asks the server for fresh user info
 * through getUserInfo, and calls refresh. refresh either closes at once or fills the VIP group or
 * the normal group; a server reply with a changed VIP flag calls refresh again. A tap starts
 * PayUtils.pay, whose callbacks only post messages to UIhandle, and UIhandle then drives the
 * loading bar, the database update, the broadcast and finish. Every finish call in this class goes
 * through the override, which cancels PayUtils.
 */
package com.bribeno.xblibrary.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.common.PayCallback;
import com.bribeno.xblibrary.common.PayUtils;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.User;
import com.bribeno.xblibrary.model.VipUser;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.view.XbLoadingBar;

import java.io.IOException;
import java.lang.ref.WeakReference;


public class BuyActivity extends FullscreenBaseActivity implements
		View.OnClickListener {

	public XbLoadingBar loadingBar;
	private XBook mBook;
	private TextView mVPriceText;
	private TextView mPriceText;
	/**
	 * Set by a pay tap and cleared by whichever comes first: a pay callback or the START_PAY_DELAY
	 * message three seconds later. While it is set, further taps on the pay groups do nothing.
	 */
	private boolean isLoading = false;
	private UIhandle uIhandle;
	private User mUser;
	private RelativeLayout mainLayout;
	private LinearLayout mVipPayGroup;
	private LinearLayout mNormalGroup;
	private LinearLayout mPayGroup;
	private TextView mNormarlPriceText;
	private TextView mUNormarlPriceText;
	private TextView mNormarlDesc;
	private LinearLayout mNormalLine;
	private LinearLayout mVipGroup;
	private TextView mVipPriceText;
	private TextView mUVipPriceText;
	private TextView mVipDesc;
	private LinearLayout mVipLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tv_dialog_pay);
		mainLayout = (RelativeLayout) findViewById(R.id.tv_main_layout);
		mVipPayGroup = (LinearLayout) findViewById(R.id.tv_honey_vip_pay);
		mNormalGroup = (LinearLayout) findViewById(R.id.tv_novip_pay);
		uIhandle = new UIhandle(this);
		loadingBar = XbLoadingBar.build(mainLayout, this);
		// refresh dereferences mBook straight away, so the extra must be read before refresh is
		// called.
		mBook = (XBook) this.getIntent().getSerializableExtra("book");
		// The cached user lets refresh pick a layout at once, without waiting for getUserInfo to
		// return.
		mUser = Cache.getInstance(this).getUser();
		getUserInfo();
		refresh();
	}

	private void getUserInfo() {
		OkHttpClientManager.getInstance(this).get("http://books.example/zxott/login/userInfo",
				null, null, new RpcCallback<VipUser>() {
					@Override
					public void onSuccess(VipUser result) {
						if (result.resultCode == 0) {
							// Only a changed vipFlag triggers an update. The shared client user
							// and the cache are both replaced, because refresh reads the user back
							// from the cache.
							if (mUser.vipFlag != result.result.vipFlag) {
								OkHttpClientManager.getInstance(BuyActivity.this).user = result.result;
								Cache cache = Cache.getInstance(BuyActivity.this);
								cache.setUser(result.result);
								// refresh changes views and finishes the activity, so it is posted
								// with runOnUiThread.
								BuyActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										refresh();
									}
								});
							}
						}else if (result.resultCode == 2) {
							// resultCode 2 clears the stored login, broadcasts a cancel and closes
							// the dialog.
							Cache.getInstance(BuyActivity.this).clearLoginInfo(BuyActivity.this);
							ToastUitl.showToast(BuyActivity.this, "登录过期,请重新登录", 2000);
							payCancel();
							BuyActivity.this.finish();
						}
					}
					@Override
					public void onError(IOException e, String msg) {
					}
				}, VipUser.class);
	}

	public void refresh() {
        mUser = Cache.getInstance(this).getUser();
		// A VIP user gets a book whose txyy flag is false without paying, so success is broadcast
		// and the dialog closes. For txyy books a VIP user still sees the VIP pay group.
		if (!mBook.txyy && mUser != null && mUser.vipFlag == 1) {
			paySucess();
			finish();
		}else {
			// A cached user with a non-null sid counts as logged in. In every other case the
			// purchase is cancelled and the dialog closes.
			if (mUser != null && mUser.sid != null) {
				if (mUser != null && mUser.vipFlag == 1) {
					initVipPayGroup();
				} else {
					initNormalGroup();
				}
			} else {
				payCancel();
				finish();
			}
		}

	}


	private void initVipPayGroup() {
		mVPriceText = (TextView) findViewById(R.id.tv_price);
		mPriceText = (TextView) findViewById(R.id.tv_normal_price);
		mVipPayGroup.setVisibility(View.VISIBLE);
		mNormalGroup.setVisibility(View.GONE);
		// Prices are integer hundredths. Whole amounts of at least 100 print with no decimals, for
		// example 1500 gives "15". Other amounts go through float division, so 1250 gives "12.5"
		// and 50 gives "0.5", because 50 fails the >= 100 test.
		if (mBook.vipPrice >= 100 && mBook.vipPrice % 100 == 0) {
			mVPriceText.setText("" +  mBook.vipPrice / 100);
		}else {
			mVPriceText.setText(""
					+ ((float) Float.valueOf(""+mBook.vipPrice).floatValue() / 100));
		}

		if (mBook.price >= 100 && mBook.price % 100 == 0) {
			mPriceText.setText( mBook.price / 100 + "元/本");
		}else {
			mPriceText.setText( Float.valueOf("" + mBook.price).floatValue() / 100
					+ "元/本");
		}
		// The regular price is struck through because the VIP price is shown beside it as the one
		// charged.
		mPriceText.getPaint()
				.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mVipPayGroup.setOnClickListener(this);
		// Focus goes to the VIP tile so the remote's confirm key pays immediately.
		mVipPayGroup.requestFocus();
	}

	private void initNormalGroup() {
		mPayGroup = (LinearLayout) findViewById(R.id.tv_pay_normal);
		mNormarlPriceText = (TextView) findViewById(R.id.tv_price_normal);
		mUNormarlPriceText = (TextView) findViewById(R.id.tv_normalprice_u);
		mNormarlDesc = (TextView) findViewById(R.id.tv_pay_desc);
		mNormalLine = (LinearLayout) findViewById(R.id.tv_pay_line);
		mVipGroup = (LinearLayout) findViewById(R.id.tv_vip);
		mVipPriceText = (TextView) findViewById(R.id.tv_vip_normal);
		mUVipPriceText = (TextView) findViewById(R.id.tv_vipprice_u);
		mVipDesc = (TextView) findViewById(R.id.tv_vip_desc);
		mVipLine = (LinearLayout) findViewById(R.id.tv_vip_line);
		mVipPayGroup.setVisibility(View.GONE);
		mNormalGroup.setVisibility(View.VISIBLE);

		if (mBook.price >= 100 && mBook.price % 100 == 0) {
			mNormarlPriceText.setText( mBook.price / 100 + "");
		}else {
			mNormarlPriceText
					.setText( Float.valueOf("" + mBook.price).floatValue() / 100 + "");
		}
		// On focus, the price, unit, description and underline turn white. When focus leaves, they
		// go back to tv_price_disable.
		mPayGroup
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						if (hasFocus) {
							mNormarlPriceText.setTextColor(Color.WHITE);
							mUNormarlPriceText.setTextColor(Color.WHITE);
							mNormarlDesc.setTextColor(Color.WHITE);
							mNormalLine.setBackgroundColor(Color.WHITE);
						} else {
							mNormarlPriceText.setTextColor(getResources()
									.getColor(R.color.tv_price_disable));
							mUNormarlPriceText.setTextColor(getResources()
									.getColor(R.color.tv_price_disable));
							mNormarlDesc.setTextColor(getResources().getColor(
									R.color.tv_price_disable));
							mNormalLine.setBackgroundColor(getResources()
									.getColor(R.color.tv_price_disable));
						}
					}
				});
		// For txyy books the VIP tile shows the VIP price at size w_100 with its unit. For other
		// books it shows a monthly-plan prompt at size w_65, with the unit hidden.
		if (mBook.txyy) {
			mVipGroup.setBackgroundResource(R.drawable.tv_pay_vip);

			if (mBook.vipPrice >= 100 && mBook.vipPrice % 100 == 0) {
				mVipPriceText.setText( mBook.vipPrice / 100 + "");
			}else {
				mVipPriceText
						.setText( Float.valueOf("" +  mBook.vipPrice).floatValue() / 100 + "");
			}
			mVipPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.w_100));
			mUVipPriceText.setVisibility(View.VISIBLE);
			mVipDesc.setText("成为VIP后更优惠");
		} else {
			mVipGroup.setBackgroundResource(R.drawable.tv_pay);
			mVipPriceText.setText("包月\n更优惠");
			mVipPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.w_65));
			mUVipPriceText.setVisibility(View.GONE);
			mVipDesc.setText("百本绘本免费看");
		}
		mVipGroup
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						if (hasFocus) {
							mVipPriceText.setTextColor(Color.WHITE);
							mUVipPriceText.setTextColor(Color.WHITE);
							mVipDesc.setTextColor(Color.WHITE);
							mVipLine.setBackgroundColor(Color.WHITE);
						} else {
							mVipPriceText.setTextColor(getResources()
									.getColor(R.color.tv_price_disable));
							mUVipPriceText.setTextColor(getResources()
									.getColor(R.color.tv_price_disable));
							mVipDesc.setTextColor(getResources().getColor(
									R.color.tv_price_disable));
							mVipLine.setBackgroundColor(getResources()
									.getColor(R.color.tv_price_disable));
						}
					}
				});
		mPayGroup.setOnClickListener(this);
		mVipGroup.setOnClickListener(this);
		mPayGroup.requestFocus();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both pay tiles buy the same mBook.orid. Paying needs the shared client user to be set;
		// without it, only a toast is shown.
		if (id == R.id.tv_honey_vip_pay || id == R.id.tv_pay_normal) {
			if (OkHttpClientManager.getInstance(this).user != null) {
				if (!isLoading) {
					isLoading = true;
					// START_PAY shows the loading bar now. START_PAY_DELAY releases isLoading and
					// hides the bar after 3000 ms, even if pay has not answered yet.
					uIhandle.sendEmptyMessage(UIhandle.START_PAY);
					uIhandle.sendEmptyMessageDelayed(UIhandle.START_PAY_DELAY,
							3 * 1000);
					PayUtils.getInstance(this).pay(mBook.orid,
							new PayCallback() {
								// These callbacks only build messages. UIhandle was created in
								// onCreate, so the messages are handled on the main thread.
								@Override
								public void onSucess(User user) {
									isLoading = false;
									Message message = new Message();
									message.what = UIhandle.BUY_BOOK_SUCESS;

									MobclickAgent.onEvent(BuyActivity.this, "Click_Pay");

									uIhandle.sendMessage(message);
								}

								@Override
								public void onError(String msg) {
									isLoading = false;
									Message message = new Message();
									message.obj = msg;
									message.what = UIhandle.PAY_ERROR;
									uIhandle.sendMessage(message);
								}

								@Override
								public void logout() {
									isLoading = false;
									Message message = new Message();
									message.obj = "用户信息失效";
									message.what = UIhandle.PAY_ERROR;
									uIhandle.sendMessage(message);
								}
							}, this);
				}
			} else {
				ToastUitl.showToast(this, "请先登录，登录后再进行支付", 1);
			}
		} else if (id == R.id.tv_vip) {
			// Request code 0x1f8 marks this PayActivity launch. When it returns, onActivityResult
			// calls refresh, so a new VIP membership either changes the layout or closes the
			// dialog.
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("isPay", false);
			startActivityForResult(intent, 0x1f8);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: the cancel broadcast is sent before the dialog closes.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			payCancel();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * payCancel, paySucess and rePay send the same action, limited to this package. They differ
	 * only in PlayBroadcastReceiver_WHAT, which is 2, 1 and 4 respectively.
	 */
	private void payCancel() {
		Intent intent = new Intent();
		intent.setAction("com.bribeno.xblibrary.PlayBroadcastReceiver");
		intent.putExtra("PlayBroadcastReceiver_WHAT", 2);
		intent.setPackage(getPackageName());
		this.sendBroadcast(intent);
	}

	private void paySucess() {
		Intent intent = new Intent();
		intent.setAction("com.bribeno.xblibrary.PlayBroadcastReceiver");
		intent.putExtra("PlayBroadcastReceiver_WHAT", 1);
		intent.setPackage(getPackageName());
		this.sendBroadcast(intent);
	}

	private void rePay() {
		Intent intent = new Intent();
		intent.setAction("com.bribeno.xblibrary.PlayBroadcastReceiver");
		intent.putExtra("PlayBroadcastReceiver_WHAT", 4);
		intent.setPackage(getPackageName());
		this.sendBroadcast(intent);
	}

	@Override
	public void finish() {
		// PayUtils is cancelled on every close path: back, success, error, expired login and the
		// refresh exits.
		PayUtils.getInstance(this).cancal();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request 0x110 are passed on to PayUtils.dbCallBack. Results for 0x1f8 come
		// from the PayActivity launched in onClick.
		if (requestCode == 0x110) {
			PayUtils.getInstance(this).dbCallBack(requestCode, resultCode, data);
		}else if (requestCode == 0x1f8) {
			refresh();
		}
	}

	/**
	 * Runs the UI side of a purchase on the thread that created it, using the message codes below.
	 */
	private class UIhandle extends Handler {
		private WeakReference<BuyActivity> ref;
		static final int START_PAY = 1;
		static final int START_PAY_DELAY = 2;
		static final int PAY_ERROR = 3;
		static final int BUY_BOOK_SUCESS = 6;

		UIhandle(BuyActivity act) {
			ref = new WeakReference<BuyActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case START_PAY:
				loadingBar.show();
				break;
			case START_PAY_DELAY:
				// allow another payment attempt after the delay
				isLoading = false;
				loadingBar.hide();
				break;
			case BUY_BOOK_SUCESS:
				// The purchase flag is written on a separate thread and not waited for, so the
				// broadcast and finish happen without delay.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Manager.getInstance(BuyActivity.this)
								.getDatabaseHelper()
								.updateBuy(true, mBook.orid);
					}
				}).start();
				paySucess();
				loadingBar.hide();
				BuyActivity.this.finish();
				break;
			case PAY_ERROR:
				loadingBar.hide();
				ToastUitl.showToast(BuyActivity.this, msg.obj + "",
						1);
				// After an error, books with resType 10 keep the dialog open so the user can tap
				// again. Any other book closes the dialog and sends the rePay broadcast.
				if (mBook.resType != 10) {
					finish();
					rePay();
				}
				break;
			}
		}
	}
}
