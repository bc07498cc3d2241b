/*
 * Runs the account screen: a signed-out user sees a QR code to scan, and a signed-in user sees
 * name, VIP status, a VIP product list and order and exit actions. init observes UserManger's user
 * info, and each change calls resetUI and getVipList; resetUI either calls loadCode or stops
 * polling. After the QR image loads, pollCheck starts a Handler loop that calls checkLogin about
 * every 3 seconds with the same random token until the server returns a user or result code 59.
 * Tapping a VIP item starts an XPay payment whose outcome returns through the XPayCallback
 * methods, which reset isPaying.
 */
package com.bribeno.xingbooktv.moudle.user;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;
import com.dorvetra.api.XPay;
import com.dorvetra.api.XPayCallback;
import com.dorvetra.rxhttp.DeviceUuidFactory;
import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.bean.ResponseListBean;
import com.dorvetra.rxhttp.http.ResultException;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.rxhttp.user.UserManger;
import com.dorvetra.rxhttp.user.api.UserApi;
import com.dorvetra.rxhttp.user.model.UserInfo;
import com.dorvetra.rxhttp.user.model.Vip;
import com.dorvetra.rxhttp.user.useraction.UserActionManager;
import com.dorvetra.rxhttp.user.useraction.bean.AliLogBean;
import com.dorvetra.utils.ToastUtils;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.base.BaseActivity;
import com.bribeno.xingbooktv.commend.Constant;
import com.bribeno.xingbooktv.custom.SpaceItemDecoration;
import com.bribeno.xingbooktv.custom.select.XViewGroup;
import com.bribeno.xingbooktv.moudle.order.OrderActivity;
import com.bribeno.xingbooktv.moudle.user.ui.VipAdapter;
import com.bribeno.xingbooktv.moudle.rxbus.RxBus;
import com.bribeno.xingbooktv.moudle.rxbus.RxEven;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Passed as this to XPay for payment results and, through its BaseActivity supertype, to the view
 * tree as a global focus change listener.
 */
public class UserActivity extends BaseActivity implements XPayCallback{

    /**
     * The visibility of this group doubles as login state for polling: checkLogin stops the loop
     * once it is no longer VISIBLE.
     */
    @BindView(R.id.ll_login)
    LinearLayout loginGroup;
    @BindView(R.id.ll_user_info)
    LinearLayout userInfoGroup;
    @BindView(R.id.ll_tool)
    LinearLayout toolGroup;

    /**
     * True from the start of a payment until OnPaySucess, OnPayError or onActivityResult with
     * request code 11 clears it; an item click while it is true first cancels XPay's pending poll.
     */
    private boolean isPaying = false;
    /**
     * Saved at the last item click so OnPaySucess can report this same Order, not its String
     * argument, to TCAgent.
     */
    private Order order;


    @BindView(R.id.tv_name)
    TextView nameTextView;
    @BindView(R.id.im_vip)
    ImageView vipImageView;
    @BindView(R.id.txt_vip_data)
    TextView vipDataTextView;
    @BindView(R.id.rv_my_vip)
    RecyclerView vipRecyclerView;
    @BindView(R.id.xvg_order)
    XViewGroup orderXVGroup;
    @BindView(R.id.xvg_exit)
    XViewGroup exitXVGroup;

    @BindView(R.id.im_login_code)
    ImageView loginCodeImageView;
    @BindView(R.id.tv_code)
    TextView codeTextView;
    @BindView(R.id.rl_main)
    RelativeLayout mainRelativeLayout;

    private XPay pay;    //支付控件

