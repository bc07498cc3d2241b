/*
 * Shows a payment-choice dialog for one book. Depending on the cached user's vipFlag, it offers
 * either the member price, or the normal price next to a block that leads to the VIP purchase
 * screen. A pay click checks login, then by app channel requests an order from the server; the
 * callbacks pack the result into a Message for the inner Handler, which hides the loading bar and,
 * for the Dangbei channel, starts the payment activity. Afterwards the host calls
 * timerToPayCallback, which polls the purchase status every three seconds until it reports bought,
 * then calls PayCallBack.paySucess.
 */
package com.bribeno.xblibrary.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.XBApplication;
import com.bribeno.xblibrary.activity.FullscreenBaseActivity;
import com.bribeno.xblibrary.activity.PayActivity;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.Constant;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.AliOrderModel;
import com.bribeno.xblibrary.model.DBOrder;
import com.bribeno.xblibrary.model.DBOrderModel;
import com.bribeno.xblibrary.model.IsBuy;
import com.bribeno.xblibrary.model.User;
import com.bribeno.xblibrary.model.XBook;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付选择对话框
 */
public class PayChoseDialog extends Dialog implements View.OnClickListener {

	/**
	 * Shared guard for aliPay, dbPay and both poll methods: it is set before a request is sent and
	 * cleared in every callback path, so a click or timer tick that arrives while a request is
	 * pending does nothing.
	 */
	private boolean isLoading = false;

	/**
	 * Also cast to FullscreenBaseActivity to call startActivityForResult, so it must be one when
	 * the Dangbei or VIP routes are taken.
	 */
	private Context mContext;

	private LinearLayout mNormalGroup;

	private LinearLayout mVipPayGroup;

	private TextView mPriceText;

	private TextView mVPriceText;

	/**
	 * Read from Cache in refresh, where only its vipFlag is used to pick the layout; onClick
	 * checks login through OkHttpClientManager's user instead.
	 */
	private User mUser;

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

	/**
	 * Built over mainLayout in onCreate; the handler hides it when an order request succeeds.
	 */
	public XbLoadingBar loadingBar;

	private RelativeLayout mainLayout;

	/**
	 * Timer and task exist only while polling: cancalPollcheck clears both, and timerToPayCallback
	 * makes a new pair.
	 */
	private Timer timer;

	private TimerTask timerTask;

	/**
	 * mBook and mPayCallBack are set only by the (context, book, payCallBack) constructor, and
	 * refresh, the requests, the polls and the back key all read them, so only dialogs built that
	 * way can be shown and used.
	 */
	private XBook mBook;

	private UIhandle uIhandle;

	private PayCallBack mPayCallBack;

	/**
	 * 根据主题创建dialog
	 * 
	 * @param context
	 * @param theme
	 */
	public PayChoseDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	/**
	 * Runs on the Looper of the thread that creates it, which is the UI thread in onCreate, so
	 * network callbacks and the polling Timer thread post their results here instead of touching
	 * views themselves.
	 */
	private class UIhandle extends Handler {
		/**
		 * 获取阿里订单成功
		 */
		static final int GET_ALIORDER_SUCESS = 2;
		/**
		 * 获取阿里订单失败
		 */
		static final int GET_ALIORDER_FAIL = 3;
		/**
		 * 获取当贝订单成功
		 */
		static final int GET_DBORDER_SUCESS = 4;
		/**
		 * 获取当贝订单失败
		 */
		static final int GET_DBORDER_FAIL = 5;

		/**
		 * 开始支付
		 */
		static final int START_PAY = 1;
		
		/**
		 * 购买成功
		 */
		static final int BUY_BOOK_SUCESS = 6;

		private WeakReference<PayChoseDialog> ref;

