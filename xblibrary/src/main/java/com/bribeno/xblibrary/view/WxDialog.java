/*
 * Dialog that renders codeUrl as a QR code image and shows the price converted to 元. The
 * constructor only stores its arguments. The views are built in onCreate, which sets the layout,
 * generates the bitmap through QCodeHelper and fills in the price text.
 */
package com.bribeno.xblibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.common.QCodeHelper;

public class WxDialog extends Dialog {
    private ImageView tv_qrcode_imageView;
    private Context context;
    private String codeUrl;
    long price;

    public WxDialog(Context context, String codeUrl, long price) {
        super(context, R.style.Transparent);
        this.context = context;
        this.codeUrl = codeUrl;
        this.price = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_dialog_wxpay);
        tv_qrcode_imageView = (ImageView) findViewById(R.id.tv_qrcode_imageview);
        // Width and height both come from the w_500 dimension, so the QR bitmap is square at that
        // pixel size for the screen density.
        int mBitmapWidth = context.getResources().getDimensionPixelSize(R.dimen.w_500);
        int mBitmapHeight = context.getResources().getDimensionPixelSize(R.dimen.w_500);
        tv_qrcode_imageView.setImageBitmap(QCodeHelper.createQRImage(codeUrl, mBitmapWidth, mBitmapHeight));

        TextView priceTextView = (TextView) findViewById(R.id.tv_price_text);
        // The price is divided by 100 into 元. Whole multiples of 100 use long division, so 300 shows 3元.
        // Otherwise float division keeps the fraction, so 50 shows 0.5元 and 250 shows 2.5元.
        if (price >= 100 && price % 100 == 0) {
            priceTextView.setText("价格:" + price / 100 + "元");
        } else {
            // A price of 0 lands here and shows 0.0元, and 199 shows 1.99元.
            Float floatPrice = Float.valueOf(price);
            priceTextView.setText("价格:" + floatPrice / 100 + "元");
        }
    }
}
