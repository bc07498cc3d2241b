/*
 * Builds a TV-style prompt dialog from dialog_layout with a title, a message, up to three buttons
 * (yes, no, hide) and a close icon. Callers store texts and listeners through the setters.
 * onCreate runs on the first show, looks up the views, copies the stored texts into them and wires
 * the clicks. Texts must therefore be set before the dialog is first shown, while listeners are
 * read only at click time and can be replaced later. setType resizes and restyles the inflated
 * views by a numbered layout, so it must be called after onCreate; before that, mLinearLayout and
 * the other view fields are still null.
 */
package com.bribeno.xingbooktv.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.XTvApplication;

public class CustomDialog extends Dialog {
	private TextView titleTv;	//消息标题文本
	private TextView messageTv;	//消息提示文本
	/**
	 * Extra message line; setType sets its text size and, in layouts 10 and 11, its bottom margin.
	 */
	private TextView vipmessageTv;	//消息提示文本
	private Button yes;			//确定按钮
	private Button no;			//取消按钮
	/**
	 * Third button; setType makes its container rl_hide visible only in layout 8.
	 */
	private Button hide;		//暂不更新
	private ImageView mClose;	//关闭此页面
	private ImageView yesline;//更新按钮间距
	private ImageView noline;//取消按钮间距
	private ImageView hideline;//忽略按钮间距
	private String titleStr;	//从外界设置的title文本
	private String messageStr;	//从外界设置的消息文本
	/**
	 * Labels are held here until initData copies them into the buttons; null means the label from
	 * the layout file is kept.
	 */
	private String yesStr, noStr ,hideStr;	//确定、取消和暂不更新按钮的显示内容
	private LinearLayout mLinearLayout;	//承载内容的容器
	private RelativeLayout mRelativeLayout;	//承载内容的容器
	private RelativeLayout mRlyes;	//承载内容的容器
	private RelativeLayout mRlno;	//承载内容的容器
	private RelativeLayout mRlhide;	//承载内容的容器
	private float uiScale;
	/**
	 * These may stay null; each click handler checks for null and then does nothing.
	 */
	private NoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
	private YesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器
	private HideOnclickListener hideOnclickListener;//暂不更新按钮被点击了的监听器
	/**
	 * 设置取消按钮的显示内容和监听
	 * @param str
	 * @param onNoOnclickListener
	 */
	public void setNoOnclickListener(String str, NoOnclickListener onNoOnclickListener) {
		// A null label keeps the earlier one, but the listener is always replaced, so passing null
		// clears it.
		if(str != null){
			noStr = str;
		}
		this.noOnclickListener = onNoOnclickListener;
	}
	/**
	 * 设置确定按钮的显示内容和监听
	 * @param str
	 * @param onYesOnclickListener
	 */
	public void setYesOnclickListener(String str, YesOnclickListener onYesOnclickListener) {
		// Same rules as the no button: a null text leaves yesStr unchanged, and the listener is
		// always overwritten.
		if(str != null){
			yesStr = str;
		}
		this.yesOnclickListener = onYesOnclickListener;
	}

