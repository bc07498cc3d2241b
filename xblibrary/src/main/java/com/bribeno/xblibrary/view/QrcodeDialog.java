/*
 * Shows a dialog with one image view and fills it from codeUrl through the host activity's
 * setBgImageView, passing on the caller's listener so it hears how the loading went.
 */
package com.bribeno.xblibrary.view;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.activity.FullscreenBaseActivity;

/**
 * 二维码Dialog
 */
public class QrcodeDialog extends Dialog {

	private FullscreenBaseActivity context;

	private String codeUrl;

	private ImageView tv_qrcode_imageView;

	private ImageLoadingListener imageLoadingListener;

	/**
	 * @param context
	 * @param codeUrl
	 * @param imageLoadingListener
	 */
	public QrcodeDialog(FullscreenBaseActivity context, String codeUrl,
			ImageLoadingListener imageLoadingListener) {
		super(context, R.style.Transparent);
		this.codeUrl = codeUrl;
		this.context = context;
		this.imageLoadingListener = imageLoadingListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_dialog_qrcode);
		tv_qrcode_imageView = (ImageView) findViewById(R.id.tv_qrcode_imageview);
		// Loading starts here because the image view exists only after setContentView; the URL is
		// fixed at construction, so a different code needs a new dialog.
		context.setBgImageView(codeUrl, tv_qrcode_imageView, false,
				imageLoadingListener);
	}
}