		UIhandle(PayChoseDialog act) {
			ref = new WeakReference<PayChoseDialog>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			PayChoseDialog choseDialog = ref.get();
			switch (msg.what) {
			case GET_ALIORDER_FAIL:
				ToastUitl.showToast(mContext, "" + msg.obj,
						1);
				break;
			case GET_ALIORDER_SUCESS:
				choseDialog.loadingBar.hide();
				break;

			case GET_DBORDER_SUCESS:
				choseDialog.loadingBar.hide();
				dbPay((DBOrder) msg.obj);
				break;
			case GET_DBORDER_FAIL:
				ToastUitl.showToast(mContext, "" + msg.obj,
						1);
				break;
				
			case BUY_BOOK_SUCESS:
				// obj is the boxed buy flag set by the poll callbacks, which send this message
				// only when it is true.
				boolean isBuy = (boolean) msg.obj;
				Log.e(Constant.LOGTAG, "isBuy:" + isBuy);
				if (isBuy) {
					mPayCallBack.paySucess();
				}
				break;
			default:
				break;
			}
		}

		/**
		 * 当贝支付
		 * 
		 * @param order
		 */
		@SuppressLint("DefaultLocale")
		private void dbPay(DBOrder order) {
			// Pprice arrives in hundredths and is sent in yuan with two decimals, e.g. 1990
			// becomes "19.90".
			String Pprice = String.format(
					"%.2f",
					Float.valueOf(order.Pprice) / 100);
			
			// The server-built order fields are passed on unchanged except for the converted
			// price.
			Intent intent = new Intent();
			intent.setClass(mContext, DangBeiPayActivity.class);

			intent.putExtra("PID", order.PID);// PID
			intent.putExtra("Pname", order.Pname);// 商品名称
			intent.putExtra("Pprice", Pprice);// 单位元 数字
			intent.putExtra("Pdesc", order.Pdesc);// 商品描述
			intent.putExtra("Pchannel", order.Pchannel);// app渠道号
			intent.putExtra("order", order.order);// 第三方订单号
			intent.putExtra("extra", order.extra);// 自定义参数
			// Started from the host activity rather than the dialog, so the result with request
			// code 101 goes to that activity's onActivityResult.
			FullscreenBaseActivity baseActivity = (FullscreenBaseActivity) mContext;
			baseActivity.startActivityForResult(intent, 101);
		}
	}

	/**
	 * @param context
	 * @param book
	 * @param payCallBack
	 *            building dialog
	 */
	public PayChoseDialog(Context context, XBook book, PayCallBack payCallBack) {
		super(context, R.style.Transparent);
		this.mContext = context;
		this.mBook = book;
		this.mPayCallBack = payCallBack;
	}

