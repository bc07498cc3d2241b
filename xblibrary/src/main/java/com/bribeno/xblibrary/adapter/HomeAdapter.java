/*
 * Binds a RecyclerView in which every row inflates tv_book_view and wraps its XBPageView in a
 * BookViewHolder. getItemCount fixes the list at eight rows, and binding leaves the inflated views
 * as they are, so neither typeModels nor count affects what is shown.
 */
package com.bribeno.xblibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.model.XTypeModel;
import com.bribeno.xblibrary.view.XBPageView;
import com.bribeno.xblibrary.view.XBViewInterface;

import java.util.LinkedList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {
    private List<XTypeModel> typeModels = new LinkedList<XTypeModel>();
    LayoutInflater mLayoutInflater;
    private Context mContext;
    private XBViewInterface xbViewInterface;

    public HomeAdapter(Context context, XBViewInterface xbViewInterface) {
        mContext = context;
        this.xbViewInterface = xbViewInterface;
        mLayoutInflater = LayoutInflater.from(context);
    }



    private void init() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new BookViewHolder(mLayoutInflater.inflate(R.layout.tv_book_view, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 8;
    }

    /**
     * Adds up the contents of every group, then adds one slot for each boundary between
     * neighbouring groups; for two groups holding 3 and 4 items it returns 3 + 4 + 1 = 8.
     */
    private int count() {
        int count = 0;
        for (XTypeModel xTypeModel : typeModels) {
            count += xTypeModel.contents.size();
        }
        return count + (typeModels.size() - 1);
    }


    private class BookViewHolder extends RecyclerView.ViewHolder {
        XBPageView xbPageView;

        public BookViewHolder(View itemView) {
            super(itemView);
            xbPageView = (XBPageView) itemView.findViewById(R.id.tv_xbpage_view);
        }

        /**
         * Hands the page view the book, the adapter's shared view interface and the position; in
         * this code it is the only route by which a holder receives data.
         */
        public void setXbPageViewDate(XBook xBook, int postion) {
            xbPageView.setPageView(xBook, xbViewInterface,postion);
        }
    }

}
