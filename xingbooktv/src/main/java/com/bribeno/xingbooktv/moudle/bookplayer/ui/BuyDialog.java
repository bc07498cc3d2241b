/*
 * Shows the series name and a price split into whole and fractional parts from the
 * ResourceSeriesBean, then reports the user's choice through OnBuyDialogClick. onCreate reads the
 * bean, and the key, click and back handlers call the callback, so the dialog needs the
 * three-argument constructor, which is the only one that sets them.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetra.rxhttp.database.table.ResourceSeriesBean;
import com.bribeno.xingbooktv.R;

/**
 * Purchase prompt for a series. Clicking rl_buy_vip, Enter or DPAD center calls goToBuy. Back
 * calls cancel.
 */
public class BuyDialog extends Dialog {
    @BindView(R.id.txt_price)
    TextView priceTextView;

    @BindView(R.id.txt_price_ex)
    TextView priceExTextView;

    @BindView(R.id.txt_desc)
    TextView descTextView;


    private ResourceSeriesBean resourceSeriesBean;


    @OnClick({R.id.rl_buy_vip})
    public void onClickpayView(View view) {
        switch (view.getId()) {
            case R.id.rl_buy_vip:
                dismiss();
                onVipDialogClick.goToBuy();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        boolean isUse = false;

        // From the key, goToBuy runs before dismiss. From a click, dismiss runs first.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            onVipDialogClick.goToBuy();
            dismiss();
            isUse = true;
        } else {
            // Other keys get the default Dialog handling, which for back reaches onBackPressed
            // below.
            isUse = super.onKeyDown(keyCode, event);
        }
        return isUse;
    }


    /**
     * Set only by the three-argument constructor and called without a null check by the click, key
     * and back handlers.
     */
    private OnBuyDialogClick onVipDialogClick;

    public BuyDialog(@NonNull Context context, ResourceSeriesBean resourceSeriesBean, OnBuyDialogClick onVipDialogClick) {
        super(context, R.style.transparentDialog);
        this.onVipDialogClick = onVipDialogClick;
        this.resourceSeriesBean = resourceSeriesBean;
    }

    public BuyDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.transparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_serise);
        ButterKnife.bind(this);
        descTextView.setText("购买专辑《" + resourceSeriesBean.getName() + "》\n即可完整观看");

        // Price views are set only when the formatted text splits into exactly two parts.
        // Otherwise they keep the layout's text.
        String[] split = getPriceEx(resourceSeriesBean.getPayPrice());
        if (split.length == 2) {
            priceTextView.setText(split[0]);
            priceExTextView.setText("." + split[1]);
        }


    }

    @SuppressLint("DefaultLocale")
    private String[] getPriceEx(int payPrice) {
        int price = payPrice;
        // Locale.US fixes the decimal separator as a dot, so the split below always finds it. For
        // example, 1999 becomes 19.99, then "19.99", then ["19", "99"], which shows as "19" and
        // ".99".
        String prices = String.format(Locale.US, "%.2f", price * 1f / 100);
        // The split takes a regex, so the dot is escaped. An unescaped dot would match every
        // character.
        return prices.split("\\.");
    }


    public interface OnBuyDialogClick {
        void goToBuy();

        void cancel();
    }

    @Override
    public void onBackPressed() {

        // The cancel callback runs before the dialog closes.
        onVipDialogClick.cancel();

        dismiss();
        super.onBackPressed();

    }
}
