/*
 * Shows a transparent dialog holding one image, given by its resource id, and dismisses it by
 * itself after five seconds.
 */
package com.bribeno.xblibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bribeno.xblibrary.R;

/**
 * Guide Dialog
 */

public class GuideDialog extends Dialog {

    private ImageView guideImageView;
    private int mid;
    private Context context;

    public GuideDialog(Context context, int id) {
        super(context, R.style.Transparent);
        mid = id;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_dialog_guide);
        guideImageView = (ImageView) findViewById(R.id.tv_guide_image);
        guideImageView.setImageResource(mid);
        // Posting to the image view runs the dismiss on the UI thread 5000 ms after creation.
        guideImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5000);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Dialog's own key handling, so its back-key
        // tracking never starts.
        return false;
    }

}
