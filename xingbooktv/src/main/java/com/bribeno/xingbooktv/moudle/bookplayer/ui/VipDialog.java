/*
 * Presents a membership purchase prompt and reports the user's choice through OnVipDialogClick. A
 * click on the buy area, or an ENTER or DPAD_CENTER key, calls goToBuy and closes the dialog. Back
 * calls cancel before closing. The callback comes from the constructor that takes the listener.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bribeno.xingbooktv.R;

/**
 * tv版本支付弹窗
 */
public class VipDialog extends Dialog {

    /**
     * Receives goToBuy or cancel; it is read on every buy click, confirm key and back press.
     */
    private OnVipDialogClick onVipDialogClick;
    @OnClick({R.id.rl_buy_vip})
    public void onClickpayView(View view){
        switch (view.getId()){
            case R.id.rl_buy_vip:
                onVipDialogClick.goToBuy();
                dismiss();
                break;
        }
    }

    public VipDialog(@NonNull Context context, OnVipDialogClick onVipDialogClick) {
        super(context, R.style.transparentLimitDialog);
        this.onVipDialogClick=onVipDialogClick;
    }

    public VipDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.transparentLimitDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Centres the dialog and gives it a pop-up animation for showing and hiding.
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.QMUI_Animation_PopUpMenu_Center);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Either confirm key accepts the prompt and consumes the event; other keys fall through to
        // the default handling.
        if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER||event.getKeyCode()==KeyEvent.KEYCODE_DPAD_CENTER){
            onVipDialogClick.goToBuy();
            dismiss();
            return true;
        }else
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The listener is told about the cancel before the dialog closes.
        onVipDialogClick.cancel();
        dismiss();
        super.onBackPressed();
    }

    public interface OnVipDialogClick{
        void goToBuy();
        void cancel();
    }
}
