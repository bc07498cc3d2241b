/*
 * Shows a transparent dialog that plays an animation and an audio clip, then lets the user pick
 * close or continue. onCreate wires the views and calls start. start runs the animation, swaps it
 * after three seconds, and reveals the buttons once the clip ends. A click records the choice in
 * isContinue, stops the audio and dismisses the dialog.
 */
package com.bribeno.xblibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.common.AudioPlayManager;

/**
 * Aloha aloha show
 */

public class AlohaDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Stays -1 until a button is clicked, then becomes 1 for the close button and 0 for any other
     * click, so a caller can read the choice after dismissal.
     */
    public int isContinue = -1;
    private Context context;
    private ImageView animImageView;
    private Button closeButton;
    private Button continueButton;
    AudioPlayManager audioPlayManager;

    public AlohaDialog(Context context) {
        super(context, R.style.Transparent);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_dialog_aloha);
        animImageView = (ImageView) findViewById(R.id.tv_aloha_image);
        closeButton = (Button) findViewById(R.id.tv_close);
        continueButton = (Button) findViewById(R.id.tv_continue);
        audioPlayManager = new AudioPlayManager(context);
        closeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        start();
    }

    private void start() {
        final AnimationDrawable drawable = (AnimationDrawable) animImageView.getBackground();
        if (!drawable.isRunning()) {
            drawable.start();
        }
        // The completion listener re-reads the background when the clip ends, so it stops
        // whichever animation is current at that moment, which is the speaking one if three
        // seconds have passed.
        audioPlayManager.play("timeout_audio.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                closeButton.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.VISIBLE);
                AnimationDrawable dra = (AnimationDrawable) animImageView.getBackground();
                dra.stop();
            }
        });
        // After 3000 ms the first animation is stopped and the background is replaced by the
        // tv_aloha_speek animation, which is then started.
        animImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawable.stop();
                animImageView.setBackgroundResource(R.drawable.tv_aloha_speek);
                final AnimationDrawable drawableSpeek = (AnimationDrawable) animImageView.getBackground();
                if (!drawableSpeek.isRunning()) {
                    drawableSpeek.start();
                }
            }
        }, 3000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            isContinue = 1;
        } else {
            isContinue = 0;
        }
        // Nulling the manager after stopping it lets onStop skip a second stop when dismissal
        // follows a click.
        if (audioPlayManager != null) {
            audioPlayManager.stop();
            audioPlayManager = null;
        }
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (audioPlayManager != null) {
            audioPlayManager.stop();
            audioPlayManager = null;
        }
    }
}
