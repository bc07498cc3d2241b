/*
 * Runs one payment for a business id and type on its own thread and reports the outcome to an
 * IPayListener. startTask starts the thread; run shows a loading screen, asks PayClient to query
 * consumption, then blocks on waitLock until notifySuccess, notifyError or notifyCancel calls
 * releaseWait. The static methods that take a PayTask forward to private ones, so the callback
 * objects built here with the task can create an order by QR code or Baodian, consume or verify
 * it, and finally report success, error or cancellation, which ends the thread.
 */
package com.de.aligame.core.mc.pay;

import alitvsdk.AuthManager;
import alitvsdk.BaodianConsumeCallback;
import alitvsdk.ConsumeQueryCallback;
import alitvsdk.DefaultModeOrderCallback;
import alitvsdk.ModeOneOrderCallback;
import alitvsdk.PayClient;
import alitvsdk.PayOrderCallback;
import alitvsdk.PayRequest;
import alitvsdk.PayState;
import alitvsdk.QrCodeVerifyCallback;
import alitvsdk.QrConsumeCallback;

import android.text.TextUtils;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.tv.models.TokenBean;
import com.de.aligame.core.ui.common.LoadingActivity;
import com.taobao.api.internal.util.LogUtils;

public class PayTask extends Thread {

	private String bizId;
	private int bizType;
	private Listeners.IPayListener listener;
	private PayClient payClient;
	private PayType payType = null;
	private String outTradeNo;
	private TokenBean token = null;
	private boolean active = true;
	private boolean stopped = false;
	private Object waitLock = new Object();
	/**
	 * Set once an outcome has been reported and read under waitLock, so a release that happens
	 * before run begins waiting is not lost.
	 */
	private boolean released = false;
	private int mode = 0;

	public PayTask(String bizId, int bizType, Listeners.IPayListener listener) {
		super("paytask: " + bizId + ", " + bizType);
		this.bizId = bizId;
		this.bizType = bizType;
		payClient = PayClient.getInstance();
		payClient.init();
		this.listener = listener;
		// Replaces the name passed to super, so the thread ends up named by bizId alone, or by an
		// empty string when bizId is null or empty.
		setName(TextUtils.isEmpty(bizId) ? "" : bizId);
	}

	public PayTask(String bizId, int bizType, Listeners.IPayListener listener, int mode, String outTradeNo) {
		this(bizId, bizType, listener);
		this.mode = mode;
		this.outTradeNo = outTradeNo;
	}

	public static TokenBean getToken(PayTask task) {
		return task.token;
	}

	public static TokenBean setToken(PayTask task, TokenBean token) {
		task.token = token;
		return token;
	}

	private void payByQrCode(int mode) {
		startPayWithMode(PayType.TYPE_QR_CODE, mode);
	}

	private void startPay(PayType payType) {
		PayRequest request = new PayRequest();
		request.setBizType(this.bizType);
		// Both order paths build the same request, always with option 0 and a trade id from
		// getTradeId.
		request.setOption(0);
		request.setTradeId(getTradeId());
		request.setBizId(this.bizId);
		request.setGatewayUrl(getGatewayUrl());
		this.payClient.createOrder(request, new PayOrderCallback(this, payType));
	}

	private void startPayWithMode(PayType payType, int mode) {
		PayRequest request = new PayRequest();
		request.setBizType(this.bizType);
		request.setOption(0);
		request.setTradeId(getTradeId());
		request.setBizId(this.bizId);
		request.setGatewayUrl(getGatewayUrl());
		// Mode 1 orders through createOrderByMode with a ModeOneOrderCallback; any other mode uses
		// plain createOrder with a DefaultModeOrderCallback.
		if (mode == 1) {
			this.payClient.createOrderByMode(request, new ModeOneOrderCallback(this, payType));
		} else {
			this.payClient.createOrder(request, new DefaultModeOrderCallback(this, payType));
		}
	}

	public static void payByQrCode(PayTask task, int mode) {
		task.payByQrCode(mode);
	}

	public static void notifySuccess(PayTask task, String source) {
		task.notifySuccess(source);
	}

	public static void notifyError(PayTask task, String source, int code, String msg) {
		task.notifyError(source, code, msg);
	}

	public static void consume(PayTask task, String orderNo, PayType payType) {
		task.consume(orderNo, payType);
	}

	public static void consume(PayTask task, String orderNo, String code, PayType payType) {
		task.consume(orderNo, code, payType);
	}

	private void notifySuccess(String source) {
		LogUtils.i("consume", source + "支付成功: " + this.bizId);
		if (this.listener != null) {
			this.listener.onSuccess(this.bizId, this.bizType);
		}
		releaseWait();
	}

