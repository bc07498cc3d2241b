/*
 * Shows grouped search results as rows of card views inside a FluidLayout, one row per
 * SearchGroupBean. Each group's type decides which cards are built and in what order: narrow book
 * cards for 1.3-weight items and wider album cards for 2-weight items. intView then fills the
 * cards from the group's resources in list order. A click on a card passes its resource to the
 * ResourceItemClick given to the constructor.
 */
package com.bribeno.xingbooktv.moudle.search.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvetra.rxhttp.database.table.Resource;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.FluidLayout;
import com.bribeno.xingbooktv.custom.inter.ResourceItemClick;
import com.bribeno.xingbooktv.custom.select.SelectableView;
import com.bribeno.xingbooktv.custom.select.XAlumbView;
import com.bribeno.xingbooktv.custom.select.XBookView;
import com.bribeno.xingbooktv.moudle.search.bean.SearchGroupBean;

import java.util.LinkedList;
import java.util.List;

/**
 * Description: 搜索适配器
 */

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    /**
     * 视频视频
     */
    public final static int SEARCH_TYPE_SS = 0;
    /**
     * 视频书籍
     */
    public final static int SEARCH_TYPE_SB = 1;
    /**
     * 书籍视频
     */
    public final static int SEARCH_TYPE_BS = 2;
    /**
     * 书籍书籍书籍
     */
    public final static int SEARCH_TYPE_BBB = 3;
    /**
     * 数据源
     */
    private List<SearchGroupBean> resources;
    /**
     * Used for dimension lookups and to construct card views; inflating the row layout uses the
     * parent's context instead.
     */
    private Context context;
    /**
     * 推荐信息
     */
    private boolean isRecomend = false;

    /**
     * 资源的点击事件
     */
    private ResourceItemClick resourceItemClick;

    public SearchAdapter(Context context, List<SearchGroupBean> lists, boolean isRecomend, ResourceItemClick resourceItemClick) {
        this.resources = lists;
        this.context = context;
        this.isRecomend = isRecomend;
        this.resourceItemClick = resourceItemClick;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the group's layout type, so RecyclerView pools holders per layout,
        // although binding rebuilds the cards anyway.
        return resources.get(position).getType();
    }

    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // viewType is not used here: the row starts empty and gets its cards at bind time.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search, null));
    }

    @Override
    public void onBindViewHolder(SearchAdapter.ViewHolder holder, int position) {
        SearchGroupBean searchGroupBean = resources.get(position);
        // Both branches rebuild the cards; the check only skips clearing a row that is already
        // empty. Rebuilding on every bind keeps the number and order of cards equal to the current
        // group's type.
        if (holder.fluidLayout.getChildCount() != 0) {
            holder.fluidLayout.removeAllViews();
            creatView(holder.fluidLayout, searchGroupBean.getType());
        } else {
            creatView(holder.fluidLayout, searchGroupBean.getType());
        }

        intView(holder.fluidLayout, searchGroupBean);
    }

    /**
     * 创建控件
     *
     * @param type 搜索类型
     */
    private void creatView(FluidLayout fluidLayout, int type) {

        fluidLayout.setClipChildren(false);//禁止父控件剪切子控件
        fluidLayout.setClipToPadding(false);//禁止剪切padding的值

        // An unknown type adds no cards, so intView then binds nothing and the row stays empty.
        switch (type) {
            case SEARCH_TYPE_SS://视频视频
                fluidLayout.addView(getAlumbView());
                fluidLayout.addView(getAlumbView());
                break;

            case SEARCH_TYPE_SB://视频音频
                fluidLayout.addView(getAlumbView());
                fluidLayout.addView(getBookView());

                break;

            case SEARCH_TYPE_BS://音频视频
                fluidLayout.addView(getBookView());
                fluidLayout.addView(getAlumbView());
                break;

            case SEARCH_TYPE_BBB://音频音频音频
                fluidLayout.addView(getBookView());
                fluidLayout.addView(getBookView());
                fluidLayout.addView(getBookView());
                break;

            default:
                break;
        }

    }

    /**
     * 给FluidLayout设置数据
     *
     * @param fluidLayout      控件
     * @param searchGroupBean  数据
     */
    private void intView(FluidLayout fluidLayout, SearchGroupBean searchGroupBean) {
        // Cards are matched to resources by index, and surplus cards are hidden with GONE. For
        // example, a BS group holding one book item gets a visible book card and a hidden album
        // card.
        for (int i = 0; i < fluidLayout.getChildCount(); i++) {
            SelectableView selectableView = (SelectableView) fluidLayout.getChildAt(i);

            if (i >= searchGroupBean.getData().size()) {
                selectableView.setVisibility(View.GONE);
            } else {
                selectableView.setVisibility(View.VISIBLE);

                Resource resource = searchGroupBean.getData().get(i);
                selectableView.setImageUrl(resource.getPicture());
                selectableView.setIsVip(resource.isPayVip());
                selectableView.setName(resource.getTitle());
                // The listener reads the resource back from the tag instead of capturing it, so it
                // reports the resource bound to this card most recently.
                selectableView.setTag(resource);
                selectableView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Resource resource = (Resource) v.getTag();

                        if(resourceItemClick != null){
                            resourceItemClick.OnResourceClick(resource);
                        }

                    }
                });
            }

        }
    }

    /**
     * 获取一个音频
     *
     * @return 音频的界面
     */
    private View getBookView() {
        // Builds a fixed-size narrow card, x230 wide by x270 high, with x1 margins and x17 padding
        // on every side.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.x17);
        int px6 = context.getResources().getDimensionPixelOffset(R.dimen.x6);

        int px32 = context.getResources().getDimensionPixelOffset(R.dimen.x32);//竖
        int px1 = context.getResources().getDimensionPixelOffset(R.dimen.x1);//竖
        // The image side is derived from the card width, x230.
        int px230 = context.getResources().getDimensionPixelOffset(R.dimen.x230);

        int widthBook = context.getResources().getDimensionPixelOffset(R.dimen.x230);//竖
        int heightBook = context.getResources().getDimensionPixelOffset(R.dimen.x270);//横

        XBookView xBookView = new XBookView(context);

        FluidLayout.LayoutParams layoutParams = new FluidLayout.LayoutParams(widthBook, heightBook);
        layoutParams.setMargins(px1, px1, px1, px1);
        layoutParams.bottomMargin = px1;
        layoutParams.rightMargin = px1;
        layoutParams.topMargin = px1;
        layoutParams.leftMargin = px1;

        xBookView.setLayoutParams(layoutParams);

        xBookView.setPadding(padding, padding, padding, padding);

        // The square image side is x230 − 2·x17 − 2·x6, so the image plus its x6 margins exactly
        // fill the padded card width.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(px230 - padding * 2 - px6 * 2, px230 - padding * 2 - px6 * 2);
        imageLayoutParams.setMargins(px6, px6, px6, px6);
        imageLayoutParams.bottomMargin = px6;
        imageLayoutParams.rightMargin = px6;
        imageLayoutParams.topMargin = px6;
        imageLayoutParams.leftMargin = px6;

        xBookView.setRoundAngleImageViewParam(imageLayoutParams);

        RelativeLayout.LayoutParams vipParam = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.x43), context.getResources().getDimensionPixelOffset(R.dimen.x25));//竖
        // The x43 by x25 VIP badge sits x6 from the top and two-thirds of x32 from the left;
        // integer division truncates that offset, so an x32 of 50 px gives 33.
        vipParam.setMargins(px32 * 2 / 3, px6, 0, 0);
        vipParam.leftMargin = px32 * 2 / 3;
        vipParam.topMargin = px6;

        xBookView.setVipImageViewParam(vipParam);

        // getDimension keeps the fractional pixel size, unlike the offsets above, which are
        // truncated to whole pixels.
        xBookView.setNameTextViewSize(context.getResources().getDimension(R.dimen.x18));

        // Clipping is turned off on the card as it is on the row, so the card's children can draw
        // past its padding and bounds.
        xBookView.setClipToPadding(false);
        xBookView.setClipChildren(false);

        return xBookView;
    }

    /**
     * 获取一个专辑
     *
     * @return 专辑的界面
     */
    private View getAlumbView() {
        // The wide card is x346 by x270 with the same x17 padding, but unlike the book card it
        // gets no margins.
        int widthBook = context.getResources().getDimensionPixelOffset(R.dimen.x346);
        int heightBook = context.getResources().getDimensionPixelOffset(R.dimen.x270);

        int px6 = context.getResources().getDimensionPixelOffset(R.dimen.x6);
        int px1 = context.getResources().getDimensionPixelOffset(R.dimen.x1);
        int px32 = context.getResources().getDimensionPixelOffset(R.dimen.x32);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.x17);

        XAlumbView xAlumbView = new XAlumbView(context);

        FluidLayout.LayoutParams layoutParams = new FluidLayout.LayoutParams(widthBook, heightBook);

        xAlumbView.setPadding(padding, padding, padding, padding);

        xAlumbView.setLayoutParams(layoutParams);

        // The image fills the padded card minus its x6 margins, instead of taking a computed
        // square size.
        LinearLayout.LayoutParams imagePlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        imagePlayoutParams.setMargins(px6, px6, px6, px6);
        imagePlayoutParams.bottomMargin = px6;
        imagePlayoutParams.rightMargin = px6;
        imagePlayoutParams.topMargin = px6;
        imagePlayoutParams.leftMargin = px6;

        xAlumbView.setRoundAngleImageViewParam(imagePlayoutParams);

        RelativeLayout.LayoutParams vipParam = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.x43), context.getResources().getDimensionPixelOffset(R.dimen.x25));//竖
        vipParam.setMargins(px32 * 2 / 3, px6, 0, 0);
        vipParam.leftMargin = px32 * 2 / 3;
        vipParam.topMargin = px6;

        xAlumbView.setVipImageViewParam(vipParam);

        xAlumbView.setClipToPadding(false);
        xAlumbView.setClipChildren(false);

        return xAlumbView;
    }

    /**
     * With five groups the count is 2 in recommendation mode and 5 otherwise; groups past the
     * count stay in the list but are not shown.
     */
    @Override
    public int getItemCount() {
       // 推荐时最多显示两组
       return isRecomend ? (resources.size() > 2 ? 2 : resources.size()) : resources.size();
    }

    public List<SearchGroupBean> getResources() {
        // Creates an empty list when the adapter was built with null, so callers can add groups to
        // the returned list, which is the same list the adapter reads.
        if (resources == null) {
            resources = new LinkedList<>();
        }
        return resources;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private FluidLayout fluidLayout;

        ViewHolder(View itemView) {
            super(itemView);

            // Every card is added to and read from this FluidLayout, found by id in the
            // adapter_search layout.
            fluidLayout = (FluidLayout) itemView.findViewById(R.id.fl_item);
        }
    }
}
