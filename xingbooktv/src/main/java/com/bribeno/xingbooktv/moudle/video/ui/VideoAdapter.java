/*
 * Binds a list of ResourceDetailBean items to cover tiles and tracks which one is current by its
 * position. currentIndex is the shared state. convert shows the playing overlay on the row whose
 * item equals the current item. setCurrentIndex and getNext move the index and redraw rows, and
 * moveToPosition scrolls back to the current row. The SelectableView of the last bound current row
 * is kept so focus can be restored to it after a delay.
 */
package com.bribeno.xingbooktv.moudle.video.ui;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.select.SelectableView;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<ResourceDetailBean,VideoAdapter.ViewHolder> {


    /**
     * Position of the current item in the adapter data. It starts at the first row, and
     * getCurrentItem treats a negative value as no selection.
     */
    private int currentIndex = 0;
    /**
     * Cover view of the most recently bound current row. convert replaces it each time that row is
     * rebound, because recycled holders change which view shows it.
     */
    private SelectableView selectableView;

    public VideoAdapter(@Nullable List<ResourceDetailBean> data) {

        super(R.layout.adapter_video, data);
    }

    @Override
    protected void convert(ViewHolder helper, ResourceDetailBean item) {
        // Matches by equals, not by position, so any row whose item equals the current one gets
        // the overlay.
        if (item.equals(getCurrentItem())){
            helper.playingGroup.setVisibility(View.VISIBLE);
            if (selectableView == null){
                selectableView = helper.selectableView;
                // Only the first capture requests focus, 500 ms later, which gives the list time
                // to lay out. Later rebinds just swap the reference.
                selectableView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectableView.requestFocus();
                    }
                },500);

            }else {
                selectableView = helper.selectableView;
            }
        }else {
            helper.playingGroup.setVisibility(View.GONE);
        }

        helper.selectableView.setImageUrl(item.getCover());
        helper.selectableView.setIsVip(item.isPayVip());
        helper.nameTextView.setText(item.getTitle());
        helper.addOnClickListener(R.id.item_book);
    }

    public void setCurrentIndex(int index,RecyclerView rv){
        // Redraws the old row first so its overlay is hidden. With a null rv, only that old row is
        // redrawn and the new one waits for its next bind.
        notifyItemChanged(currentIndex);
        currentIndex = index;
        if (rv!=null){
            rv.scrollToPosition(index);
            rv.getLayoutManager().scrollToPosition(index);
            notifyItemChanged(index);
        }


    }

    public void moveToPosition(RecyclerView rv){
        if (rv != null){
            rv.scrollToPosition(currentIndex);
            rv.getLayoutManager().scrollToPosition(currentIndex);
        }

        if (selectableView != null){
            selectableView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectableView.requestFocus();
                }
            },100L);

        }

    }

    public ResourceDetailBean getNext(RecyclerView recyclerView) {
        // Advances and wraps to the start. With 5 rows, index 4 becomes 5, which is not below 5,
        // so it resets to 0.
        currentIndex += 1;
        if (currentIndex >= getItemCount()){
            currentIndex = 0;
        }

        if (recyclerView != null){
            recyclerView.scrollToPosition(currentIndex);
            recyclerView.getLayoutManager().scrollToPosition(currentIndex);
            // Redraws every row so the overlay moves from the old position to the new one.
            notifyDataSetChanged();
        }
        return getItem(currentIndex);
    }

    public ResourceDetailBean getCurrentItem(){
        if (currentIndex < 0)return null;
        return getItem(currentIndex);
    }




    class ViewHolder extends BaseViewHolder {
        SelectableView selectableView;
        RelativeLayout playingGroup;
        TextView nameTextView;

        public ViewHolder(View view) {
            super(view);
            selectableView = (SelectableView) view.findViewById(R.id.item_book);
            playingGroup =  view.findViewById(R.id.rl_playing);
            nameTextView = view.findViewById(R.id.tv_name);
        }
    }

}