	/**
	 * @param context
	 * @param cancelable
	 * @param cancelListener
	 */
	protected PayChoseDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tv_dialog_pay);

		mainLayout = (RelativeLayout) findViewById(R.id.tv_main_layout);

		mVipPayGroup = (LinearLayout) findViewById(R.id.tv_honey_vip_pay);
		mNormalGroup = (LinearLayout) findViewById(R.id.tv_novip_pay);

		// The handler and loading bar are created before refresh makes the blocks clickable,
		// because the request callbacks post to uIhandle.
		uIhandle = new UIhandle(this);
		// 创建加载条
		loadingBar = XbLoadingBar.build(mainLayout, mContext);

		refresh();
	}

	/**
	 * 刷新对话框的内容
	 */
	public void refresh() {
		mUser = Cache.getInstance(mContext).getUser();
		// A missing user or any vipFlag other than 1 shows the normal group with the VIP block;
		// only vipFlag 1 shows the member price group.
		if (mUser == null || mUser.vipFlag != 1) {
			initNormalGroup();
		} else {
			initVipPayGroup();
		}
	}

	/**
	 * initVipPayGroup 会员支付
	 */
	private void initVipPayGroup() {
		mVPriceText = (TextView) findViewById(R.id.tv_price);
		mPriceText = (TextView) findViewById(R.id.tv_normal_price);
		mVipPayGroup.setVisibility(View.VISIBLE);
		// Prices are stored in hundredths: values of 100 or more use plain division, e.g. 1500
		// shows "15", and smaller ones float division, e.g. 50 shows "0.5".
		mNormalGroup.setVisibility(View.GONE);
		// 设置价格
		if (mBook.vipPrice >= 100) {
			mVPriceText.setText(mBook.vipPrice / 100 + "");
		} else {
			mVPriceText.setText(Float.valueOf((float) mBook.vipPrice) / 100 + "");
		}
		if (mBook.price >= 100) {
			mPriceText.setText(Float.valueOf(mBook.price) / 100 + "元/本");
		} else {
			mPriceText.setText(mBook.price / 100 + "元/本");
		}
		// The normal price is struck through so that the member price beside it reads as the
		// discount.
		mPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		mVipPayGroup.setOnClickListener(this);
		// Focus starts on the only clickable block so that a key press selects it at once.
		mVipPayGroup.requestFocus();

	}

	/**
	 * initNormalGroup 正常价格
	 */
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

		// Only one of the two groups is visible at a time; calling refresh again re-reads the user
		// and can switch between them.
		mVipPayGroup.setVisibility(View.GONE);
		mNormalGroup.setVisibility(View.VISIBLE);

		// Same hundredths rule as the member price: 2000 shows "20", 80 shows "0.8".
		if (mBook.price >= 100) {
			mNormarlPriceText.setText(mBook.price / 100 + "");
		} else {
			mNormarlPriceText.setText(Float.valueOf((float) mBook.price) / 100
					+ "");
		}

		// The focused block turns its price, unit, description and divider white; losing focus
		// returns them to tv_price_disable, so the highlight follows focus between the two blocks.
		mPayGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mNormarlPriceText.setTextColor(0xffffffff);
					mUNormarlPriceText.setTextColor(0xffffffff);
					mNormarlDesc.setTextColor(0xffffffff);
					mNormalLine.setBackgroundColor(0xffffffff);
				} else {
					mNormarlPriceText.setTextColor(mContext.getResources()
							.getColor(R.color.tv_price_disable));
					mUNormarlPriceText.setTextColor(mContext.getResources()
							.getColor(R.color.tv_price_disable));
					mNormarlDesc.setTextColor(mContext.getResources().getColor(
							R.color.tv_price_disable));
					mNormalLine.setBackgroundColor(mContext.getResources()
							.getColor(R.color.tv_price_disable));
				}
			}
		});
		// txyy decides what the VIP block offers: when set, the book's VIP price at the larger
		// w_100 size with its unit label; otherwise a monthly-plan prompt at w_65 with the unit
		// hidden.
		if (mBook.txyy) {
			mVipGroup.setBackgroundResource(R.drawable.tv_pay_vip);
			if (mBook.vipPrice >= 100) {
				mVipPriceText.setText(mBook.vipPrice / 100 + "");
			} else {
				mVipPriceText.setText(Float.valueOf((float) mBook.vipPrice)
						/ 100 + "");
			}
			mVipPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
					.getResources().getDimension(R.dimen.w_100));
			mUVipPriceText.setVisibility(View.VISIBLE);
			mVipDesc.setText("成为VIP后更优惠");
		} else {
			mVipGroup.setBackgroundResource(R.drawable.tv_pay);
			mVipPriceText.setText("包月\n更优惠");
			mVipPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
					.getResources().getDimension(R.dimen.w_65));
			mUVipPriceText.setVisibility(View.GONE);
			mVipDesc.setText("百本绘本免费看");
		}
		mVipGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mVipPriceText.setTextColor(0xffffffff);
					mUVipPriceText.setTextColor(0xffffffff);
					mVipDesc.setTextColor(0xffffffff);
					mVipLine.setBackgroundColor(0xffffffff);
				} else {
					mVipPriceText.setTextColor(mContext.getResources()
							.getColor(R.color.tv_price_disable));
					mUVipPriceText.setTextColor(mContext.getResources()
							.getColor(R.color.tv_price_disable));
					mVipDesc.setTextColor(mContext.getResources().getColor(
							R.color.tv_price_disable));
					mVipLine.setBackgroundColor(mContext.getResources()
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
		// The member block and the normal-price block take the same route: a login check, then the
		// channel name picks the Ali, Dangbei or wxPay path. The VIP block opens PayActivity
		// instead.
		int id = v.getId();
		if (id == R.id.tv_honey_vip_pay) {
			User user = OkHttpClientManager.getInstance(mContext).user;
			if (user == null) {
				ToastUitl.showToast(mContext, "请先登录，登录后再进行支付",
						1);
			} else {
				if ("ali_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)) {
					aliPay();
				} else if ("dangbei_tv_store"
						.equalsIgnoreCase(XBApplication.CHANNEL)) {
					dbPay();
				} else {
					wxPay();
				}
			}
		} else if (id == R.id.tv_pay_normal) {
			User user1 = OkHttpClientManager.getInstance(mContext).user;
			if (user1 == null) {
				ToastUitl.showToast(mContext, "请先登录，登录后再进行支付",
						1);
			} else {
				if ("ali_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)) {
					aliPay();
				} else if ("dangbei_tv_store"
						.equalsIgnoreCase(XBApplication.CHANNEL)) {
					dbPay();
				} else {
					wxPay();
				}
			}
		} else if (id == R.id.tv_vip) {
			Intent intent = new Intent(mContext, PayActivity.class);
			// The result comes back to the host activity under request code 504, so that activity
			// must handle it.
			intent.putExtra("isPay", false);
			FullscreenBaseActivity activity = (FullscreenBaseActivity) mContext;
			activity.startActivityForResult(intent, 504);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog, which also stops polling through dismiss, and reports payCancel.
		// Returning true keeps the key from reaching the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismiss();
			mPayCallBack.payCancel();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void wxPay() {
	}

	private void aliPay() {
		// Ignored while another request is pending; otherwise the book's orid is sent to the Ali
		// order endpoint.
		if (!isLoading) {
			isLoading = true;
			// The Message is created before the request and filled by whichever callback runs;
			// each callback sends it at most once.
			final Message message = new Message();
			Map<String, Object> param = new HashMap<>();
			param.put("orid", mBook.orid);
			OkHttpClientManager.getInstance(mContext).get(
					"https://api.example/zxott/aliplay/book/order", null, param,
					new RpcCallback<AliOrderModel>() {
						@Override
						public void onSuccess(AliOrderModel result) {
							// resultCode 0 carries the order. Code 2 only shows a login toast and
							// sends no message. Any other code forwards resultMsg for the handler
							// to show as a failure toast.
							if (result.resultCode == 0) {
								message.obj = result.result;
								message.what = UIhandle.GET_ALIORDER_SUCESS;
							} else if (result.resultCode == 2) {
								ToastUitl.showToast(mContext, "请先登录，登录后再进行支付",
										1);
								isLoading = false;
								return;
							} else {
								message.what = UIhandle.GET_ALIORDER_FAIL;
								message.obj = result.resultMsg;
							}
							isLoading = false;
							uIhandle.sendMessage(message);
						}

						@Override
						public void onError(IOException e, String msg) {
							// Network errors take the same failure path, using the error text as
							// the toast.
							isLoading = false;
							message.obj = msg;
							message.what = UIhandle.GET_ALIORDER_FAIL;
							isLoading = false;
							uIhandle.sendMessage(message);
						}
					}, AliOrderModel.class);
		}
	}

	/**
	 * Same request pattern as aliPay, against the Dangbei order endpoint; on success the handler
	 * starts the payment activity with the returned DBOrder.
	 */
	private void dbPay() {
		if (!isLoading) {
			isLoading = true;
			final Message message = new Message();
			uIhandle.sendEmptyMessage(UIhandle.START_PAY);

			Map<String, Object> param = new HashMap<>();
			param.put("orid", mBook.orid);
			OkHttpClientManager.getInstance(mContext).get(
					"https://api.example/zxott/dangbeiPay/book/order", null, param,
					new RpcCallback<DBOrderModel>() {
						@Override
						public void onSuccess(DBOrderModel result) {
							if (result.resultCode == 0) {
								message.obj = result.result;
								message.what = UIhandle.GET_DBORDER_SUCESS;
							} else if (result.resultCode == 2) {
								ToastUitl.showToast(mContext, "请先登录，登录后再进行支付",
										1);
								isLoading = false;
								return;
							} else {
								message.what = UIhandle.GET_DBORDER_FAIL;
								message.obj = result.resultMsg;
							}
							isLoading = false;
							uIhandle.sendMessage(message);
						}

						@Override
						public void onError(IOException e, String msg) {
							isLoading = false;
							message.obj = msg;
							message.what = UIhandle.GET_DBORDER_FAIL;
							isLoading = false;
							uIhandle.sendMessage(message);
						}
					}, DBOrderModel.class);
		}
	}

	/**
	 * 按渠道开始轮询购买结果
	 */
	public void timerToPayCallback() {
		Log.e(Constant.LOGTAG, "timerToPayCallback :");
		// Any earlier poll is cancelled first, so only one Timer runs at a time.
		cancalPollcheck();
		// Only the Ali and Dangbei channels get a poll task; both query the same isBuy endpoint
		// with this book's orid.
		if (XBApplication.CHANNEL
				.equalsIgnoreCase("ali_tv_store")) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					pollCheckAli();
				}
			};
		} else if (XBApplication.CHANNEL
				.equalsIgnoreCase("dangbei_tv_store")) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					pollCheckDB();
				}
			};
		}
		timer = new Timer();
		// The first check runs after 1 ms, then every 3000 ms on the Timer's own thread. A tick
		// that arrives while isLoading is set, e.g. during a slow order request, is skipped and
		// tried again three seconds later.
		timer.schedule(timerTask, 1, 3000);// 3seconds循环一次
	}

	/**
	 * pollCheckAli
	 */
	private void pollCheckAli() {
		// Only resultCode 0 with buy true ends polling: it cancels the timer, logs the Click_Pay
		// analytics event and posts BUY_BOOK_SUCESS. Any other answer or error just clears
		// isLoading for the next tick.
		if (!isLoading) {
			isLoading = true;
			Map<String, Object> param = new HashMap<>();
			param.put("orid", mBook.orid);
			final Message message = new Message();
			OkHttpClientManager.getInstance(mContext).get(
					"https://api.example/zxott/login/isBuy", null, param,
					new RpcCallback<IsBuy>() {
						@Override
						public void onSuccess(IsBuy result) {
							if (result.resultCode == 0) {
								if (result.result.buy) {
									cancalPollcheck();
									message.obj = result.result.buy;
									message.what = UIhandle.BUY_BOOK_SUCESS;
									MobclickAgent.onEvent(mContext,
											"Click_Pay");
									uIhandle.sendMessage(message);
								}
							}
							isLoading = false;
						}

						@Override
						public void onError(IOException e, String msg) {
							isLoading = false;
						}
					}, IsBuy.class);
		}
	}

	/**
	 * pollCheckDB
	 */
	private void pollCheckDB() {
		// Same as pollCheckAli; the two differ only in which channel schedules them.
		if (!isLoading) {
			isLoading = true;
			Map<String, Object> param = new HashMap<>();
			param.put("orid", mBook.orid);
			final Message message = new Message();
			OkHttpClientManager.getInstance(mContext).get(
					"https://api.example/zxott/login/isBuy", null, param,
					new RpcCallback<IsBuy>() {
						@Override
						public void onSuccess(IsBuy result) {
							if (result.resultCode == 0) {
								if (result.result.buy) {
									cancalPollcheck();
									message.obj = result.result.buy;
									message.what = UIhandle.BUY_BOOK_SUCESS;
									MobclickAgent.onEvent(mContext,
											"Click_Pay");
									uIhandle.sendMessage(message);
								}
							}
							isLoading = false;
						}

						@Override
						public void onError(IOException e, String msg) {
							isLoading = false;
						}
					}, IsBuy.class);
		}
	}

	/**
	 * The null checks let this run repeatedly, e.g. from dismiss after a successful poll has
	 * already stopped the timer.
	 */
	private void cancalPollcheck() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void dismiss() {
		// Polling stops before the dialog closes, so the timer does not keep querying once the
		// dialog is gone, whether it was closed by the back key or by the host.
		cancalPollcheck();
		super.dismiss();
	}

}
