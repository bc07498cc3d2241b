/*
 * Runs a TV search screen where the query is typed with an on-screen letter and digit keyboard or
 * picked from hot words, and matching resources are shown in a paged list. onCreate builds the
 * keyboard and both lists, then loads hot words and recommendations, each shown from a disk cache
 * first and refreshed from the network. Each key, hot word, delete or clear click edits the shared
 * searchString and calls doSearch. doSearch fetches one page at offset skip, and addSearchData
 * packs the hits into weighted rows in the adapter. The fields size, canLoadMore, isloading and
 * searchSubscription carry paging state between doSearch, its callbacks and the scroll listener.
 */
package com.bribeno.xingbooktv.moudle.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.bean.ResponseListBean;
import com.dorvetra.rxhttp.database.table.Resource;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.rxhttp.user.useraction.UserActionManager;
import com.dorvetra.rxhttp.user.useraction.bean.AliLogBean;
import com.dorvetra.utils.ToastUtils;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.base.BaseActivity;
import com.bribeno.xingbooktv.commend.Constant;
import com.bribeno.xingbooktv.custom.FluidLayout;
import com.bribeno.xingbooktv.custom.XROnScrollListener;
import com.bribeno.xingbooktv.custom.XRecyclerView;
import com.bribeno.xingbooktv.custom.inter.ResourceItemClick;
import com.bribeno.xingbooktv.custom.select.XButton;
import com.bribeno.xingbooktv.moudle.search.api.SearchApi;
import com.bribeno.xingbooktv.moudle.search.bean.HotWord;
import com.bribeno.xingbooktv.moudle.search.bean.SearchBlockBean;
import com.bribeno.xingbooktv.moudle.search.bean.SearchDetailBean;
import com.bribeno.xingbooktv.moudle.search.bean.SearchGroupBean;
import com.bribeno.xingbooktv.moudle.search.ui.SearchAdapter;
import com.bribeno.xingbooktv.utils.CacheServerResponse;
import com.bribeno.xingbooktv.utils.MoreLinkHelper;
import com.bribeno.xingbooktv.utils.PinyinUtils;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for every keyboard key, through onClick, and as the item click
 * handler passed to both adapters, through OnResourceClick.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, ResourceItemClick {

    @BindView(R.id.rl_main)
    RelativeLayout mainRelativeLayout;
    @BindView(R.id.tv_null_title)
    TextView nullTitleText;
    @BindView(R.id.rv_recomend)
    RecyclerView recomendRecyclerView;
    @BindView(R.id.ll_init)
    LinearLayout initLinearLayout;
    @BindView(R.id.fl_hot)
    FluidLayout hotFluidLayout;
    @BindView(R.id.fl_key)
    FluidLayout keyFluidLayout;
    @BindView(R.id.ll_search)
    LinearLayout searchLinearLayout;
    @BindView(R.id.rv_search)
    XRecyclerView searchRecyclerView;
    @BindView(R.id.tv_search)
    TextView searchTextView;
    @BindView(R.id.ll_hit)
    LinearLayout hitView;


    private SearchAdapter searchRecomendAdapter;
    /**
     * Holds the paged search results, while searchRecomendAdapter holds the recommendations shown
     * when there is no query or no hits.
     */
    private SearchAdapter searchdAdapter;
    /**
     * Cache file names used with CacheServerResponse; hot words and recommendations each have
     * their own file.
     */
    private String cacheHotFile = "cacheHotFile";
    private String cacheRecomendFile = "cacheRecomendFile";
    /**
     * Count of hits loaded so far for the current query, passed to the next page request as skip;
     * doSearch resets it to 0 on a new query.
     */
    private int size = 0;
    private String searchString = "";

    /**
     * Labels and tags for the 36 keyboard buttons built by addKey; the tag of a clicked key is
     * appended to searchString.
     */
    private String keys[] = new String[]{
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"
    };
    /**
     * Cleared once a page comes back with fewer or more hits than Constant.PAGE_SIZE, which stops
     * further paging until a new query resets it.
     */
    private boolean canLoadMore = true;
    private boolean isloading = false;
    /**
     * Only the search call is kept here so a newer query and onDestroy can cancel it; the hot word
     * and recommendation calls are not held.
     */
    private Subscription searchSubscription;

    @OnClick({R.id.xbtn_clear, R.id.xbtn_delete})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.xbtn_clear:
                clear();
                break;
            case R.id.xbtn_delete:
                // Delete drops the last character; when that leaves the query empty, clear()
                // restores the start view instead of searching for an empty string.
                if (searchString.length() > 0) {
                    searchString = searchString.substring(0, searchString.length() - 1);
                }
                if (searchString.length() == 0) {
                    clear();
                } else {
                    doSearch(searchString, 0, "删除");
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding has to happen before addKey and the rest, since they use the bound views.
        ButterKnife.bind(this);
        addKey();
        mainRelativeLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        // The boolean is the only argument that differs between the two adapters; both report item
        // clicks to this activity.
        searchRecomendAdapter = new SearchAdapter(this, new LinkedList<>(), true, this);
        searchdAdapter = new SearchAdapter(this, new LinkedList<>(), false, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recomendRecyclerView.setLayoutManager(linearLayoutManager);
        recomendRecyclerView.setAdapter(searchRecomendAdapter);
        // One pool is shared by both lists so row views can be reused when switching between
        // recommendations and results; the later call for view type 0 sets its limit to 6.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(0, 4);
        viewPool.setMaxRecycledViews(3, 6);
        viewPool.setMaxRecycledViews(2, 6);
        viewPool.setMaxRecycledViews(0, 6);
        viewPool.setMaxRecycledViews(1, 6);
        recomendRecyclerView.setRecycledViewPool(viewPool);
        searchRecyclerView.setRecycledViewPool(viewPool);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchRecyclerView.setLayoutManager(linearLayoutManager1);
        searchRecyclerView.setAdapter(searchdAdapter);
        searchRecyclerView.addOnScrollListener(new XROnScrollListener() {
            @Override
            public void onBottom() {
                // Paging is only triggered when a query exists; doSearch then drops the request if
                // paging has ended or a page is already loading.
                if (searchString.length() > 0) {
                    doSearch(searchString, size, "加载");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        getWords();
        getRecomends();
    }

    @Override
    protected void onDestroy() {
        // Removes the focus listener added in onCreate and cancels any pending search before the
        // activity is torn down.
        mainRelativeLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Shows cached hot words straight away when the cache is still valid, then fetches them again
     * from the network.
     */
    private void getWords() {
        boolean isCache = false;
        if (!CacheServerResponse.isCacheDataFailure(XTvApplication.getMainContext(), cacheHotFile)) {
            ResponseListBean<HotWord> hots = (ResponseListBean<HotWord>) CacheServerResponse.readObject(SearchActivity.this, cacheHotFile);
            if (hots != null) {
                isCache = true;
                initHotView(hots.getResult());
            }
        }
        boolean finalIsCache = isCache;
        RxHttpUtils
                .getInstance()
                .createApi(SearchApi.class)
                .getHotWords()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseListBean<HotWord>>() {
                    @Override
                    protected void onError(String message) {
                        // An error is only shown when nothing came from the cache, so a failed
                        // refresh stays silent over cached words.
                        if (!finalIsCache) {
                            ToastUtils.showToast(SearchActivity.this, message);
                        }
                    }

                    @Override
                    public void onNext(ResponseListBean<HotWord> hotWordResponseListBean) {
                        if (hotWordResponseListBean.getResult() != null && hotWordResponseListBean.getResult().size() > 0) {
                            // When cached words were already shown the fresh list is not
                            // displayed; it is only written to the cache for the next visit.
                            if (!finalIsCache) {
                                initHotView(hotWordResponseListBean.getResult());

                            }
                            // The response is saved on the disk executor so file writing stays off
                            // the main thread.
                            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    CacheServerResponse.saveObject(XTvApplication.getMainContext(), cacheHotFile, hotWordResponseListBean);
                                }
                            });
                        }
                    }
                });
    }


    /**
     * Same cache then network flow as getWords, for the recommendation list, with results packed
     * into rows by addRecomned.
     */
    private void getRecomends() {
        boolean isCache = false;
        if (!CacheServerResponse.isCacheDataFailure(XTvApplication.getMainContext(), cacheRecomendFile)) {
            ResponseListBean<ResourceDetailBean> responseListBean = (ResponseListBean<ResourceDetailBean>) CacheServerResponse.readObject(SearchActivity.this, cacheRecomendFile);
            if (responseListBean != null) {
                isCache = true;
                addRecomned(responseListBean.getResult());
            }
        }
        boolean finalIsCache = isCache;
        RxHttpUtils
                .getInstance()
                .createApi(SearchApi.class)
                .getRecommends()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseListBean<ResourceDetailBean>>() {
                    @Override
                    protected void onError(String message) {
                        if (!finalIsCache) {
                            ToastUtils.showToast(SearchActivity.this, message);
                        }
                    }

                    @Override
                    public void onNext(ResponseListBean<ResourceDetailBean> resourceDetailBeanResponseListBean) {
                        if (resourceDetailBeanResponseListBean.getResult() != null && resourceDetailBeanResponseListBean.getResult().size() > 0) {
                            if (!finalIsCache) {
                                addRecomned(resourceDetailBeanResponseListBean.getResult());
                            }
                            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    CacheServerResponse.saveObject(XTvApplication.getMainContext(), cacheRecomendFile, resourceDetailBeanResponseListBean);
                                }
                            });
                        }
                    }
                });
    }

    private void initHotView(List<HotWord> hotWordList) {
        // An empty or null list leaves any hot words already shown untouched.
        if (hotWordList == null || hotWordList.size() == 0) {
            return;
        }
        // Old items are removed first and at most the first 3 hot words are added, so a later call
        // replaces the row instead of appending.
        hotFluidLayout.removeAllViews();
        for (int i = 0; i < 3 && i < hotWordList.size(); i++) {
            HotWord hotWord = hotWordList.get(i);
            hotFluidLayout.addView(getHotFluidItem(hotWord));
        }
    }

    private View getHotFluidItem(final HotWord hotWord) {
        int x196 = this.getResources().getDimensionPixelOffset(R.dimen.x196);
        int x48 = this.getResources().getDimensionPixelOffset(R.dimen.x48);
        int x18 = this.getResources().getDimensionPixelOffset(R.dimen.x18);
        XButton xButton = new XButton(this);
        xButton.setName(hotWord.getName());
        // The tag is the upper case first letter spelling of the word from PinyinUtils, which is
        // what a click searches for, matching the letters typed on the key grid.
        xButton.setTag(PinyinUtils.converterToFirstSpell(hotWord.getName()).toUpperCase());
        FluidLayout.LayoutParams params = new FluidLayout.LayoutParams(x196, x48);
        params.setMargins(x18, x18, x18, x18);
        params.bottomMargin = x18;
        params.rightMargin = x18;
        params.topMargin = x18;
        params.leftMargin = x18;
        xButton.setLayoutParams(params);
        xButton.setNormalDrawable(R.drawable.shape_item_noromal);
        xButton.setSelectDrawable(R.drawable.shape_item_selected);
        TextView textView = xButton.getNameTextView();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(ContextCompat.getColor(this, R.color.main_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x21));
        textView.setBackgroundResource(R.drawable.shape_item_noromal);
        xButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hot word replaces the whole query with its tag instead of appending to it,
                // then starts a fresh search at offset 0.
                searchString = String.valueOf(v.getTag());
                doSearch(searchString, 0, "关键字");
            }
        });
        return xButton;
    }


    /**
     * Adds one button per entry in keys, in array order.
     */
    private void addKey() {
        for (String key :
                keys) {
            keyFluidLayout.addView(getKeyFluidItem(key));
        }
    }

    private View getKeyFluidItem(String s) {
        int x89 = this.getResources().getDimensionPixelOffset(R.dimen.x89);
        int x53 = this.getResources().getDimensionPixelOffset(R.dimen.x53);
        XButton xButton = new XButton(this);
        xButton.setName(s);
        xButton.setTag(s);
        // Each key button is square at x89 pixels with its text centred in a x53 box, and its
        // clicks go to this activity's onClick.
        FluidLayout.LayoutParams params = new FluidLayout.LayoutParams(x89, x89);
        xButton.setLayoutParams(params);
        xButton.setSelectDrawable(R.drawable.item_shape);
        TextView textView = xButton.getNameTextView();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(x53, x53);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(ContextCompat.getColor(this, R.color.main_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x28));
        xButton.setOnClickListener(this);
        return xButton;
    }


    @Override
    public void onClick(View v) {
        // Appends the clicked key's tag to the query and searches from offset 0; for example
        // pressing B then J searches for "BJ".
        String key = String.valueOf(v.getTag());
        searchString += key;
        doSearch(searchString, 0, "键盘");
    }

    /**
     * Resets the query and shows the start view with its title and recommendations, hiding the
     * query text and the results list.
     */
    private void clear() {
        searchString = "";
        nullTitleText.setText("这些内容也非常精彩：");
        hitView.setVisibility(View.VISIBLE);
        searchTextView.setVisibility(View.GONE);
        initLinearLayout.setVisibility(View.VISIBLE);
        searchLinearLayout.setVisibility(View.GONE);
    }

    /**
     * key is the query, skip is the number of hits already loaded (0 for a new query) and type is
     * a label only sent in the user action log.
     */
    private void doSearch(final String key, final int skip, String type) {
        // The query text is shown and the hint hidden on every call, including paging calls.
        searchTextView.setText(searchString);
        hitView.setVisibility(View.GONE);
        searchTextView.setVisibility(View.VISIBLE);
        // A new query resets paging so canLoadMore is true again before the check below, and only
        // new queries are logged.
        if (skip == 0) {
            size = 0;
            canLoadMore = true;
            UserActionManager.getInstance().putAliLog(new AliLogBean()
                    .setCurrent(UserActionManager.getRunningActivityName(this))
                    .setType("Search")
                    .setCurrentId(key)
                    .setOthers(type)
            );
        }
        if (!canLoadMore)
            return;
        // A paging request is dropped while another is in flight, and a new query cancels the
        // pending one instead. On a first page with hits, isloading is
        // cleared in onNext below. On later pages it stays set until addSearchData has regrouped
        // the hits and its onCompleted runs, so onBottom cannot queue a second page meanwhile.
        if (isloading) {
            if (skip != 0)
                return;
            if (searchSubscription != null) {
                searchSubscription.unsubscribe();
            }
        }
        isloading = true;
        // The loading dialog is hidden in onNext or onError of this request.
        MoreLinkHelper.getInstance().showDialog(SearchActivity.this);
        searchSubscription = RxHttpUtils
                .getInstance()
                .createApi(SearchApi.class)
                .search(key, String.valueOf(skip), String.valueOf(Constant.PAGE_SIZE))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<SearchBlockBean>>() {
                    @Override
                    protected void onError(String message) {
                        MoreLinkHelper.getInstance().hideDialog();
                        isloading = false;
                        ToastUtils.showToast(SearchActivity.this, message);
                    }

                    @Override
                    public void onNext(ResponseBean<SearchBlockBean> searchBlockBeanResponseBean) {
                        MoreLinkHelper.getInstance().hideDialog();
                        if (skip == 0) {
                            // With no hits the start view is shown again with a no match title;
                            // otherwise old results are cleared before the first page is packed
                            // and the list is scrolled back to the top.
                            if (searchBlockBeanResponseBean.getResult().getHits().size() == 0) {
                                nullTitleText.setText("未搜索到匹配内容，这些内容也非常精彩。");
                                initLinearLayout.setVisibility(View.VISIBLE);
                                searchLinearLayout.setVisibility(View.GONE);
                            } else {
                                initLinearLayout.setVisibility(View.GONE);
                                searchLinearLayout.setVisibility(View.VISIBLE);
                                // The old rows must be removed before packing, or
                                // addSearchSearchGroup would keep filling the last row of the
                                // previous query.
                                searchdAdapter.getResources().clear();
                                searchdAdapter.notifyDataSetChanged();
                                addSearchData(searchBlockBeanResponseBean.getResult());
                                searchRecyclerView.scrollToPosition(0);
                            }
                            isloading = false;
                        } else {
                            // A later page is appended to the rows already present; isloading
                            // stays set until addSearchData finishes.
                            addSearchData(searchBlockBeanResponseBean.getResult());
                        }
                        // Paging stops when a page is not exactly full; a short last page, or an
                        // empty first page, ends loading more.
                        if (searchBlockBeanResponseBean.getResult().getHits().size() != Constant.PAGE_SIZE) {
                            canLoadMore = false;
                        }
                    }
                });
    }

    /**
     * size is advanced by the hit count before packing, so the next onBottom call asks for the
     * following offset; for example pages of 20 and 13 hits make the third request use skip 33.
     */
    private void addSearchData(SearchBlockBean searchBlockBean) {
        size += searchBlockBean.getHits().size();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Packing runs on the main thread, because subscribeOn and observeOn both use it,
                // and changes the adapter's list in place.
                int mSkipPosition = addSearchGroup(searchBlockBean.getHits(), searchdAdapter);
                subscriber.onNext(mSkipPosition);
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        // This clears the loading flag only after the paged rows are in place. An
                        // error in the packing step clears it in onError.
                        isloading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isloading = false;
                    }

                    @Override
                    public void onNext(Integer skipposition) {
                        // The range starts one row before the old item count, because the last old
                        // row may have gained items during packing. For example with 5 rows before
                        // and 7 after, rows 4 to 6 are refreshed through notifyItemRangeChanged(4,
                        // 3); a start of 0 redraws everything.
                        Integer integer = skipposition - 1;
                        if (integer < 0) {
                            integer = 0;
                        }
                        if (integer == 0) {
                            searchdAdapter.notifyDataSetChanged();
                        } else {
                            searchdAdapter.notifyItemRangeChanged(integer, searchdAdapter.getItemCount() - integer);
                        }
                    }
                });
    }

    /**
     * Packs recommendations into rows on an io thread and notifies the adapter on the main thread;
     * errors are ignored, so a failed pack leaves the list as it was.
     */
    private void addRecomned(List<ResourceDetailBean> resources) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int mSkipPosition = addGroup(resources, searchRecomendAdapter);
                subscriber.onNext(mSkipPosition);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer skipposition) {
                        Integer integer = skipposition - 1;
                        if (integer < 0) {
                            integer = 0;
                        }
                        // The range rule matches addSearchData, except that a start of 0 also goes
                        // through notifyItemRangeChanged rather than a full refresh.
                        searchRecomendAdapter.notifyItemRangeChanged(integer, searchRecomendAdapter.getItemCount() - integer);
                    }
                });
    }

    /**
     * Packs hits into rows of SearchGroupBean and returns the adapter's item count before packing,
     * which is the first index that may change. An empty or null list adds nothing and returns 0.
     * It runs on the main thread and mutates the adapter's list directly.
     */
    private int addSearchGroup(List<SearchDetailBean> list, SearchAdapter searchAdapter) {
        if (list != null && list.size() != 0) {
            int mSkipPosition = searchAdapter.getItemCount();
            List<SearchGroupBean> searchGroupBeans = searchAdapter.getResources();
            SearchGroupBean searchGroupBean;
            if (searchGroupBeans.size() > 0) {
                // Packing continues in the adapter's last row when one exists, so a new page can
                // fill a partly used row; an empty adapter gets a fresh empty row first.
                searchGroupBean = searchGroupBeans.get(searchGroupBeans.size() - 1);
            } else {
                searchGroupBean = new SearchGroupBean(0, new LinkedList<>());
                searchGroupBeans.add(searchGroupBean);
            }
            // A new row starts once the summed weight would exceed 4
            for (Resource detailBean :
                    list) {
                // For example a row holding weight 3 takes an item of weight 1 (total 4) but moves
                // an item of weight 2 to a new row (total 5); an item heavier than 4 still goes
                // into its own new row.
                if ((detailBean.getWeight() + searchGroupBean.getWeight() > 4.0F)) {
                    searchGroupBean = new SearchGroupBean(0, new LinkedList<>());
                    searchGroupBeans.add(searchGroupBean);
                }
                searchGroupBean.addData(detailBean);
            }
            return mSkipPosition;
        }
        return 0;
    }

    /**
     * Packs recommendation resources into the given adapter by the same weight rule as
     * addSearchGroup and returns the item count before packing, or 0 for an empty or null list.
     */
    private int addGroup(List<ResourceDetailBean> list, SearchAdapter searchAdapter) {
        if (list != null && list.size() != 0) {
            int mSkipPosition = searchAdapter.getItemCount();
            List<SearchGroupBean> searchGroupBeans = searchAdapter.getResources();
            SearchGroupBean searchGroupBean;
            if (searchGroupBeans.size() > 0) {
                searchGroupBean = searchGroupBeans.get(searchGroupBeans.size() - 1);
            } else {
                searchGroupBean = new SearchGroupBean(0, new LinkedList<>());
                searchGroupBeans.add(searchGroupBean);
            }
            // Packing runs on the io thread chosen in addRecomned, so this loop changes the
            // adapter's list off the main thread before the notify call on the main thread.
            for (Resource detailBean :
                    list) {
                if ((detailBean.getWeight() + searchGroupBean.getWeight() > 4.0F)) {
                    searchGroupBean = new SearchGroupBean(0, new LinkedList<>());
                    searchGroupBeans.add(searchGroupBean);
                }
                searchGroupBean.addData(detailBean);
            }
            return mSkipPosition;
        }
        return 0;
    }

    @Override
    public void OnResourceClick(Resource resourceDetailBean) {
        // Hands the clicked resource's type, id, series flag and title to MoreLinkHelper to open
        // it, with an empty string as the fifth argument.
        MoreLinkHelper.getInstance().excuteResource(this,
                resourceDetailBean.getResType(),
                resourceDetailBean.getId(),
                resourceDetailBean.isSeriesFlag(),
                "",
                resourceDetailBean.getTitle()
        );
    }
}
