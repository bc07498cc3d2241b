/*
 * A ListView adapter shows reading-history books, each with its cover page view and the time it
 * was read. The list starts empty and is filled only by refresh, which replaces it with the
 * history books from the database helper and notifies the view. getView reuses row views through a
 * holder kept in the view's tag.
 */
package com.bribeno.xblibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.view.XBPageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private List<XBook> xBooks;
    private Context context;

    public HistoryAdapter(Context context) {
        // Empty until refresh is called, so the list shows no rows before then.
        this.xBooks = new LinkedList<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return xBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return xBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; its child views are kept in
        // the tag holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.tv_adapter_history, null);
            ViewHodler viewHodler = new ViewHodler();
            viewHodler.timeTextView = (TextView) convertView.findViewById(R.id.tv_text_time);
            viewHodler.xbPageView = (XBPageView) convertView.findViewById(R.id.tv_page);
            convertView.setTag(viewHodler);
        }
        ViewHodler viewHodler = (ViewHodler) convertView.getTag();
        XBook book = xBooks.get(position);
        // Formats month, day and hour:minute in the device's default time zone; a new formatter is
        // made for each row.
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日(HH:mm)");
        // book.time must hold epoch milliseconds as a decimal string; anything else makes
        // Long.valueOf throw NumberFormatException.
        long time = Long.valueOf(book.time);
        String times = df.format(new Date(time));
        viewHodler.timeTextView.setText(times);
        viewHodler.xbPageView.setPageView(book);
        viewHodler.xbPageView.setIsBuy(book.buy);
        return convertView;
    }

    public void refresh() {
        xBooks.clear();
        // The database query runs on the calling thread, before the list is redrawn.
        xBooks.addAll(Manager.getInstance(context).getDatabaseHelper().getHistoryBooks());
        notifyDataSetChanged();
    }

    class ViewHodler {
        TextView timeTextView;
        XBPageView xbPageView;
    }


}
