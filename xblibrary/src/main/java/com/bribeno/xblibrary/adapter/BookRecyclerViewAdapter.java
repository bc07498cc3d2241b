/*
 * A RecyclerView adapter shows books as focusable pages on a TV grid. It keeps its own copy of the
 * list. Focus zooms a cell and draws a coloured stroke, using the configured focus colour or a
 * default. A click turns the cell's tagged position into a list index and hands the book and a
 * route string to XBookManager.excute. Appended batches smaller than 48 turn off canLoadmore,
 * which callers read through getCanLoadmore.
 */
package com.bribeno.xblibrary.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.XBookManager;
import com.bribeno.xblibrary.activity.FullscreenBaseActivity;
import com.bribeno.xblibrary.activity.HomeActivity;
import com.bribeno.xblibrary.common.AnimaFactory;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.view.XBPageView;

import java.util.LinkedList;
import java.util.List;

public class BookRecyclerViewAdapter extends RecyclerView.Adapter<BookRecyclerViewAdapter.ViewHolder> implements View.OnFocusChangeListener, View.OnClickListener {
    private List<XBook> books;
    private Activity activity;
    /**
     * The cell at this adapter position hides its page view; -1 matches no position, so every page
     * shows.
     */
    private int firstVisiblePostion = -1;
    /**
     * Stays true until a batch of fewer than 48 books is added; nothing shown sets it back to
     * true.
     */
    private boolean canLoadmore = true;

    public BookRecyclerViewAdapter(Activity activity, List<XBook> books) {
        // The adapter's own copy, so later changes to the caller's list do not reach it.
        this.books = new LinkedList<XBook>();
        this.books.addAll(books);
        this.activity = activity;
        // Stable ids are the positions themselves (see getItemId).
        this.setHasStableIds(true);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // A focused cell grows by 1.15 and gets the shape background with a tinted stroke;
            // losing focus shrinks it back and clears the background.
            AnimaFactory.zoomInView(v, 1.15f);
            v.setBackgroundResource(R.drawable.tv_page_shape);
            if (HomeActivity.config != null && HomeActivity.config.fouceColor != null) {
                setSelectColor(HomeActivity.config.fouceColor, v);
            } else {
                setSelectColor(null, v);
            }
        } else {
            AnimaFactory.zoomOutView(v, 1.15f);
            v.setBackgroundColor(0);
        }
    }

    private void setSelectColor(String color, View view) {
        // A colour of two characters or fewer falls back to the default; Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if (color != null && color.length() > 2) {
            // The cast holds only while the tv_page_shape background set in onFocusChange inflates
            // to a GradientDrawable.
            GradientDrawable gd = (GradientDrawable) view.getBackground();
            gd.setStroke(activity.getResources().getDimensionPixelSize(R.dimen.w_4), Color.parseColor(color));
            view.setBackground(gd);
        } else {
            GradientDrawable gd = (GradientDrawable) view.getBackground();
            gd.setStroke(activity.getResources().getDimensionPixelSize(R.dimen.w_4), Color.parseColor("#55c9c4"));
            view.setBackground(gd);
        }
    }


    @Override
    public void onClick(View v) {
        int position = Integer.parseInt(String.valueOf(v.getTag()));
        int index = position % getRealCount();
        XBook book = books.get(index);
        // The adapter's activity must be a FullscreenBaseActivity, or this cast throws.
        XBookManager.excute(book,(FullscreenBaseActivity) activity,"OTT://AlbumSingleActivity/" + (index) + "/" + 0);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_adapter_book, null);
        ViewHolder holder = new ViewHolder(view);
        // The focus listener is set once per holder; the click listener and tag are set again on
        // every bind.
        holder.bookLinearLayout.setOnFocusChangeListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount equals the list size, so the modulo leaves the position unchanged; with an
        // empty list no bind happens.
        int index = position % books.size();
        XBook book = books.get(index);
        holder.pageView.updateBook(book);
        holder.pageView.setIsBuy(book.buy);
        holder.bookLinearLayout.setTag(position + "");
        holder.bookLinearLayout.setOnClickListener(this);
        if (firstVisiblePostion == position) {
            holder.pageView.setVisibility(View.INVISIBLE);
        } else {
            holder.pageView.setVisibility(View.VISIBLE);
        }

    }

    public int getRealCount() {
        return books.size();
    }

    private void setCanLoadmore(boolean canLoadmore) {
        this.canLoadmore = canLoadmore;
    }

    public boolean getCanLoadmore() {
        return this.canLoadmore;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    public void addItems(List<XBook> books) {
        this.books.addAll(books);
        notifyDataSetChanged();
        // The size checked is the new batch, not the whole list. Example: a batch of 48 keeps
        // loading on, a batch of 30 turns it off. Because reload also passes through here, a short
        // reload turns it off as well.
        if (books.size() < 48) {
            setCanLoadmore(false);
        }
    }

    public void reload(List<XBook> books) {
        this.books.clear();
        addItems(books);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        XBPageView pageView;
        LinearLayout bookLinearLayout;

        ViewHolder(View itemView) {
            super(itemView);
            pageView = (XBPageView) itemView.findViewById(R.id.tv_page);
            bookLinearLayout = (LinearLayout) itemView.findViewById(R.id.book);
        }
    }

}
