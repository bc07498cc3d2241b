/*
 * Hosts a web payment page in a full-screen WebView and lets the page's JavaScript call login,
 * pay, getFreeVip and quit through an object named "tv". Each page call stores the name of a
 * JavaScript callback, then starts work through PayUtils or OkHttpClientManager. Results come back
 * as messages to the inner UIhandle, which runs on the main thread. It updates the loading bar and
 * the cached user, and calls the page back with "javascript:" URLs. The shared isLoading flag
 * keeps pay, free-VIP and polling requests from overlapping. The free-VIP path shows a QR code
 * dialog and polls user info until the expiry time grows; finish() destroys the WebView and
 * cancels any pending payment or poll.
 */
package com.bribeno.xblibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.XBApplication;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.Constant;
import com.bribeno.xblibrary.common.PayCallback;
import com.bribeno.xblibrary.common.PayUtils;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.Qrcode;
import com.bribeno.xblibrary.model.User;
import com.bribeno.xblibrary.model.VipUser;
import com.bribeno.xblibrary.view.ExitDialog;
import com.bribeno.xblibrary.view.QrcodeDialog;
import com.bribeno.xblibrary.view.XbLoadingBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class PayActivity extends FullscreenBaseActivity {
	private WebView payWebView;
	private RelativeLayout mainLayout;
	private UIhandle uIhandle;

	private QrcodeDialog qrcodeDialog;
	/**
	 * These three hold JavaScript function names passed in by the page; each is later invoked as
	 * name('true', arg) through payWebView.loadUrl, and stays null until the page calls the
	 * matching method.
	 */
	private String payCallback;
	private String quitCallback;
	private String getFreeCallback;
	/**
	 * Polling state: both are created together in timerToGetUser and set back to null by
	 * cancalPollcheck, so non-null means a user-info poll is running.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Busy flag shared by pay, getFreeVip and pollGetUser: set before a request starts and cleared
	 * by its callbacks, by the 5-second delayed message, and in onActivityResult.
	 */
	private boolean isLoading = false;
	/**
	 * Read from the "isPay" intent extra (false when absent); it only decides whether the
	 * paid-content toast is shown.
	 */
	private boolean isPay = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tv_activity_pay);
		isPay = getIntent().getBooleanExtra("isPay", false);
		// bindView must run before the loading bar is built, because the bar is attached to
		// mainLayout.
		bindView();
		uIhandle = new UIhandle(this);
		loadingBar = XbLoadingBar.build(mainLayout, this);

		if (isPay) {// ---------------------->如果直接支付 ，进行提示。
			ToastUitl.showToast(this, "您所观看的内容为付费内容...", Toast.LENGTH_LONG);
		}
		// The pay page URL carries channel and version, plus the session id when the shared user
		// has one; without a session it ends in "&sid=" with an empty value.
		String url = "http://pay.example/zxott/login/pay?platform="
				+ XBApplication.CHANNEL + "&ver=" + XBApplication.version;
		if (OkHttpClientManager.getInstance(this).user != null
				&& OkHttpClientManager.getInstance(this).user.sid != null) {
			url += "&sid=" + OkHttpClientManager.getInstance(this).user.sid;
		} else {
			url += "&sid=";
		}
		Log.i(Constant.LOGTAG, url);

		payWebView.getSettings().setJavaScriptEnabled(true);
		payWebView.setBackgroundColor(0);
		// Exposes this activity's @JavascriptInterface methods to page scripts as window.tv;
		// loginOut lacks the annotation, so the page cannot call it directly.
		payWebView.addJavascriptInterface(this, "tv");
		payWebView.getSettings().setLoadWithOverviewMode(true);
		payWebView.getSettings().setBuiltInZoomControls(true);
		payWebView.getSettings().setSupportZoom(true);
		payWebView.getSettings().setDomStorageEnabled(true);
		payWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		loadingBar.show();
		// Every page load ends by hiding the loading bar; a load error swaps in the bundled
		// net_error.html asset instead of the failing page.
		WebViewClient client = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingBar.hide();

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				loadingBar.hide();
				view.loadUrl("file:///android_asset/net_error.html");
			}
		};
		payWebView.setWebViewClient(client);
		payWebView.loadUrl(url);
	}

	/**
	 * The page passes user JSON; it is parsed into the shared client user, which is replaced even
	 * when parsing yields no sid. Only a user with a sid is cached (the raw JSON string) and
	 * reported as signed in.
	 */
	@JavascriptInterface
	public void login(String userinfo) {
		OkHttpClientManager.getInstance(this).user = OkHttpClientManager.GSON
				.fromJson(userinfo, User.class);
		if (OkHttpClientManager.getInstance(this).user != null
				&& OkHttpClientManager.getInstance(this).user.sid != null) {
			Cache.getInstance(this).setUser(userinfo);// 写入缓存
			MobclickAgent.onProfileSignIn("weixing",
					OkHttpClientManager.getInstance(this).user.sid);
		} else {
			ToastUitl.showToast(this, "登录失败", Toast.LENGTH_LONG);
		}
	}

	/**
	 * 支付按钮点击事件
	 */
	@JavascriptInterface
	public void pay(int type, String callback) {
		// The callback is stored before the login check, so a rejected call still replaces the
		// previous callback name.
		payCallback = callback;
		if (OkHttpClientManager.getInstance(this).user == null) {
			ToastUitl.showToast(this, "请先登录，登录后再进行支付", Toast.LENGTH_LONG);
		} else {
			// A second tap while a request is in flight is ignored until isLoading is cleared.
			if (!isLoading) {
				isLoading = true;
				// Handled on the main thread: shows the loading bar and sets isLoading again.
				uIhandle.sendEmptyMessage(UIhandle.START_LOGIN_SUCEESS);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Fallback unlock: after 5 seconds the bar is hidden and isLoading cleared
						// whether or not PayUtils has answered, so the page can retry.
						uIhandle.sendEmptyMessageDelayed(
								UIhandle.START_LOGIN_SUCEESS_DELAY, 5000);
						// PayUtils reports back in one of three ways: success posts the new User
						// as PAY_VIP_SUCESS, error posts the message text as GET_ORDER_ERROR, and
						// logout clears the login on the UI thread.
						PayUtils.getInstance(PayActivity.this).pay(type,
								new PayCallback() {

									@Override
									public void onSucess(User user) {
										isLoading = false;
										Message msg = new Message();
										msg.obj = user;
										msg.what = UIhandle.PAY_VIP_SUCESS;
										MobclickAgent.onEvent(PayActivity.this,
												"Click_Pay");// 统计点击成功立即购买
																// 的用户
										uIhandle.sendMessage(msg);
									}

									@Override
									public void onError(String msg1) {
										Message msg = new Message();
										msg.obj = msg1;
										msg.what = UIhandle.GET_ORDER_ERROR;
										isLoading = false;
										uIhandle.sendMessage(msg);
									}

									@Override
									public void logout() {
										isLoading = false;
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												loginOut();
												loadingBar.hide();
											}
										});

									}
								}, PayActivity.this);
					}
				});

			}
		}
	}

	/**
	 * 免费领取，会弹框显示二维码
	 */
	@JavascriptInterface
	public void getFreeVip(String callback) {
		// The callback name is later used by pollGetUser once the poll finds a longer expiry time.
		getFreeCallback = callback;
		MobclickAgent.onEvent(this, "Click_Free_VIP");// 统计点击免费领取
														// 的用户

		if (!isLoading) {
			isLoading = true;
			// START_GET_LOGININFO has an empty case in the handler, so this message changes
			// nothing on screen.
			uIhandle.sendEmptyMessage(UIhandle.START_GET_LOGININFO);
			final Message msg = new Message();
			OkHttpClientManager
					.getInstance(this)
					.get("http://pay.example/zxott/weixin/mp/getQrcodeUrl", null, null,
							new RpcCallback<Qrcode>() {

								@Override
								public void onSuccess(Qrcode result) {
									// Only resultCode 0 opens the QR dialog; any other code goes
									// to PAY_VIP_ERROR with the whole Qrcode, where code 2 forces
									// a logout.
									if (result.resultCode == 0) {
										msg.obj = result;
										msg.what = UIhandle.GET_VIP_SUCESS;
										uIhandle.sendMessage(msg);
									} else {
										msg.obj = result;
										msg.what = UIhandle.PAY_VIP_ERROR;
										uIhandle.sendMessage(msg);
									}
									isLoading = false;
								}

								@Override
								public void onError(IOException e, String msg) {
									isLoading = false;
									// The network error sends its text, so the handler shows it as
									// a plain toast rather than reading a resultCode.
									uIhandle.obtainMessage(UIhandle.PAY_VIP_ERROR, msg).sendToTarget();
								}
							}, Qrcode.class);
		}
	}

	/**
	 * 退出
	 * 
	 * @param callback
	 */
	@JavascriptInterface
	public void quit(String callback) {
		// The logout and the page callback run only if the user confirms in the exit dialog.
		quitCallback = callback;
		ExitDialog dialog = new ExitDialog(PayActivity.this,
				new View.OnClickListener() {
					public void onClick(View v) {
						// 注销登录
						loginOut();
					}
				});
		dialog.show();

	}

	/**
	 * Clears the cached login and, only if the page has called quit before, calls
	 * quitCallback('true','null'); posting to the WebView runs the script on its thread even when
	 * called from a callback.
	 */
	public void loginOut() {
		Cache.getInstance(this).clearLoginInfo(this);
		if (quitCallback != null) {
			payWebView.post(new Runnable() {
				@Override
				public void run() {
					payWebView.loadUrl("javascript:" + quitCallback
							+ "('true','null')");
				}
			});
		}
	}

	/**
	 * Forwards resume to the WebView and starts analytics page tracking; onPause mirrors both
	 * steps.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (payWebView != null) {
			payWebView.onResume();
		}
		MobclickAgent.onPageStart("PayActivity");// 统计页面
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (payWebView != null) {
			payWebView.onPause();
		}
		MobclickAgent.onPageEnd("PayActivity");
		MobclickAgent.onPause(this);
	}

	private void bindView() {
		payWebView = (WebView) findViewById(R.id.tv_pay_webview);
		mainLayout = (RelativeLayout) findViewById(R.id.tv_main_layout);
	}

	/**
	 * The first Back press while the loading bar is showing only hides the bar; the next one
	 * closes the screen with RESULT_OK. Other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (loadingBar != null && loadingBar.isShow()) {
				loadingBar.hide();
				res = true;
			} else {
				setResult(Activity.RESULT_OK);
				finish();
			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/**
	 * The WebView is destroyed and set to null before the activity finishes; the delayed runnables
	 * check for null so that late callbacks do nothing.
	 */
	@Override
	public void finish() {
		if (payWebView != null) {
			payWebView.setVisibility(View.GONE);
			payWebView.removeAllViews();
			payWebView.destroy();
			payWebView = null;
		}
		PayUtils.getInstance(this).cancal();
		cancalPollcheck();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Cancels polling again for destruction paths that do not go through finish();
		// cancalPollcheck does nothing when no poll exists.
		cancalPollcheck();
		super.onDestroy();
	}

	/**
	 * 支付回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		isLoading = false;
		if (requestCode == 272) {
			PayUtils.getInstance(this).dbCallBack(requestCode, resultCode, data);
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Cancels any earlier poll first, so at most one timer runs. The first tick comes after 1 ms
	 * and later ticks every 3000 ms, on the Timer's own thread.
	 */
	private void timerToGetUser() {
		cancalPollcheck();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				pollGetUser();
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 1, 3000);

	}

	/**
	 * Can be called repeatedly; it cancels and nulls the task and the timer independently.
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

	/**
	 * Runs on the timer thread. A tick is skipped while isLoading is true, whether the busy
	 * request is a slow poll or an unrelated pay request.
	 */
	private void pollGetUser() {
		if (!isLoading) {
			isLoading = true;
			OkHttpClientManager
					.getInstance(this)
					.get("http://pay.example/zxott/login/userInfo", null, null,
							new RpcCallback<VipUser>() {

								@Override
								public void onSuccess(final VipUser result) {
									if (result.resultCode == 0) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// A missing expiry counts as 0. For example, cached
												// 1000 and fetched 2000 counts as granted; equal
												// values keep the poll going.
												long oldtime = 0l;
												long newtime = 0l;
												if (OkHttpClientManager
														.getInstance(
																PayActivity.this).user.expiresTime != null) {
													oldtime = OkHttpClientManager
															.getInstance(
																	PayActivity.this).user.expiresTime;
												}
												if (result.result.expiresTime != null) {
													newtime = result.result.expiresTime;
												}
												// Only a strictly later expiry ends the poll. The
												// fetched user then replaces the shared user and the
												// cache, the page gets getFreeCallback('true',
												// userJson), and the QR dialog is closed.
												if (oldtime < newtime) {
													cancalPollcheck();
													OkHttpClientManager
															.getInstance(
																	PayActivity.this).user = result.result;
													Cache.getInstance(
															PayActivity.this)
															.setUser(OkHttpClientManager
																	.getInstance(PayActivity.this).user);// 写入缓存
													if (getFreeCallback != null && payWebView != null) {
														payWebView
																.post(new Runnable() {
																	@Override
																	public void run() {
																		String url = "javascript:"
																				+ getFreeCallback
																				+ "('true','"
																				+ OkHttpClientManager.GSON
																						.toJson(OkHttpClientManager
																								.getInstance(
																										PayActivity.this).user)
																				+ "')";
																		if (payWebView != null)
																			payWebView.loadUrl(url);
																	}
																});
													}

													if (qrcodeDialog != null
															&& qrcodeDialog
																	.isShowing()) {
														qrcodeDialog.dismiss();
														qrcodeDialog = null;
													}
												}

											}
										});

									}
									// Cleared as soon as the UI work is queued, not after it runs;
									// a non-zero resultCode simply waits for the next tick.
									isLoading = false;
								}

								@Override
								public void onError(IOException e, String msg) {
									isLoading = false;
								}
							}, VipUser.class);
		}

	}

	/**
	 * 界面消息处理的handler
	 */
	private class UIhandle extends Handler {
		/**
		 * Message codes for handleMessage; the values only need to be distinct.
		 */
		static final int START_GET_LOGININFO = 1;
		final static int START_LOGIN_SUCEESS = 2;
		final static int START_PAY_VIP = 3;
		static final int PAY_VIP_SUCESS = 4;
		static final int GET_VIP_SUCESS = 7;
		final static int PAY_VIP_ERROR = 5;
		final static int GET_ORDER_ERROR = 6;
		final static int START_LOGIN_SUCEESS_DELAY = 8;
		/**
		 * Holds the activity weakly, so queued messages do not keep it reachable.
		 */
		private WeakReference<PayActivity> ref;

		UIhandle(PayActivity act) {
			ref = new WeakReference<PayActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			final PayActivity activity = ref.get();
			super.handleMessage(msg);
			switch (msg.what) {
			// The 5-second fallback from pay: it hides the bar and unlocks new requests.
			case START_LOGIN_SUCEESS_DELAY:
				loadingBar.hide();
				isLoading = false;
				break;
			case START_GET_LOGININFO:
				break;
			case START_LOGIN_SUCEESS:
				isLoading = true;
				loadingBar.show();
				break;
			case START_PAY_VIP:
				activity.loadingBar.show();
				break;
			// A fresh dialog is built for each QR result. When the image finishes loading, polling
			// starts; a failed or cancelled load closes the dialog and stops polling.
			case GET_VIP_SUCESS:
				if (qrcodeDialog != null)
					qrcodeDialog = null;
				final Qrcode qrcode = (Qrcode) msg.obj;
				qrcodeDialog = new QrcodeDialog(PayActivity.this,
						qrcode.result, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								activity.loadingBar.hide();
								qrcodeDialog.dismiss();
								qrcodeDialog = null;
								cancalPollcheck();
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								activity.loadingBar.hide();
								timerToGetUser();
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								activity.loadingBar.hide();
								qrcodeDialog.dismiss();
								qrcodeDialog = null;
								cancalPollcheck();
							}
						});
				// Closing the dialog by any route, including after the poll succeeds, hides the
				// bar and stops polling.
				qrcodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						activity.loadingBar.hide();
						cancalPollcheck();
					}
				});
				qrcodeDialog.show();
				break;
			// Stores and caches the paid user. If the page supplied a callback, the callback and a
			// reload of the pay page with the new sid run 2500 ms later; otherwise the page
			// reloads at once with a toast.
			case PAY_VIP_SUCESS:
				activity.loadingBar.hide();
				final User user = (User) msg.obj;
				OkHttpClientManager.getInstance(PayActivity.this).user = user;
				Cache.getInstance(PayActivity.this).setUser(
						OkHttpClientManager.getInstance(PayActivity.this).user);// 写入缓存
				if (payCallback != null) {
					payWebView.postDelayed(new Runnable() {
						@Override
						public void run() {
							// finish() may have destroyed the WebView during the 2500 ms delay.
							if (payWebView == null)
								return;
							ToastUitl.showToast(PayActivity.this, "支付成功",
									Toast.LENGTH_LONG);
							String url = "javascript:" + payCallback + "('true','"
									+ OkHttpClientManager.GSON.toJson(OkHttpClientManager.getInstance(PayActivity.this).user)
									+ "')";
							payWebView.loadUrl(url);
							// -----------------------------重定向一下页面啊
							String url2 = "http://pay.example/zxott/login/pay?platform="
									+ XBApplication.CHANNEL
									+ "&ver="
									+ XBApplication.version;
							if (OkHttpClientManager.getInstance(PayActivity.this).user != null
									&& OkHttpClientManager.getInstance(
											PayActivity.this).user.sid != null) {
								url2 += "&sid=" + OkHttpClientManager.getInstance(PayActivity.this).user.sid;
							}
							payWebView.loadUrl(url2);
						}
					}, 2500);
				} else {
					// 支付成功，重新加载页面
					ToastUitl.showToast(PayActivity.this, "支付成功",
							Toast.LENGTH_LONG);
					String url2 = "http://pay.example/zxott/login/pay?platform="
							+ XBApplication.CHANNEL
							+ "&ver="
							+ XBApplication.version;
					if (OkHttpClientManager.getInstance(PayActivity.this).user != null
							&& OkHttpClientManager.getInstance(
									PayActivity.this).user.sid != null) {
						url2 += "&sid="
								+ OkHttpClientManager.getInstance(PayActivity.this).user.sid;
					} else {
						url2 += "&sid=";
					}
					payWebView.loadUrl(url2);
					payWebView.loadUrl(url2);
				}
				break;
			// msg.obj is the error text from PayUtils; the "" + prefix turns a null into the text
			// "null" instead of failing.
			case GET_ORDER_ERROR:
				activity.loadingBar.hide();
				ToastUitl.showToast(PayActivity.this, "" + msg.obj,
						Toast.LENGTH_LONG);
				break;
			// msg.obj is either a Qrcode with a non-zero resultCode from getFreeVip, or an error
			// string from its network failure.
			case PAY_VIP_ERROR:
				activity.loadingBar.hide();
				if (msg.obj instanceof Qrcode) {
					final Qrcode vipUser = (Qrcode) msg.obj;
					// resultCode 2 is handled as "not logged in": the user is prompted and the
					// login is cleared. Other codes show the server's resultMsg.
					if (vipUser.resultCode == 2) {
						ToastUitl.showToast(PayActivity.this, "请先登录，登录后再进行支付",
								Toast.LENGTH_LONG);
						activity.loginOut();
					} else {
						ToastUitl.showToast(PayActivity.this, vipUser.resultMsg,
								Toast.LENGTH_LONG);
					}
				} else {
					ToastUitl
							.showToast(PayActivity.this, "" + msg.obj, Toast.LENGTH_LONG);
				}
				break;
			}
		}
	}

}
