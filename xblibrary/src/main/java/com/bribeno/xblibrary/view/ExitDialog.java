/*
 * Shows a transparent confirm-exit dialog with cancel and exit buttons. Cancel only dismisses,
 * while exit first passes the click to the listener given at construction and then dismisses.
 */
package com.bribeno.xblibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bribeno.xblibrary.R;

/**
 * Exit Dialog
 */

public class ExitDialog extends Dialog {

    /**
     * Listener supplied by the caller, invoked only from the exit button.
     */
    private View.OnClickListener cl;

    public ExitDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.style.Transparent);
        this.cl = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_dialog_exit);
        Button cancalButton = (Button) findViewById(R.id.tv_cancel);
        Button exitButton = (Button) findViewById(R.id.tv_exit);
        cancalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss and receives the exit button as the
                // clicked view.
                cl.onClick(v);
                dismiss();
            }
        });
    }
}