	/**
	 * 设置暂不更新按钮的显示内容和监听
	 * @param str
	 * @param onYesOnclickListener
	 */
	public void setHideOnclickListener(String str, HideOnclickListener onYesOnclickListener) {
		// The text reaches the button only if this is called before onCreate runs initData; the
		// listener is used whenever the button is clicked.
		if(str != null){
			hideStr = str;
		}
		this.hideOnclickListener = onYesOnclickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Views can only be found after setContentView. initView must run before initData and
	    // initEvent, because both dereference the fields that initView fills.
	    setContentView(R.layout.dialog_layout);
	    //按空白处不能取消动画
	    mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_dialog);
	    mLinearLayout = (LinearLayout) findViewById(R.id.ll_button);
	    setCanceledOnTouchOutside(false);
	    //初始化界面控件
		initView();
		//初始化界面数据
		initData();
		//初始化界面控件的事件
		initEvent();
	}

	/**
	 * Applies the MyDialog theme; nothing is inflated here, so every view field stays null until
	 * onCreate.
	 */
	public CustomDialog(Context context) {
		super(context, R.style.MyDialog);
	}

	/**
	 * The three buttons only forward the click, and none of them dismisses the dialog, so a
	 * listener must call dismiss() itself if the dialog should close. The close icon dismisses
	 * without notifying any listener.
	 */
	private void initEvent(){
		//确定按钮被点击了的处理
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(yesOnclickListener != null){
					yesOnclickListener.onYesClick();
				}
			}
		});
		//取消按钮被点击了的处理
	    no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(noOnclickListener != null){
					noOnclickListener.onNoClick();
				}
			}
		});

		//暂不更新按钮被点击了的处理
		hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hideOnclickListener != null){
					hideOnclickListener.onHideClick();
				}
			}
		});

		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                dismiss();
			}
		});
	}
	
	/**
	 * The title is hidden when titleStr is null or empty. The message and the labels are
	 * overwritten only when non-null; otherwise the layout's own text stays.
	 */
	private void initData(){
		//如果用户自定了title和message
		if(!TextUtils.isEmpty(titleStr)){
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText(titleStr);
		}else{
			titleTv.setVisibility(View.GONE);
		}
		//如果设置按钮的文字
		if(messageStr != null){
			messageTv.setText(messageStr);
		}
		if(yesStr != null){
			yes.setText(yesStr);
		}
		if(noStr != null){
			no.setText(noStr);
		}
		if(hideStr != null){
			hide.setText(hideStr);
		}
	}
	
	/**
	 * Each cast assumes the id has that view type in dialog_layout; a mismatch throws
	 * ClassCastException when the dialog is first shown.
	 */
	private void initView(){
		yes = (Button)findViewById(R.id.yes);
		no = (Button)findViewById(R.id.no);
		hide = (Button)findViewById(R.id.hide);
		titleTv = (TextView) findViewById(R.id.title);
		messageTv = (TextView) findViewById(R.id.message);
		hideline = (ImageView) findViewById(R.id.iv_line0);
		noline = (ImageView) findViewById(R.id.iv_line1);
		yesline = (ImageView) findViewById(R.id.iv_line0);
		mRlhide = (RelativeLayout) findViewById(R.id.rl_hide);
		mRlno = (RelativeLayout) findViewById(R.id.rl_no);
		mRlyes = (RelativeLayout) findViewById(R.id.rl_yes);
		mClose = (ImageView) findViewById(R.id.iv_close);
		vipmessageTv = (TextView) findViewById(R.id.tv_vip_message);
	}

	/**
	 * 从外界Activity为Dialog设置标题
	 * @param title
	 */
	public void setTitle(String title){
		// This String overload only stores the text and, for String arguments, is picked over
		// Dialog.setTitle(CharSequence), so the window title is not touched. A call made after the
		// first show does not update the visible title.
		titleStr = title;
	}

	/**
	 * 从外界Activity为Dialog设置message
	 *
	 * @param message
	 */
	public void setMessage(String message) {
		// Only stored; it is applied in initData, so it must be set before the first show.
		messageStr = message;
	}
	/**
	 * 从外界Activity为Dialog设置样式
	 *
	 * @param type
	 */

	public void setType(int type, float uiScale) {
		this.uiScale = uiScale;
		// Edits the LayoutParams objects the views already hold instead of assigning new ones; the
		// cast assumes the parent gives margin-capable params.
		MarginLayoutParams lparams = (ViewGroup.MarginLayoutParams)mLinearLayout.getLayoutParams();
		// Every size is read from a dimen resource through the application's resources.
		// getDimensionPixelOffset truncates, so a dimen that resolves to 59.6 px gives 59.
		int x960 = XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.y960);
		int x516 = XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.y516);
		int x456 = XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.y456);
		int x450 = XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.y450);
		int x348 = XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.y348);
		int x288 = XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.y288);
		int x120 = XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.y120);
		int x60 = XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.y60);
		int x48 = XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.y48);
		int x42 = XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.y42);
		int x36 = XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.y36);
		int x30 = XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.y30);
		int x18 = XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.y18);
		int x12 = XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.y12);
		// This shared sizing applies to every type, including a number with no case below, which
		// gets only this part.
		lparams.height = x120; 
		MarginLayoutParams lparams1 = (ViewGroup.MarginLayoutParams)messageTv.getLayoutParams();
		lparams1.leftMargin = x60;
        lparams1.rightMargin = x60;
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,x48);
		messageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,x48);
		vipmessageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,x36);
		yes.setTextSize(TypedValue.COMPLEX_UNIT_PX,x48);
		no.setTextSize(TypedValue.COMPLEX_UNIT_PX,x42);
		hide.setTextSize(TypedValue.COMPLEX_UNIT_PX,x42);
		// Adds x18 pixels of extra space between message lines; the multiplier of 1 leaves the
		// font's own line height unscaled.
		messageTv.setLineSpacing(x18, 1f);
		MarginLayoutParams lparams2 = (ViewGroup.MarginLayoutParams)hideline.getLayoutParams();
		// The dividers are a fixed 2 pixels wide, not read from a dimen, so unlike the other sizes
		// they do not follow the resources.
		lparams2.width = 2;
		lparams2.height = x60;
		MarginLayoutParams lparams3 = (ViewGroup.MarginLayoutParams)noline.getLayoutParams();
		lparams3.width = 2;
		lparams3.height = x60;
		MarginLayoutParams lparams4 = (ViewGroup.MarginLayoutParams)yesline.getLayoutParams();
		lparams4.width = 2;
		lparams4.height = x60;
		// Every case uses width x960 and picks a height from x288 to x516. The cases differ in
		// which buttons, title and close icon show, and each sets only what differs, so anything a
		// case leaves alone keeps the layout-file or shared value.
		switch (type) {
			case 1:
				MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRelativeLayout.getLayoutParams();
				params.width = x960;
				params.height = x450;
				MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
				params1.topMargin = x60;
				MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) messageTv.getLayoutParams();
				params2.topMargin = x42;
				break;
			case 2:
				MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) mRelativeLayout.getLayoutParams();
				params3.width = x960;
				params3.height = x516;
				MarginLayoutParams params4 = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
				params4.topMargin = x60;
				MarginLayoutParams params5 = (ViewGroup.MarginLayoutParams) messageTv.getLayoutParams();
				params5.topMargin = x42;
				break;
			// Types 3 to 5 hide the yes container, which leaves no as the only button, and tint no
			// with xbsj_main.
			case 3:
				MarginLayoutParams params6 = (ViewGroup.MarginLayoutParams) mRelativeLayout.getLayoutParams();
				params6.width = x960;
				params6.height = x450;
				// One line for type 3 and two for type 4, so a longer message does not show in
				// full.
				messageTv.setMaxLines(1);
				mRlyes.setVisibility(View.GONE);
				no.setTextColor(ContextCompat.getColor(getContext(),R.color.xbsj_main));
				break;
			case 4:
				MarginLayoutParams params7 = (ViewGroup.MarginLayoutParams) mRelativeLayout.getLayoutParams();
				params7.width = x960;
				params7.height = x516;
				messageTv.setMaxLines(2);
				mRlyes.setVisibility(View.GONE);
				no.setTextColor(ContextCompat.getColor(getContext(),R.color.xbsj_main));
				break;
			case 5:
				MarginLayoutParams params8 = (ViewGroup.MarginLayoutParams) mRelativeLayout.getLayoutParams();
				params8.width = x960;
				params8.height = x348;
				mRlyes.setVisibility(View.GONE);
				no.setTextColor(ContextCompat.getColor(getContext(),R.color.xbsj_main));
				// This overrides the visibility that initData chose, which works because setType
				// runs after onCreate.
				titleTv.setVisibility(View.GONE);
				messageTv.setTextColor(ContextCompat.getColor(getContext(),R.color.title_color));
				MarginLayoutParams params10 = (ViewGroup.MarginLayoutParams) messageTv.getLayoutParams();
				params10.topMargin = x60;
				break;

			// Type 6 keeps the yes button and drops the title, moving the message down by x60
			// instead.
			case 6:
				MarginLayoutParams params11 = (ViewGroup.MarginLayoutParams) mRelativeLayout.getLayoutParams();
				params11.width = x960;
				params11.height = x288;
				messageTv.setMaxLines(1);
				titleTv.setVisibility(View.GONE);
				messageTv.setTextColor(ContextCompat.getColor(getContext(),R.color.title_color));
				MarginLayoutParams params12 = (ViewGroup.MarginLayoutParams) messageTv.getLayoutParams();
				params12.topMargin = x60;
				no.setTextColor(ContextCompat.getColor(getContext(),R.color.xbsj_main));
				break;

			case 7:
				MarginLayoutParams params13 = (ViewGroup.MarginLayoutParams) mRelativeLayout.getLayoutParams();
				params13.width = x960;
				params13.height = x516;
				MarginLayoutParams params14 = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
				params14.topMargin = x60;
				MarginLayoutParams params15 = (ViewGroup.MarginLayoutParams) messageTv.getLayoutParams();
				params15.topMargin = x42;
				break;


			// Type 8 is the three-button layout: the hide container and two dividers become
			// visible, and yes and hide get grey text on white.
			case 8:
				MarginLayoutParams params16 = (ViewGroup.MarginLayoutParams) mRelativeLayout.getLayoutParams();
				params16.width = x960;
				params16.height = x516;
				MarginLayoutParams params17 = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
				params17.topMargin = x60;
				MarginLayoutParams params18 = (ViewGroup.MarginLayoutParams) messageTv.getLayoutParams();
				params18.topMargin = x42;
				mRlhide.setVisibility(View.VISIBLE);
				hideline.setVisibility(View.VISIBLE);
				noline.setVisibility(View.VISIBLE);
				no.setTextColor(0xFF55C9C4);
				yes.setBackgroundColor(Color.WHITE);
				yes.setTextColor(0xFF999999);
				no.setBackgroundColor(Color.WHITE);
				hide.setTextColor(0xFF999999);
				break;

			// Type 9 drops the no button and shows the close icon as an x60 square with x12
			// padding and x12 top and right margins.
			case 9:
				MarginLayoutParams params19 = (ViewGroup.MarginLayoutParams) mRelativeLayout.getLayoutParams();
				params19.width = x960;
				params19.height = x456;
				MarginLayoutParams params21 = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
				params21.topMargin = x60;
				MarginLayoutParams params22 = (ViewGroup.MarginLayoutParams) messageTv.getLayoutParams();
				params22.topMargin = x42;
				mRlno.setVisibility(View.GONE);
				yes.setBackgroundResource(R.drawable.my_dialog_button_bg1);
				MarginLayoutParams params23 = (ViewGroup.MarginLayoutParams) mClose.getLayoutParams();
				params23.topMargin = x12;
				params23.rightMargin = x12;
				mClose.setPadding(x12,x12,x12,x12);
				params23.height = x60;
				params23.width = x60;
				mClose.setVisibility(View.VISIBLE);
				break;

			// Types 10 and 11 keep both buttons, show the close icon and give the extra message
			// line a bottom margin. Type 11 also shrinks no to x30 text over at most two lines.
			case 10:
				MarginLayoutParams params24 = (ViewGroup.MarginLayoutParams) mRelativeLayout.getLayoutParams();
				params24.width = x960;
				params24.height = x456;
				MarginLayoutParams params25 = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
				params25.topMargin = x60;
				MarginLayoutParams params26 = (ViewGroup.MarginLayoutParams) messageTv.getLayoutParams();
				params26.topMargin = x42;
				MarginLayoutParams params27 = (ViewGroup.MarginLayoutParams) vipmessageTv.getLayoutParams();
				params27.bottomMargin = x42;
				mRlno.setVisibility(View.VISIBLE);
				yes.setBackgroundResource(R.drawable.my_dialog_button_bg2);
				MarginLayoutParams params28 = (ViewGroup.MarginLayoutParams) mClose.getLayoutParams();
				params28.topMargin = x12;
				params28.rightMargin = x12;
				mClose.setPadding(x12,x12,x12,x12);
				params28.height = x60;
				params28.width = x60;
				mClose.setVisibility(View.VISIBLE);
				no.setTextColor(0xFF55C9C4);
				break;


			case 11:
				MarginLayoutParams params29 = (ViewGroup.MarginLayoutParams) mRelativeLayout.getLayoutParams();
				params29.width = x960;
				params29.height = x456;
				MarginLayoutParams params30 = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
				params30.topMargin = x60;
				MarginLayoutParams params31 = (ViewGroup.MarginLayoutParams) messageTv.getLayoutParams();
				params31.topMargin = x42;
				MarginLayoutParams params32 = (ViewGroup.MarginLayoutParams) vipmessageTv.getLayoutParams();
				params32.bottomMargin = x42;
				mRlno.setVisibility(View.VISIBLE);
				yes.setBackgroundResource(R.drawable.my_dialog_button_bg2);
				MarginLayoutParams params33 = (ViewGroup.MarginLayoutParams) mClose.getLayoutParams();
				params33.topMargin = x12;
				params33.rightMargin = x12;
				mClose.setPadding(x12,x12,x12,x12);
				params33.height = x60;
				params33.width = x60;
				mClose.setVisibility(View.VISIBLE);
				no.setTextColor(0xFF55C9C4);
				no.setTextSize(TypedValue.COMPLEX_UNIT_PX,x30);
				no.setMaxLines(2);
				break;
		}
	}
	
    /**
     * 内部接口，设置取消按钮被点击后，向外界提供监听
     *
     */
	public interface NoOnclickListener{
		/**
		 * Called from the no button's click handler on the UI thread.
		 */
		public void onNoClick();
	}
	
	/**
	 * 内部接口，设置确定按钮被点击后，向外界提供监听
	 *
	 */
	public interface YesOnclickListener{
		public void onYesClick();
	}

	/**
	 * Fired by the hide button, which setType makes visible only in layout 8.
	 */
	public interface HideOnclickListener{
		public void onHideClick();
	}
}