	private void notifyError(String source, int code, String msg) {
		LogUtils.e("consume",
				String.format("%s支付失败: consume %s error. code = %d, msg = %s", source, this.bizId,
				Integer.valueOf(code), msg));
		if (this.listener != null) {
			this.listener.onError(this.bizId, this.bizType, msg);
		}
		releaseWait();
	}

	private void consume(String orderNo, PayType payType) {
		// When stopped, checkStopped has already reported a cancellation, so no consumption is
		// started.
		if (!checkStopped()) {
			this.payType = payType;
			// The type is kept on the task; QR-code payments are consumed by order number alone,
			// while Baodian ones also send the biz id, gateway URL and trade id.
			if (PayType.TYPE_QR_CODE.equals(this.payType)) {
				this.payClient.consumeByQrCode(orderNo, new QrConsumeCallback(this));
			} else {
				this.payClient.consumeByBaodian(orderNo, this.bizId, getGatewayUrl(), getTradeId(),
						new BaodianConsumeCallback(this));
			}
		}
	}

	private void consume(String orderNo, String code, PayType payType) {
		if (!checkStopped()) {
			this.payType = payType;
			// Only a QR-code payment is verified with the code; for other types no call is made.
			if (PayType.TYPE_QR_CODE.equals(this.payType)) {
				this.payClient.verifyQrCode(orderNo, code, new QrCodeVerifyCallback(this));
			}
		}
	}

	public static void queryConsume(PayTask task) {
		task.queryConsume();
	}

	public static void notifyCancel(PayTask task, String source) {
		task.notifyCancel(source);
	}

	private void notifyCancel(String source) {
		LogUtils.i("consume", "[" + source + "]取消支付: " + this.bizId);
		if (this.listener != null) {
			this.listener.onCancel(this.bizId, this.bizType);
		}
		releaseWait();
	}

	public static String getBizId(PayTask task) {
		return task.bizId;
	}

	public static void payByBaodian(PayTask task) {
		task.payByBaodian();
	}

	private synchronized boolean checkStopped() {
		if (this.stopped) {
			notifyCancel("消费者");
		}
		return this.stopped;
	}

	public static int getMode(PayTask task) {
		return task.mode;
	}

	private void payByQrCode() {
		startPay(PayType.TYPE_QR_CODE);
	}

	private void payByBaodian() {
		// Without authorization no order is created; error -2210 goes to the listener and also
		// releases the waiting thread.
		if (!AuthManager.getInstance().isAuthorized()) {
			this.notifyError("payByBaodian", -2210, "未授权");
		} else {
			startPay(PayType.TYPE_BAODIAN);
		}
	}

	public static void payByQrCode(PayTask task) {
		task.payByQrCode();
	}

	private void queryConsume() {
		this.payClient.queryConsume(new ConsumeQueryCallback(this));
	}

	private void releaseWait() {
		LoadingActivity.dismiss();
		synchronized (this.waitLock) {
			this.released = true;
			// Wakes the run thread; released stays true, so a later call finds nothing left to
			// wait for.
			this.waitLock.notify();
		}
	}

	public void startTask() {
		if (this.payClient == null) {
			this.notifyError("init pay", -2211, "授权失败其他错误");
		}
		start();
	}

	protected String getTradeId() {
		// A caller-supplied outTradeNo takes precedence; when it is null or empty, the current
		// time in milliseconds becomes the id as a decimal string.
		return TextUtils.isEmpty(this.outTradeNo) ? String.valueOf(System.currentTimeMillis()) : this.outTradeNo;
	}

	protected String getGatewayUrl() {
		return "http://localhost/coin/mockGateWay.htm";
	}

	@Override
	public void run() {
		// The client's cancel flag and the current payment state are reset at the start of each
		// run, so values left by an earlier task do not apply to this one.
		PayClient.canceled = false;
		LogUtils.d("consume", "start pay : " + this.bizId);
		PayState.setCurrent(null);
		LoadingActivity.show("正在获取消费信息");
		queryConsume();
		// Block until a success, error or cancel callback releases the lock
		synchronized (this.waitLock) {
			try {
				// The loop handles both a release that came before waiting began and a wakeup
				// without a release; an interrupt ends the wait, and the thread finishes without
				// notifying the listener.
				while (!this.released) {
					this.waitLock.wait();
				}
			} catch (InterruptedException e) {
				LogUtils.d("consume", "paytask is killed.");
				e.printStackTrace();
			}
		}
		LogUtils.d("consume", "paytask finish");
	}

	public enum PayType {
		TYPE_QR_CODE, TYPE_BAODIAN;

	}
}
