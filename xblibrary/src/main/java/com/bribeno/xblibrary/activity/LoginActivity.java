/*
 * Drives a login and subscription screen for the user held by the shared HTTP client manager. With
 * no user, a WebView loads a login page, runs the cached script on it, and passes results back
 * through the JavaScript bridge named tv_login. Bridge and HTTP callbacks do not change views
 * themselves: they post "what" codes to UIhandle, which swaps the before- and after-login panels,
 * shows or hides the loading bar, and stores the returned user. Paying requests an order, draws
 * its code_url as a QR image and polls that order every three seconds on a Timer. Polling stops on
 * success, on Back, or when the screen finishes.
 */
package com.bribeno.xblibrary.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.QCodeHelper;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.Code;
import com.bribeno.xblibrary.model.CodeUrl;
import com.bribeno.xblibrary.model.User;
import com.bribeno.xblibrary.model.VipUser;
import com.bribeno.xblibrary.view.RoundAngleImageView;
import com.bribeno.xblibrary.view.XbLoadingBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends FullscreenBaseActivity implements
		View.OnFocusChangeListener, View.OnClickListener {
	private LinearLayout afterLoginView;
	private RelativeLayout beforeLoginView;
	private RoundAngleImageView manView;
	private RoundAngleImageView womenView;
	private ImageView xcodeImageView;
	private LinearLayout freeLayout;
	private TextView vipDateTextView;
	private TextView tv_free_text;
	private TextView tv_vip_text;
	private LinearLayout tv_line;
	/**
	 * Script URL read from the cache in onCreate and loaded into the login page once that page has
	 * finished loading; it may be null when the cache holds none.
	 */
	private String javascript;
	private UIhandle uIhandle;
	private TextView seridTextView;
	private WebView mVebView;
	private RelativeLayout payLayout;
	private Button wxButton;
	private ImageView tv_pay_code_image;
	/**
	 * Busy flag shared by the free-gift, order and poll requests: while it is set, a new request
	 * of any of the three is skipped.
	 */
	private boolean isLoading = false;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Order number taken from the last successful order response and sent as the out_trade_no
	 * parameter on every poll.
	 */
	private String out_trade_no;
	private RelativeLayout mainLayout;
	/**
	 * Read from the launching intent; when true, Back ends this screen with RESULT_OK.
	 */
	private boolean isPay = false;
	/**
	 * Start time in milliseconds of the current window of quick MENU presses.
	 */
	private long mExitTime;
	private int menuPressCount = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_activity_login);
		isPay = getIntent().getBooleanExtra("isPay", false);
		bindView();
		// A missing script only produces a toast; the login page is still loaded below.
		javascript = Cache.getInstance(this).getLoginJava();
		if (javascript == null)
			ToastUitl.showToast(this, "当前网络不稳定", 1);

		uIhandle = new UIhandle(this);

		freeLayout.setOnFocusChangeListener(this);
		// JavaScript and DOM storage must be on for the injected script to run, and
		// addJavascriptInterface exposes this activity's @JavascriptInterface methods to page
		// script as window.tv_login.
		mVebView.getSettings().setJavaScriptEnabled(true);
		mVebView.getSettings().setDomStorageEnabled(true);
		mVebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		mVebView.addJavascriptInterface(this, "tv_login");
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A finished URL carrying both appid= and redirect_uri= is the authorisation page,
				// so the cached script is run on it.
				if (url.contains("appid=") && url.contains("redirect_uri=")) {
					view.loadUrl(javascript);
				} else if (url.contains("state=") && url.contains("code=")) {
					view.loadUrl("javascript:window.tv_login.getUserInfo(document.getElementsByTagName('pre')[0].innerHTML);");
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}
		};
		mVebView.setWebViewClient(webViewClient);
		wxButton.setOnClickListener(this);
		freeLayout.setOnClickListener(this);

		loadingBar = XbLoadingBar.build(mainLayout, this);

		// With no user, the login page is loaded through post so the load runs on a later pass of
		// the main loop. With a user already held, START_LOGIN_SUCEESS plays the avatar animation
		// straight away.
		if (OkHttpClientManager.getInstance(this).user == null) {
			showWebLoading();
			mVebView.post(new Runnable() {
				@Override
				public void run() {
					mVebView.loadUrl("http://ott.example/zxott/login/index");
				}
			});
		} else {
			uIhandle.sendEmptyMessage(UIhandle.START_LOGIN_SUCEESS);
		}
		init();
		if (isPay) {
			ToastUitl.showToast(this, "您所观看的内容为VIP专享，请订购后享受VIP服务", 1);
		}
	}

	@JavascriptInterface
	public void getImage(final String image) {
		if (image == null || image.length() <= 2)
			return;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setBgImageView("https://open.weixin.qq.com" + image,
						xcodeImageView, false, null);
				dismissWebLoading();
			}
		});
		uIhandle.sendEmptyMessage(UIhandle.Web_LOAD_SUCESS);
	}

	@JavascriptInterface
	public void getUserInfo(String jsonStr) {
		OkHttpClientManager.getInstance(this).user = OkHttpClientManager.GSON.fromJson(jsonStr, User.class);
		if (OkHttpClientManager.getInstance(this).user == null
				|| OkHttpClientManager.getInstance(this).user.sid == null) {
			ToastUitl.showToast(this, "登录失败", 1);
			return;
		}
		Cache.getInstance(this).setUser(jsonStr);
		MobclickAgent.onProfileSignIn("weixing",
				OkHttpClientManager.getInstance(this).user.sid);
		uIhandle.sendEmptyMessage(UIhandle.START_LOGIN_SUCEESS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mVebView != null) {
			mVebView.onResume();
		}
		MobclickAgent.onPageStart("LoginActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVebView != null) {
			mVebView.onPause();
		}
		MobclickAgent.onPageEnd("LoginActivity"); // 保证 onPageEnd 在onPause
													// 之前调用,
		MobclickAgent.onPause(this);
	}

	private void bindView() {
		manView = (RoundAngleImageView) findViewById(R.id.tv_user_man);
		womenView = (RoundAngleImageView) findViewById(R.id.tv_user_woman);
		beforeLoginView = (RelativeLayout) findViewById(R.id.tv_before_login);
		afterLoginView = (LinearLayout) findViewById(R.id.tv_after_login);
		xcodeImageView = (ImageView) findViewById(R.id.tv_code_image);
		freeLayout = (LinearLayout) findViewById(R.id.tv_get_vip);
		seridTextView = (TextView) findViewById(R.id.tv_login_serid);
		vipDateTextView = (TextView) findViewById(R.id.tv_vip_date);
		tv_vip_text = (TextView) findViewById(R.id.tv_vip_text);
		tv_free_text = (TextView) findViewById(R.id.tv_free_text);
		tv_line = (LinearLayout) findViewById(R.id.tv_line);
		mVebView = (WebView) findViewById(R.id.webview);
		payLayout = (RelativeLayout) findViewById(R.id.tv_pay_code);
		wxButton = (Button) findViewById(R.id.tv_pay_button);
		tv_pay_code_image = (ImageView) findViewById(R.id.tv_pay_code_image);
		mainLayout = (RelativeLayout) findViewById(R.id.tv_main_layout);
	}

	/**
	 * Chooses the visible panel from whether the manager holds a user; only the logged-in path
	 * fills in the nickname, VIP date and free-gift state.
	 */
	private void init() {
		if (OkHttpClientManager.getInstance(this).user != null) {
			beforeLoginView.setVisibility(View.GONE);
			afterLoginView.setVisibility(View.VISIBLE);
			initAfterView();
		} else {
			beforeLoginView.setVisibility(View.VISIBLE);
			afterLoginView.setVisibility(View.GONE);
		}
	}

	/**
	 * 登录之后的视图
	 */
	@SuppressLint("SimpleDateFormat")
	private void initAfterView() {
		seridTextView
				.setText(OkHttpClientManager.getInstance(this).user.nickName);
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		if (OkHttpClientManager.getInstance(this).user.vipFlag == 0) {
			if (OkHttpClientManager.getInstance(this).user.expiresTime == null) {
				vipDateTextView.setText(getResources().getString(
						R.string.tv_no_vip));
			} else {
				String dateString = df
						.format(new Date(
								OkHttpClientManager
										.getInstance(LoginActivity.this).user.expiresTime));
				vipDateTextView.setText("你的会员服务已过期\n到期时间：" + dateString);
			}
			vipDateTextView.setTextColor(getResources().getColor(R.color.red));
		} else {
			if (OkHttpClientManager.getInstance(this).user.expiresTime != null) {
				String dateString = df
						.format(new Date(
								OkHttpClientManager
										.getInstance(LoginActivity.this).user.expiresTime));
				vipDateTextView.setText("您已订购VIP包月\n到期时间：" + dateString);
				vipDateTextView.setTextColor(getResources().getColor(
						R.color.white));
			}
		}
		// An already claimed gift makes the button unfocusable and labels it claimed; otherwise
		// the button takes focus so the remote's OK key lands on it.
		if (OkHttpClientManager.getInstance(this).user.getFree) {
			freeLayout.setFocusable(false);
			freeLayout.setFocusableInTouchMode(false);
			tv_free_text.setText("已领取");
		} else {
			freeLayout.setFocusable(true);
			freeLayout.setFocusableInTouchMode(true);
			tv_free_text.setText("免费领取");
			freeLayout.requestFocus();
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == freeLayout) {
			if (hasFocus) {
				tv_free_text.setSelected(true);
				tv_vip_text.setSelected(true);
				tv_line.setBackgroundColor(getResources().getColor(
						R.color.tv_key_color));
			} else {
				tv_free_text.setSelected(false);
				tv_vip_text.setSelected(false);
				tv_line.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_pay_button) {
			// pay
			if (OkHttpClientManager.getInstance(this).user == null) {
				ToastUitl.showToast(this, "请先登录，登录后再进行支付", 1);
			} else {
				getCodeUrl();
			}
		} else {
			// free vip
			getFreeVip();
		}
	}

	/**
	 * A gender of 1 slides the man avatar right; any other value slides the woman avatar left. The
	 * slide is 20% of the parent's width over 1000 ms with a bounce, and fillAfter keeps the
	 * avatar where it stops. The headUrl image is set on the avatar that moves.
	 */
	private void setAnimation(int gender) {
		ImageView animationImageView;
		ImageView cacleImageView;
		float value;
		if (gender == 1) {
			animationImageView = manView;
			cacleImageView = womenView;
			value = 1.0f;
		} else {
			animationImageView = womenView;
			cacleImageView = manView;
			value = -1.0f;
		}
		setBgImageView(OkHttpClientManager.getInstance(this).user.headUrl,
				animationImageView, false, null);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,// fromXDelta
				Animation.RELATIVE_TO_PARENT, 0.2f * value,// toXDelta
				Animation.RELATIVE_TO_SELF, 0.0f,// fromYDelta
				Animation.RELATIVE_TO_SELF, 0.0f);// toYDelta
		animation.setFillAfter(true);
		animation.setDuration(1000);
		animation.setInterpolator(new BounceInterpolator());
		animationImageView.startAnimation(animation);
		// The other avatar fades out over 1000 ms, and its end callback switches to the
		// after-login panel and re-runs init. setAnimation, unlike startAnimation, lets the fade
		// start when the view is next drawn.
		final ImageView otherView = cacleImageView;
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				beforeLoginView.setVisibility(View.GONE);
				afterLoginView.setVisibility(View.VISIBLE);
				otherView.setVisibility(View.INVISIBLE);
				init();
			}
		});
		otherView.setAnimation(alphaAnimation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// pressing menu more than five times quickly offers logout
			if (System.currentTimeMillis() - mExitTime > 2000) {
				mExitTime = System.currentTimeMillis();
				menuPressCount = 0;
			} else {
				menuPressCount++;
				if (menuPressCount > 5) {
					onQuitPressed();
				}
			}
			// MENU presses are not consumed, so the default handling still sees them.
			return false;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// While the payment QR panel is open, Back only closes it and stops polling.
			if (payLayout.getVisibility() == View.VISIBLE) {
				payLayout.setVisibility(View.INVISIBLE);
				stopPayTimer();
				return true;
			}
			// The super call below still runs after finish.
			if (isPay) {
				setResult(RESULT_OK);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onQuitPressed() {
		new AlertDialog.Builder(LoginActivity.this)
				.setTitle("确认退出吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						quit();
					}
				})
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Clears the cached login, shows the spinner and reloads the login page. init then picks the
	 * panel from whichever user the manager holds after the cache is cleared.
	 */
	private void quit() {
		Cache.getInstance(this).clearLoginInfo(this);
		showWebLoading();
		mVebView.loadUrl("http://ott.example/zxott/login/index");
		init();
	}

	private void getFreeVip() {
		// The Message is built before the request and filled in by whichever callback fires.
		// Success passes result.result, which the handler casts to User. A failure passes the
		// whole VipUser so the handler can treat resultCode 2 as logged out, and a network error
		// passes the message string.
		if (!isLoading) {
			isLoading = true;
			final Message message = new Message();
			uIhandle.sendEmptyMessage(UIhandle.START_PAY_VIP);
			OkHttpClientManager.getInstance(this).get(
					"http://ott.example/zxott/ott/getFreeGift", null, null,
					new RpcCallback<VipUser>() {

						@Override
						public void onSuccess(VipUser result) {
							if (result.resultCode == 0) {
								message.obj = result.result;
								message.what = UIhandle.PAY_VIP_SUCESS;
								MobclickAgent
										.onEvent(LoginActivity.this,
												"Click_Free_VIP");
							} else {
								message.obj = result;
								message.what = UIhandle.PAY_VIP_ERROR;
							}
							isLoading = false;
							uIhandle.sendMessage(message);
						}

						@Override
						public void onError(IOException e, String msg) {
							message.obj = msg;
							message.what = UIhandle.PAY_VIP_ERROR;
							isLoading = false;
							uIhandle.sendMessage(message);
						}
					}, VipUser.class);
		}
	}

	/**
	 * Blanks the QR image and starts the frame animation held as the view's background.
	 */
	private void showWebLoading() {
		xcodeImageView.clearAnimation();
		xcodeImageView.setImageDrawable(null);
		xcodeImageView.setBackgroundResource(R.drawable.loading_pb_drawable);
		AnimationDrawable anim = (AnimationDrawable) xcodeImageView
				.getBackground();
		anim.start();
	}

	/**
	 * Sets the drawable again to get a handle on the animation and stop it, then replaces the
	 * background with white behind the loaded QR image.
	 */
	private void dismissWebLoading() {
		xcodeImageView.setBackgroundResource(R.drawable.loading_pb_drawable);
		AnimationDrawable anim = (AnimationDrawable) xcodeImageView
				.getBackground();
		anim.stop();
		xcodeImageView.setBackgroundColor(getResources().getColor(
				R.color.white));
	}

	private void getCodeUrl() {
		// Success passes result.result, which the handler casts to CodeUrl. A resultCode of 2 also
		// logs out on the main thread, and any failure posts resultMsg for a toast.
		if (!isLoading) {
			isLoading = true;
			final Message message = new Message();
			uIhandle.sendEmptyMessage(UIhandle.START_PAY_VIP);
			OkHttpClientManager.getInstance(this).get(
					"http://ott.example/zxott/weixin/unifiedorder", null, null,
					new RpcCallback<Code>() {

						@Override
						public void onSuccess(Code result) {
							if (result.resultCode == 0) {
								message.obj = result.result;
								message.what = UIhandle.GET_CODEURL_SUCESS;
							} else {
								if (result.resultCode == 2) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											quit();
										}
									});
								}
								message.what = UIhandle.GET_CODEURL_ERROR;
								message.obj = result.resultMsg;
							}
							isLoading = false;
							uIhandle.sendMessage(message);
						}

						@Override
						public void onError(IOException e, String msg) {
							isLoading = false;
							message.obj = msg;
							message.what = UIhandle.GET_CODEURL_ERROR;
							isLoading = false;
							uIhandle.sendMessage(message);
						}
					}, Code.class);
		}
	}

	/**
	 * 启动定时器检测
	 */
	private void timerToPayCallback() {
		// Any earlier timer is stopped first, so at most one poll loop runs. The first check
		// follows after 1 ms and then repeats every 3000 ms on the Timer's own thread.
		stopPayTimer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				pollCheck();
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 1, 3000);
	}

	/**
	 * 轮训
	 */
	private void pollCheck() {
		// A tick is skipped while any request is pending. A nonzero resultCode or a network error
		// only clears the busy flag, so the next tick tries again. Only resultCode 0 posts the
		// paid user and stops the timer.
		if (!isLoading) {
			isLoading = true;
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("out_trade_no", out_trade_no);
			final Message message = new Message();
			OkHttpClientManager.getInstance(this).get(
					"http://ott.example/zxott/weixin/orderquery", null, param,
					new RpcCallback<VipUser>() {

						@Override
						public void onSuccess(VipUser result) {
							if (result.resultCode == 0) {
								message.obj = result.result;
								message.what = UIhandle.PAY_VIP_SUCESS;
								MobclickAgent.onEvent(LoginActivity.this,
										"Click_Pay");
								uIhandle.sendMessage(message);
								stopPayTimer();
							}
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
	 * Created on the main thread in onCreate, so messages from bridge, HTTP and timer threads are
	 * handled on that thread. The activity is held through a WeakReference.
	 */
	private class UIhandle extends Handler {
		static final int START_GET_LOGININFO = 1;
		static final int START_LOGIN_SUCEESS = 2;
		static final int Web_LOAD_SUCESS = 3;
		static final int START_PAY_VIP = 4;
		static final int PAY_VIP_SUCESS = 5;
		static final int PAY_VIP_ERROR = 6;
		static final int GET_CODEURL_SUCESS = 7;
		static final int GET_CODEURL_ERROR = 8;

		private WeakReference<LoginActivity> ref;

		UIhandle(LoginActivity act) {
			ref = new WeakReference<LoginActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity activity = ref.get();
			super.handleMessage(msg);
			switch (msg.what) {
			case UIhandle.START_GET_LOGININFO:
				activity.beforeLoginView.setVisibility(View.INVISIBLE);
				break;
			case UIhandle.Web_LOAD_SUCESS:
				activity.beforeLoginView.setVisibility(View.VISIBLE);
				break;
			case UIhandle.START_LOGIN_SUCEESS:
				activity.setAnimation(OkHttpClientManager
						.getInstance(LoginActivity.this).user.sex);
				break;
			case START_PAY_VIP:
				activity.loadingBar.show();
				break;
			case PAY_VIP_SUCESS:
				// A paid or granted user replaces the manager's user, is written to the cache, and
				// init re-renders the VIP details.
				activity.loadingBar.hide();
				activity.payLayout.setVisibility(View.INVISIBLE);
				OkHttpClientManager.getInstance(LoginActivity.this).user = (User) msg.obj;
				Cache.getInstance(LoginActivity.this).setUser(
						OkHttpClientManager.getInstance(LoginActivity.this).user);
				activity.init();
				break;
			case PAY_VIP_ERROR:
				activity.loadingBar.hide();
				// A VipUser object means the server answered with an error code, and 2 means the
				// session is gone, so the login is cleared. Any other object is shown as text.
				if (msg.obj instanceof VipUser) {
					VipUser vipUser = (VipUser) msg.obj;
					if (vipUser.resultCode == 2) {
						ToastUitl.showToast(LoginActivity.this, "请先登录，登录后再进行支付", 1);
						activity.quit();
					} else {
						ToastUitl.showToast(LoginActivity.this,
								vipUser.resultMsg, 1);
					}
				} else {
					ToastUitl.showToast(LoginActivity.this, msg.obj + "", 1);
				}
				break;
			case GET_CODEURL_SUCESS:
				activity.loadingBar.hide();
				// Records the order number for polling, renders code_url as a square QR image
				// w_500 pixels on a side, and starts polling.
				CodeUrl codeUrl = (CodeUrl) msg.obj;
				out_trade_no = codeUrl.out_trade_no;
				activity.payLayout.setVisibility(View.VISIBLE);
				activity.tv_pay_code_image.setImageBitmap(QCodeHelper.createQRImage(
						codeUrl.code_url,
						getResources().getDimensionPixelSize(R.dimen.w_500),
						getResources().getDimensionPixelSize(R.dimen.w_500)));
				timerToPayCallback();
				break;
			case GET_CODEURL_ERROR:
				activity.loadingBar.hide();
				ToastUitl.showToast(LoginActivity.this, msg.obj + "", 1);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public TextView getNoBooks() {
		return super.getNoBooks();
	}

	@Override
	public void finish() {
		stopPayTimer();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		stopPayTimer();
		super.onDestroy();
	}

	/**
	 * Can be called more than once: cancelled objects are nulled, so later calls do nothing and
	 * timerToPayCallback can always call it first.
	 */
	private void stopPayTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
