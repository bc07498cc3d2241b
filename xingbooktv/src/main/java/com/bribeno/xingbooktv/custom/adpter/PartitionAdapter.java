/*
 * Binds up to four category tiles inside one recycler item of a vlayout DelegateAdapter. The
 * caller supplies the SingleLayoutHelper, and getItemCount reports one item. onBindViewHolder
 * fills the ViewHolder's four XImageButtonView tiles from the first entries of the data list. A
 * click on a tile sends its matching data entry to the shared OnFlexibleItemClickListener.
 */
package com.bribeno.xingbooktv.custom.adpter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.bean.Flexible;
import com.bribeno.xingbooktv.custom.inter.OnFlexibleItemClickListener;
import com.bribeno.xingbooktv.custom.select.XImageButtonView;

import java.util.LinkedList;
import java.util.List;

/**
 * 分类列表
 *
 */
public class PartitionAdapter<T extends Flexible> extends DelegateAdapter.Adapter<PartitionAdapter<T>.ViewHolder> {
    /**
     * Read by index, and only indices 0 to 3 are ever shown or clicked.
     */
    private List<T> datas;
    private SingleLayoutHelper singleLayoutHelper;
    /**
     * May be null, and clicks are then ignored.
     */
    private OnFlexibleItemClickListener flexibleItemClickListener;

    public PartitionAdapter(List<T> data, SingleLayoutHelper layoutHelper, OnFlexibleItemClickListener flexibleItemClickListener) {
        this.datas = data;
        this.singleLayoutHelper = layoutHelper;
        this.flexibleItemClickListener = flexibleItemClickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The caller builds this helper, so the caller decides the placement and spacing of the
        // single item.
        return singleLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_partition, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Image options are rebuilt on every bind. They turn on memory and disk caching and use
        // RGB_565 bitmaps, two bytes per pixel with no alpha. The same background shape is shown
        // while loading, for an empty URL and on failure.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
        // With false, the tile keeps its previous image visible until the new one arrives, instead
        // of being cleared first.
        builder.resetViewBeforeLoading(false);
        builder.showImageForEmptyUri(R.drawable.shape_item_background);
        builder.showImageOnLoading(R.drawable.shape_item_background);
        builder.showImageOnFail(R.drawable.shape_item_background);
        DisplayImageOptions options = builder.build();
        // The loop is bounded by both sizes. With 6 entries only the 4 tiles are filled; with 2
        // entries, tiles 3 and 4 keep whatever they showed before.
        for (int i = 0; i < datas.size() && i < holder.qmuiAlphaImageButtons.size(); ++i) {
            T t = datas.get(i);

            XImageButtonView qmuiAlphaImageButton = holder.qmuiAlphaImageButtons.get(i);
            // The loop counter changes on each pass, so the anonymous listener cannot capture it.
            // The index is stored in the view tag as a string and parsed back on click.
            qmuiAlphaImageButton.setTag(String.valueOf(i));
            qmuiAlphaImageButton.setImageUrl(t.getPicture(), options);
            qmuiAlphaImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flexibleItemClickListener != null) {
                        // The item is looked up at click time, so this reads whatever the list
                        // holds at that index when the tile is clicked.
                        T t = datas.get(Integer.parseInt((String) v.getTag()));
                        flexibleItemClickListener.OnFlexibleItemClick(t);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The whole grid is one adapter item; the tiles are not separate positions.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        List<XImageButtonView> qmuiAlphaImageButtons = new LinkedList<>();

        /**
         * The order of these ids fixes which data index each tile shows: home_class_1 shows index
         * 0, through home_class_4, which shows index 3.
         */
        ViewHolder(View itemView) {
            super(itemView);
            qmuiAlphaImageButtons.clear();
            qmuiAlphaImageButtons.add((XImageButtonView) itemView.findViewById(R.id.home_class_1));
            qmuiAlphaImageButtons.add((XImageButtonView) itemView.findViewById(R.id.home_class_2));
            qmuiAlphaImageButtons.add((XImageButtonView) itemView.findViewById(R.id.home_class_3));
            qmuiAlphaImageButtons.add((XImageButtonView) itemView.findViewById(R.id.home_class_4));
        }
    }
}