    /**
     * Orders opens OrderActivity; exit asks for confirmation, and only the positive button calls
     * logout.
     */
    @OnClick({R.id.xvg_order,R.id.xvg_exit})
    public void click(View v){
        switch (v.getId()){
            case R.id.xvg_order:      //进入用户订单页
                Intent orderIntent = new Intent(this, OrderActivity.class);
                startActivity(orderIntent);
                break;
            case R.id.xvg_exit:
                //确认后退出账号
                new AlertDialog.Builder(this)
                        .setTitle("确认退出吗？")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        })
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // Binding has to come before init, because init dereferences the bound views.
        ButterKnife.bind(UserActivity.this);
        init();
        UserManger.getInstance().getAccountInfo();
        pay = XPay.getPayApiInstance(this);
    }

    /**
     * Any onNext counts as success whatever its Boolean payload, and calls resetUserInfo; a
     * failure only shows a toast and leaves the user data in place.
     */
    private void logout(){
        RxHttpUtils.getInstance().createApi(UserApi.class)
                .logout()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(UserActivity.this, "退出失败");
                    }

                    @Override
                    public void onNext(ResponseBean<Boolean> vipResponseListBean) {
                        ToastUtils.showToast(UserActivity.this, "退出成功");
                        UserManger.getInstance().resetUserInfo();
                    }
                });
    }

    private void init(){
        // Adds x1 pixels of spacing to the left and right of each item in the horizontal VIP list.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.x1), 0,
                getResources().getDimensionPixelOffset(R.dimen.x1), 0);
        vipRecyclerView.addItemDecoration(spaceItemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        vipRecyclerView.setLayoutManager(linearLayoutManager);
        vipAdapter = new VipAdapter(new LinkedList<Vip>());
        vipRecyclerView.setAdapter(vipAdapter);
        vipAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo userInfo = UserManger.getInstance().getIPCUserInfo();
                if (userInfo != null && userInfo.isLogin()) {
                    // A payment still in progress has its poll cancelled, so only the new payment
                    // is checked.
                    if(isPaying){
                        pay.cancalPollcheck();
                    }
                    isPaying = true;
                    Vip vip = (Vip) adapter.getItem(position);
                    pay.pay(String.valueOf(vip.getId()), true, UserActivity.this);
                    // The order id is "vip:" plus the item id, so id 12 gives "vip:12", together
                    // with the item's price and CNY; it is reported as placed under the user's
                    // suberId.
                    order = Order.createOrder("vip:" + vip.getId(), vip.getPrice(), "CNY");
                    TCAgent.onPlaceOrder(userInfo.getSuberId(), order);

                } else {
                    ToastUtils.showToast(UserActivity.this, "请先登录");
                }
            }
        });
        // Removed again in onDestroy, so this registration does not outlive the activity.
        mainRelativeLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(this);

        // The observer is tied to this activity's lifecycle; every emission redraws the screen and
        // refetches the VIP list, and a null value shows the login view.
        UserManger.getInstance().getUserInfo().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(@Nullable UserInfo userInfo) {
                resetUI(userInfo);
                getVipList();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mainRelativeLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDestroy();
    }

    private VipAdapter vipAdapter;

    /**
     * Fetches VIP products on the IO scheduler and handles them on the main thread, where the
     * adapter is touched; a network error only shows a toast.
     */
    private void getVipList(){
        RxHttpUtils.getInstance().createApi(UserApi.class)
                .getVipList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseListBean<Vip>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(UserActivity.this, "网络连接失败,请稍后再试...");
                    }

                    @Override
                    public void onNext(ResponseListBean<Vip> vipResponseListBean) {
                        if(vipResponseListBean.getResult() == null || vipResponseListBean.getResult().size() <= 0){
                            ToastUtils.showToast(UserActivity.this, "支付数据未获得");
                        }else {
                            // List.equals compares element by element, so an identical refetch
                            // after a user info change skips setNewData and the list is not
                            // rebound.
                            if(vipResponseListBean.getResult().equals(vipAdapter.getData())){
                                return;
                            }
                            vipAdapter.setNewData(vipResponseListBean.getResult());
                        }
                    }
                });

    }

    /**
     * Switches between the login group and the account groups. The logged-out branch loads a fresh
     * QR code, and the logged-in branch stops any login polling before filling in the name and VIP
     * text.
     */
    private void resetUI(UserInfo userInfo){
        if(userInfo == null || !userInfo.isLogin()){
            toolGroup.setVisibility(View.GONE);
            userInfoGroup.setVisibility(View.GONE);
            loginGroup.setVisibility(View.VISIBLE);
            loadCode();
        }else {
            clearTask();
            toolGroup.setVisibility(View.VISIBLE);
            userInfoGroup.setVisibility(View.VISIBLE);
            loginGroup.setVisibility(View.GONE);
            nameTextView.setText(userInfo.getNickName());
            // A VIP flag of 0 deselects the VIP icon; any other value selects it.
            if(userInfo.getVipFlag() == 0){//非vip用户
                vipImageView.setSelected(false);
                vipDataTextView.setText("您还未开通VIP");
            }else {//vip用户
                vipImageView.setSelected(true);
                // The lifeyear_vip group key takes precedence, and the expiry time is not read in
                // that case.
                if(userInfo.getGroupMap() != null && userInfo.getGroupMap().containsKey("lifeyear_vip")){
                    vipDataTextView.setText("终身会员，永久有效");
                }else {
                    // SimpleDateFormat.format treats a Number as epoch milliseconds, so the Long
                    // expiry value is formatted in the default time zone before the expiry suffix
                    // is appended.
                    vipDataTextView.setText(new SimpleDateFormat("yyyy年MM月dd日")
                            .format(Long.valueOf(userInfo.getVipExpiryTime())) + "到期");
                }
            }
        }
    }

    /**
     * Marks a QR load as running and shows the loading animation in place of the code; the loading
     * drawable has to be an AnimationDrawable for the cast to succeed.
     */
    private void showWebLoading() {
        isLoading =true;
        loginCodeImageView.clearAnimation();
        loginCodeImageView.setImageResource(R.drawable.loading_code_drawable);
        loginCodeImageView.setDrawingCacheEnabled(true);
        AnimationDrawable anim = (AnimationDrawable) loginCodeImageView.getDrawable();
        anim.start();
    }
    /**
     * Stops the animation and clears isLoading; on success the caller then replaces the frame with
     * the loaded bitmap.
     */
    private void dismissWebLoading() {
        loginCodeImageView.clearAnimation();
        AnimationDrawable anim = (AnimationDrawable) loginCodeImageView.getDrawable();
        anim.stop();
        isLoading = false;
    }

    /**
     * Keeps loadCode from starting a second QR request while one is in flight; only
     * dismissWebLoading, which runs from the failure, completion and cancel callbacks, sets it
     * back to false.
     */
    private boolean isLoading;
    private void loadCode() {
        if(!isLoading){
            showWebLoading();
            int width = getResources().getDimensionPixelOffset(R.dimen.x272);
            // Each load makes a new token: the device UUID followed by 128 random bits in hex, at
            // most 32 digits because BigInteger.toString drops leading zeros. checkLogin later
            // polls with this same token, so a code from an earlier load is no longer checked.
            randomToken = DeviceUuidFactory.getInstance(XTvApplication.getApplication()).getDeviceUuid()
                    + new BigInteger(128, TOKEN_RANDOM).toString(16);
            // The image is requested at the x272 dimension in pixels, which is used for both width
            // and height, and carries the current channel.
            String imageUrl = "https://login.example/zxottpad/user/qrcode?token=" + randomToken + "&channelCode="
                    + Constant.sChannel + "&widthAndHeight=" + width;
            // loadImage hands the Bitmap to the listener instead of to a view, so
            // onLoadingComplete has to set it on loginCodeImageView itself.
            ImageLoader.getInstance()
                    .loadImage(imageUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Overwriting this text also removes the code_overtime text that lets
                            // Enter reload the code.
                            codeTextView.setText("微信扫描二维码登录");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if(loginCodeImageView != null) {
                                dismissWebLoading();
                            }
                            ToastUtils.showToast(UserActivity.this, "网络连接失败,请稍后再试...");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if(loginCodeImageView != null) {
                                dismissWebLoading();
                                loginCodeImageView.setImageBitmap(loadedImage);
                                // Polling starts only once a code is shown; a failed or cancelled
                                // load never starts it.
                                pollCheck();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            if(loginCodeImageView != null) {
                                dismissWebLoading();
                            }
                            ToastUtils.showToast(UserActivity.this, "二维码加载失败");
                        }
                    });
        }
    }


    /**
     * Stops login polling and XPay's pending check before the activity closes, and drops the XPay
     * reference.
     */
    @Override
    public void finish() {
        clearTask();
        if(pay != null){
            pay.cancalPollcheck();
            pay = null;
        }
        super.finish();
    }

    /**
     * On Enter or D-pad center while the text shows code_overtime, this loads a new code and
     * consumes the event. Both the down and the up event pass through here; the second finds
     * isLoading still set while the first load runs, so loadCode skips it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            String errorCode = codeTextView.getText().toString();
            if (errorCode.equalsIgnoreCase(getResources().getString(R.string.code_overtime))) {
                loadCode();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            String errorCode = codeTextView.getText().toString();
            if (errorCode.equalsIgnoreCase(getResources().getString(R.string.code_overtime))) {
                loadCode();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final SecureRandom TOKEN_RANDOM = new SecureRandom();
    private String randomToken = "";
    /**
     * One poll step, run from the Handler, that sends the current token to register. If the login
     * group is hidden the user is already shown as logged in, so the loop is stopped instead.
     */
    private void checkLogin(){
        if (loginGroup.getVisibility() != View.VISIBLE) {
            Log.e("XTvDorveTra", "SSSS");
            clearTask();
            return;
        }
        RxHttpUtils.getInstance().createApi(UserApi.class)
                .register(randomToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBean<UserInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a ResultException with error code 59 stops polling and shows
                        // code_overtime; any other error leaves the loop running, so the next tick
                        // tries again.
                        if (e instanceof ResultException) {
                            ResultException ex = (ResultException) e;
                            if (ex.getErrCode() == 59) {
                                clearTask();
                                codeTextView.setText(getResources().getString(R.string.code_overtime));
                            }
                        }
                    }

                    @Override
                    public void onNext(ResponseBean<UserInfo> userInfoResponseBean) {
                        // Result code 59 is handled like that error, code 0 stores the returned
                        // user and completes the login, and any other code keeps polling.
                        if (userInfoResponseBean.getResultCode() == 59) {
                            clearTask();
                            codeTextView.setText(getResources().getString(R.string.code_overtime));
                        } else if (userInfoResponseBean.getResultCode() == 0) {
                            clearTask();
                            UserInfo userInfo = userInfoResponseBean.getResult();
                            UserManger.getInstance().setUser(userInfo);
                            ToastUtils.showToast(UserActivity.this, "登录成功");

                            loginSucess();
                        }
                    }
                });
    }

    /**
     * Created with the no-argument constructor during activity construction on the main thread, so
     * it uses the main looper and checkLogin runs where it can touch views.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    checkLogin();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Each run queues message 1 and reposts itself after 3000 ms, so once started, checkLogin runs
     * about every 3 seconds until clearTask removes it.
     */
    private Runnable task = new Runnable() {
        public void run() {
            mHanlder.sendEmptyMessage(1);
            mHanlder.postDelayed(this, 3000);
        }
    };

    /**
     * Reports the login to UserActionManager and to TCAgent with account type WEIXIN, then posts
     * the login-success event on RxBus.
     */
    private void loginSucess() {
        UserInfo userInfo = UserManger.getInstance().getIPCUserInfo();
        UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent("Login")
                .setSuberId(userInfo.getSuberId())
                .setType("Login")
                .setOthers("登录成功：" + userInfo.getSuberId()));

        TCAgent.onLogin(userInfo.getSuberId(), TDAccount.AccountType.WEIXIN, userInfo.getNickName());
        // tells an open web page (BaseWebActivity) that the login its JS asked for has succeeded
        RxBus.getInstance().post(new RxEven(RxEven.EVEN_LOGIN_SUC));
    }

    /**
     * Removes only the pending task; a message 1 that is already queued still runs checkLogin once
     * more.
     */
    private void clearTask() {
        mHanlder.removeCallbacks(task);
    }

    /**
     * Removing first keeps a reload from stacking a second chain; the first check runs after 1000
     * ms and later ones every 3000 ms.
     */
    private synchronized void pollCheck() {
        mHanlder.removeCallbacks(task);
        mHanlder.postDelayed(task, 1000);
    }

    /**
     * A null context falls back to the application's main context. A context that is not a
     * BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started
     * outside an activity context.
     */
    public static void doLogin(Context context) {
        if (context == null) {
            context = XTvApplication.getMainContext();
        }
        Intent intent = new Intent(context, UserActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * The String argument only gates the report; the Order sent is the field saved at the last
     * item click, and isPaying is cleared whatever the argument.
     */
    @Override
    public void OnPaySucess(String order) {
        if (order != null) {
            if (UserManger.getInstance().getIPCUserInfo() != null) {
                TCAgent.onOrderPaySucc(UserManger.getInstance().getIPCUserInfo().getSuberId(),
                        Constant.sChannel, this.order);
            }
        }
        isPaying = false;
        UserManger.getInstance().getAccountInfo();
    }

    /**
     * Clearing isPaying means the next item click does not cancel a poll first.
     */
    @Override
    public void OnPayError(String errorMsg) {
        isPaying = false;
        ToastUtils.showToast(this, errorMsg);
    }
    /**
     * Request code 11 clears isPaying, and every result, whatever its code, is passed on to
     * XPay.callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            isPaying = false;
        }
        pay.callback(requestCode, resultCode, data);
    }

}
