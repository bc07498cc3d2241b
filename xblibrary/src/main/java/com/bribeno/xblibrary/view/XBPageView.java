/*
 * Shows one book as a cover image with a title, set up from XML attributes, and reports focus and
 * clicks to an XBViewInterface. The constructor inflates the layout and wires focus, click and
 * touch listeners on the inner frame. It then reads the attributes so setDefalutImage can pick the
 * placeholder images and the focus zoom scale. A setPageView or setPostion call supplies the book,
 * position and callback. Focus then zooms the view, draws a coloured stroke and reports the
 * position, while a click reports the book and item id.
 */
package com.bribeno.xblibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.activity.HomeActivity;
import com.bribeno.xblibrary.common.AnimaFactory;
import com.bribeno.xblibrary.model.XBook;

/**
 * 书籍浏览控件，获取到选择之前首页和分类展示书籍的。
 *
 */

public class XBPageView extends LinearLayout implements View.OnFocusChangeListener,
    View.OnClickListener {
  private RoundAngleImageView pageImageView;
  private TextView titleTextView;
  private Context mContext;
  private DisplayImageOptions options;
  private XBViewInterface xbViewInterface;
  private XBook book;
  /**
   * Reported to changeFocusIndex; stays -1 until setPostion or a three- or four-argument
   * setPageView sets it.
   */
  private int position = -1;
  /**
   * Passed as the bookId of pageViewClick; only the four-argument setPageView sets it, otherwise
   * it stays 0.
   */
  private int itemid;
  /**
   * Zoom factor for focus changes; setDefalutImage replaces it with 1.15 for size type 0 or 1.1
   * for type 1, while other types keep 1.05.
   */
  private float scale = 1.05f;
  private RelativeLayout tvPageView;
  /**
   * Only when true may a configured focus colour replace the default stroke colour in
   * setSelectColor.
   */
  private boolean isHome = false;
  private LinearLayout nameLayout;
  private ImageView buyImage;

  public XBPageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    View mainView = View.inflate(context, R.layout.tv_page, null);
    pageImageView = (RoundAngleImageView) mainView.findViewById(R.id.tv_page_img);
    titleTextView = (TextView) mainView.findViewById(R.id.tv_page_name);
    tvPageView = (RelativeLayout) mainView.findViewById(R.id.tv_page_view);
    nameLayout = (LinearLayout) mainView.findViewById(R.id.tv_title);
    buyImage = (ImageView) mainView.findViewById(R.id.tv_is_buy);
    addView(mainView);
    tvPageView.setFocusableInTouchMode(true);
    tvPageView.setFocusable(true);
    tvPageView.setOnFocusChangeListener(this);
    tvPageView.setOnClickListener(new DelayOnClickListener(this));
    // Touch release gives the frame focus, so the zoom and stroke appear, then fires its click;
    // returning false lets the view's own touch handling run as well.
    tvPageView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          v.requestFocus();
          v.performClick();
        }
        return false;
      }
    });
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XBPageView);
    int src = typedArray.getResourceId(R.styleable.XBPageView_src, 0);
    int p_type = typedArray.getInteger(R.styleable.XBPageView_xpage_type, 0);
    int sizetype = typedArray.getInteger(R.styleable.XBPageView_sizetype, 0);
    // Builds the image options before any setPageView call uses them; a src attribute, if present,
    // is shown at once as the initial image.
    setDefalutImage(sizetype, src);
    // Type 1 hides the title bar, leaving only the cover.
    if (p_type == 1) {
      nameLayout.setVisibility(View.GONE);
    }
    typedArray.recycle();
  }

  /**
   * Gives a view whose book is set elsewhere the callback and the index that onFocusChange
   * reports.
   */
  public void setPostion(XBViewInterface xbViewInterface, int pos) {
    this.xbViewInterface = xbViewInterface;
    this.position = pos;
  }


  /**
   * 设置XBForePage中当前选中的三个展示页对应的控件边框和标题内容是否显示
   *
   * @param isShow
   */

  public void setShowDesc(boolean isShow) {
    // Uses a fixed 1.09 zoom rather than the size-dependent scale; the shape background must be
    // set before setSelectColor, which casts the background to GradientDrawable.
    if (isShow) {
      AnimaFactory.zoomInView(this, 1.09f);
      tvPageView.setBackgroundResource(R.drawable.tv_page_shape);
      if (HomeActivity.config != null && HomeActivity.config.fouceColor != null) {
        setSelectColor(HomeActivity.config.fouceColor);
      } else {
        setSelectColor(null);
      }
    } else {
      AnimaFactory.zoomOutView(this, 1.09f);
      // Colour 0 is transparent and replaces the stroke shape; the next show or focus sets the
      // shape again.
      tvPageView.setBackgroundColor(0);
    }


  }

  /**
   * 设置XBookPageView是否可见和可获取焦点等属性
   *
   * @param isFocus
   */

  public void setCanFocus(Boolean isFocus) {
    tvPageView.setFocusable(isFocus);
    tvPageView.setFocusableInTouchMode(isFocus);
    // Turning focus off also hides the title, and turning it back on does not show the title
    // again.
    if (!isFocus) {
      nameLayout.setVisibility(View.GONE);
    }
  }

  /**
   * 设置XBookPageView要显示的图书的基本数据
   *
   * @param book
   */
  public void setPageView(XBook book) {
    this.book = book;
    // Display-only use: the frame loses focusability and clickability, and this variant sets no
    // callback or position.
    tvPageView.setFocusable(false);
    tvPageView.setFocusableInTouchMode(false);
    ImageLoader.getInstance().displayImage(book.pic, pageImageView, options); // 设置图片
    titleTextView.setText(book.title);
    tvPageView.setClickable(false);
  }

  /**
   * Same display as setPageView(XBook) but leaves the stored book unchanged, so onClick reports
   * the book from the earlier setPageView call.
   */
  public void updateBook(XBook book) {
    tvPageView.setFocusable(false);
    tvPageView.setFocusableInTouchMode(false);
    ImageLoader.getInstance().displayImage(book.pic, pageImageView, options);
    titleTextView.setText(book.title);
    tvPageView.setClickable(false);
  }

  public void setDefalutImage(int type, int src) {
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    // Every size type caches in memory and on disk and decodes to ARGB_4444, two bytes per pixel
    // instead of four.
    builder.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_4444);
    if (type == 0) {
      builder.showImageForEmptyUri(R.drawable.tv_page_default_2);
      builder.showImageOnLoading(R.drawable.tv_page_default_2);
      builder.showImageOnFail(R.drawable.tv_page_default_2);
      scale = 1.15f;
    } else if (type == 1) {
      scale = 1.1f;
      builder.showImageForEmptyUri(R.drawable.tv_page_default_3);
      builder.showImageOnLoading(R.drawable.tv_page_default_3);
      builder.showImageOnFail(R.drawable.tv_page_default_3);
    } else {
      builder.showImageForEmptyUri(R.drawable.tv_page_default_1);
      builder.showImageOnLoading(R.drawable.tv_page_default_1);
      builder.showImageOnFail(R.drawable.tv_page_default_1);
    }
    options = builder.build();
    // 0 means the attribute was absent, so the layout's own image stays.
    if (src != 0) {
      pageImageView.setImageResource(src);
    }
  }

  public void setPageView(XBook book, XBViewInterface xbViewInterface, int pos) {
    this.book = book;
    ImageLoader.getInstance().displayImage(book.pic, pageImageView, options);
    this.position = pos;
    titleTextView.setText(book.title);
    this.xbViewInterface = xbViewInterface;
  }

  public void setPageView(XBook book, XBViewInterface xbViewInterface, int pos, int id) {
    this.book = book;
    ImageLoader.getInstance().displayImage(book.pic, pageImageView, options);
    this.itemid = id;
    this.position = pos;
    titleTextView.setText(book.title);
    this.xbViewInterface = xbViewInterface;
  }

  public void setSelectColor(String color) {
    // Example: config colour "#ff0000" on a home view gives a red stroke; on a non-home view, or
    // with null or a string of two characters or fewer, the fixed default colour is used.
    // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
    if (isHome && color != null && color.length() > 2) {
      GradientDrawable gd = (GradientDrawable) tvPageView.getBackground();
      gd.setStroke(mContext.getResources().getDimensionPixelSize(R.dimen.w_4),
          Color.parseColor(color));
      tvPageView.setBackground(gd);
    } else {
      GradientDrawable gd = (GradientDrawable) tvPageView.getBackground();
      gd.setStroke(mContext.getResources().getDimensionPixelSize(R.dimen.w_4),
          Color.parseColor("#55c9c4"));
      tvPageView.setBackground(gd);
    }
  }

  public void setHome(boolean isHome) {
    this.isHome = isHome;
  }

  public void setIsBuy(boolean isBuy) {
    if (isBuy) {
      buyImage.setVisibility(View.VISIBLE);
    } else {
      buyImage.setVisibility(View.GONE);
    }
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      // On gaining focus: zoom by scale, restore the shape background and colour its stroke, then
      // tell the callback which index now has focus.
      AnimaFactory.zoomInView(this, scale);
      tvPageView.setBackgroundResource(R.drawable.tv_page_shape);
      if (HomeActivity.config != null && HomeActivity.config.fouceColor != null) {
        setSelectColor(HomeActivity.config.fouceColor);
      } else {
        setSelectColor(null);
      }
      if (xbViewInterface != null) {
        xbViewInterface.changeFocusIndex(position, this);
      }
    } else {
      AnimaFactory.zoomOutView(this, scale);
      tvPageView.setBackgroundColor(0);
    }
  }

  @Override
  public void onClick(View v) {
    if (xbViewInterface != null) {
      // The index is always -1 here; book and itemid come from the last setPageView call, so they
      // are null and 0 if none ran.
      xbViewInterface.pageViewClick(-1, book, itemid, v);
    }
  }
}
