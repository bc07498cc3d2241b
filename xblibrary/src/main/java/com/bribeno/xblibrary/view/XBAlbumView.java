/*
 * Focusable album tile that loads a cover image and forwards focus and clicks to an
 * XBViewInterface. The constructor inflates tv_album and wires its inner tv_page_view for focus,
 * click and touch. On focus the whole tile zooms to 1.1, the inner view gets the tv_page_shape
 * background and the listener is told the tile's position; losing focus reverses the zoom and
 * background. A click reports type, book, itemid and the clicked view, using whichever of them the
 * chosen setData overload has set.
 */
package com.bribeno.xblibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.common.AnimaFactory;
import com.bribeno.xblibrary.model.XBook;

public class XBAlbumView extends RelativeLayout implements View.OnFocusChangeListener, View.OnClickListener {

    public static final int ALBUM_TYPE_HISTORY = 1;//历史节目
    public static final int ALBUM_MY_ORDER = 2;//订阅
    public static final int ALBUM_TYPE_KEXUE = 3;//科学节目
    public static final int ALBUM_TYPE_ROUQIU = 4;//肉球列表
    public static final int ALBUM_TYPE_OTHER = 5;//其他
    private RelativeLayout tvPageView;
    private XBook book;
    private XBViewInterface xbViewInterface;
    /**
     * position stays -1 until a setData overload sets it, and that value is what changeFocusIndex
     * receives.
     */
    private int position = -1;
    private DisplayImageOptions options;
    /**
     * type is stored as given and passed back unchanged in pageViewClick. It stays -1 unless
     * setData(int, XBViewInterface, int) sets it.
     */
    private int type = -1;
    private int itemid;

    public XBAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View pageView = View.inflate(context, R.layout.tv_album, null);
        tvPageView = (RelativeLayout) pageView.findViewById(R.id.tv_page_view);
        tvPageView.setFocusableInTouchMode(true);
        tvPageView.setFocusable(true);
        tvPageView.setOnFocusChangeListener(this);
        tvPageView.setOnClickListener(this);
        // On release the view takes focus and then clicks. The release is then passed on as a cancel,
        // so the view's normal handling clears its pressed state without clicking again.
        tvPageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        v.requestFocus();
                        v.performClick();
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Images are cached on disk but not in memory and decoded as ARGB_4444. The same default
        // drawable shows while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .showImageForEmptyUri(R.drawable.tv_page_default_3)
                .showImageOnLoading(R.drawable.tv_page_default_3)
                .showImageOnFail(R.drawable.tv_page_default_3)
                .build();
        addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The zoom applies to the whole tile, although focus is tracked on the inner view.
            AnimaFactory.zoomInView(this, 1.1f);
            tvPageView.setBackgroundResource(R.drawable.tv_page_shape);
            if (xbViewInterface != null)
                xbViewInterface.changeFocusIndex(position, this);
        } else {
            AnimaFactory.zoomOutView(this, 1.1f);
            tvPageView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setData(int type, XBViewInterface xbViewInterface, int position) {
        this.type = type;
        this.xbViewInterface = xbViewInterface;
        this.position = position;
    }


    public void setData(XBViewInterface xbViewInterface, XBook book, int position, int itemid) {
        this.book = book;
        this.xbViewInterface = xbViewInterface;
        this.position = position;
        this.itemid = itemid;
        // Finds the cover ImageView by its string tag "101" anywhere under this tile. book must
        // not be null here, because book.pic is read directly.
        ImageView pageImageView = (ImageView) findViewWithTag("101");
        ImageLoader.getInstance().displayImage(book.pic, pageImageView, options);
    }

    public void setData(XBViewInterface xbViewInterface, int position) {
        this.xbViewInterface = xbViewInterface;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // book is null and itemid 0 unless setData(XBViewInterface, XBook, int, int) was called.
        if (xbViewInterface != null)
            xbViewInterface.pageViewClick(type, book, itemid, v);
    }
}
