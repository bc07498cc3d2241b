/*
 * Drives a TV search screen where an on-screen soft keyboard builds a query of at most ten
 * characters, and each keystroke that leaves text sends a paged search request whose results fill
 * a book grid. With no query, the screen shows hot words and up to four recommended books, loaded
 * once at start. Network callbacks only fill a Message and post it to UIHandle, which switches
 * between the recommend view, the search view, the loading bar and the no-books text. onKeyDown
 * lets the keyboard handle keys first and moves focus into the result grid on right. The grid
 * listeners share mOldView and mSavePos so focus can return to the last book.
 */
package com.bribeno.xblibrary.activity;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.XBookManager;
import com.bribeno.xblibrary.adapter.HotWordsAdapter;
import com.bribeno.xblibrary.adapter.XbookAdapter;
import com.bribeno.xblibrary.common.AnimaFactory;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.HotWord;
import com.bribeno.xblibrary.model.Search;
import com.bribeno.xblibrary.model.Searchs;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.model.Xbooks;
import com.bribeno.xblibrary.view.XBNavigationTitleView;
import com.bribeno.xblibrary.view.XBPageView;
import com.bribeno.xblibrary.view.XBViewInterface;
import com.bribeno.xblibrary.view.XbLoadingBar;
import com.bribeno.xblibrary.view.keyboard.SkbContainer;
import com.bribeno.xblibrary.view.keyboard.SoftKey;
import com.bribeno.xblibrary.view.keyboard.SoftKeyBoardListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends FullscreenBaseActivity implements XBViewInterface {
    private TextView keyTextView;
    private GridView hotsGridView;
    private GridView bookGridView;
    private RelativeLayout searchLayout;
    private RelativeLayout recommendLayout;
    private XBNavigationTitleView navigationTitleView;
    private RelativeLayout mainLayout;

    /**
     * Hot word cell currently zoomed in, kept so the next selection can zoom it back to normal
     * size.
     */
    private View selecthotView;
    /**
     * Last book cell selected or clicked in the result grid; it is passed to
     * XBookManager.setFocusView as the previous view, and its description is hidden or shown as
     * the grid loses or regains focus.
     */
    private View mOldView;
    private SkbContainer skbContainer;

    /**
     * The four recommended-book slots, filled in list order by updateRecommendView.
     */
    private List<XBPageView> pageViews = new LinkedList<XBPageView>();


    private XbookAdapter xbookAdapter;
    private HotWordsAdapter hotWordsAdapter;

    private UIHandle uiHandle;
    /**
     * Grid position of mOldView; -1 means nothing has been selected yet, so onKeyDown computes a
     * start position instead.
     */
    private int mSavePos = -1;

    /**
     * These lists are cleared and refilled by UIHandle, the first and last from the hot-word data
     * request and xsBooks from each search reply.
     */
    List<XBook> recommenBooks = new LinkedList<XBook>();
    List<XBook> xsBooks = new LinkedList<XBook>();
    List<HotWord> hotWords = new LinkedList<HotWord>();

    /**
     * Read by doSearch and getSearchDatas to return early while a request is marked as running;
     * each callback resets it.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_search);
        hotsGridView = (GridView)findViewById(R.id.tv_search_hots);
        bookGridView = (GridView)findViewById(R.id.tv_search_gridLayout);
        searchLayout = (RelativeLayout)findViewById(R.id.tv_search_view);
        mainLayout = (RelativeLayout)findViewById(R.id.tv_main_layout);
        recommendLayout = (RelativeLayout)findViewById(R.id.tv_recommend_view);
        keyTextView = (TextView)findViewById(R.id.tv_key_textView);


        pageViews.add((XBPageView)findViewById(R.id.tv_page_index_1));
        pageViews.add((XBPageView)findViewById(R.id.tv_page_index_2));
        pageViews.add((XBPageView)findViewById(R.id.tv_page_index_3));
        pageViews.add((XBPageView)findViewById(R.id.tv_page_index_4));

        navigationTitleView = (XBNavigationTitleView)findViewById(R.id.hosts_title);
        initKeyBoradView();

        uiHandle = new UIHandle();
        // updateSearch must run before getSearchDatas, because it creates the grid adapter and
        // adds the no-books text view that the handler messages later use.
        updateSearch();
        updateGridView();
        getSearchDatas();
        // loadingBar is assigned after getSearchDatas, which is enough because the SEARCH_START
        // message that calls loadingBar.show() is only handled after onCreate returns.
        loadingBar = XbLoadingBar.build(mainLayout, this);
    }

    private void updateGridView() {
        // A transparent selector, so the highlight comes only from XBookManager.setFocusView on
        // the chosen cell.
        bookGridView.setSelector(new ColorDrawable(0));
        bookGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Acts only when the selection lands on a different cell, so repeated callbacks
                // for the same view do nothing.
                if (null == mOldView || mOldView != view) {
                    if(view != null) {
                        // A selection made while the grid does not have focus is cleared rather
                        // than highlighted, but is still remembered below.
                        if (!bookGridView.isFocused()) {
                            view.setSelected(false);
                        }else{
                            XBookManager.setFocusView(view, mOldView);
                        }
                    }
                    mOldView = view;
                    mSavePos = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bookGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves the grid, the last cell's description is hidden; onKeyDown
                // shows it again when focus returns to mSavePos.
                if(!hasFocus){
                    if(mOldView != null){
                        XBPageView xbPageView = (XBPageView)mOldView.findViewById(R.id.tv_page);
                        if(xbPageView != null){
                            xbPageView.setShowDesc(false);
                        }
                    }
                }
            }
        });

        bookGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the clicked book, then records the cell the same way the selection
                // listener does, so a click without a prior selection also updates the highlight.
                XBook book = (XBook)xbookAdapter.getItem(position);
                XBookManager.excute(book,SearchActivity.this,getOrgin("SearchActivity",view));
                if (null == mOldView || mOldView != view) {
                    if(view != null) {
                        XBookManager.setFocusView(view, mOldView);
                    }
                    mOldView = view;
                    mSavePos = position;
                }
            }
        });
    }

    private void updateRecommendView() {
        uiHandle.sendEmptyMessage(UIHandle.SHOW_RECOMMEND_VIEW);
        // A new adapter is built each time the hot-word data arrives, over the refreshed hotWords
        // list.
        hotWordsAdapter = new HotWordsAdapter(this,hotWords);
        hotsGridView.setAdapter(hotWordsAdapter);

        navigationTitleView.setCanFocus(false);
        navigationTitleView.setNavitationNameTextViewText("热词榜");

        for(int i = 0 ; i < pageViews.size() ; i++){
            XBPageView xbPageView = pageViews.get(i);
            // Slots beyond the number of recommended books are not touched, so with two books only
            // the first two slots are filled and shown.
            if(i < recommenBooks.size()) {
                XBook book = recommenBooks.get(i);
                xbPageView.setPageView(book, this, i);
                xbPageView.setIsBuy(book.buy);
                xbPageView.setVisibility(View.VISIBLE);
            }
       }
    }

    private void updateSearch(){
        xbookAdapter = new XbookAdapter(this);
        bookGridView.setAdapter(xbookAdapter);

        // The no-books text view is added to the layout once here, hidden, with the no-results
        // message as its default text; error messages later overwrite that text.
        mainLayout.addView(getNoBooks());
        getNoBooks().setVisibility(View.GONE);
        getNoBooks().setText("没有搜索到相关内容");

        // The hot-word selector is shown only while that grid has focus; the focus listener below
        // swaps it with a transparent drawable.
        hotsGridView.setSelector(ContextCompat.getDrawable(this, R.drawable.key_bg_rectangle));
        hotsGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(null != selecthotView){
                    // The previous cell is scaled back before the new one is scaled up by 1.1, so
                    // at most one hot word appears enlarged.
                    AnimaFactory.zoomOutView(selecthotView, 1.1F);
                }
                selecthotView = view;
                AnimaFactory.zoomInView(view, 1.1F);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        hotsGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    hotsGridView.setSelector(ContextCompat.getDrawable(SearchActivity.this, R.drawable.key_bg_rectangle));
                }else {
                    hotsGridView.setSelector(new ColorDrawable(0));
                }
            }
        });

        hotsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotWord hotWord = hotWords.get(position);
                // The hot word's spellAliase becomes both the visible query and the search key, so
                // later keyboard edits continue from it.
                keyTextView.setText(hotWord.spellAliase);
                doSearch(hotWord.spellAliase,0);
            }
        });
    }

    private void initKeyBoradView(){
        skbContainer = (SkbContainer)findViewById(R.id.skbContainer);
        // The key layout comes from the skb_all_key XML resource; setSkbContainerMove then sets
        // how the selection moves between keys.
        skbContainer.setSkbLayout(R.xml.skb_all_key);
        skbContainer.setFocusable(true);
        skbContainer.setFocusableInTouchMode(true);
        setSkbContainerMove();
        skbContainer.setSelectSofkKeyFront(true);

        skbContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On regaining focus, the key that was selected when focus left is restored; the
                // first time, key (0, 0) is selected.
                if (hasFocus){
                    if(mOldSoftKey != null){
                        skbContainer.setKeySelected(mOldSoftKey);
                    }else{
                        skbContainer.setDefualtSelectKey(0, 0);
                    }
                }else{
                    mOldSoftKey = skbContainer.getSelectKey();
                    skbContainer.setKeySelected(null);
                }
            }
        });

        skbContainer.setOnSoftKeyBoardListener(new SoftKeyBoardListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCommitText(SoftKey softKey) {
                // Delete removes the last character and searches again; for example "ABC" becomes
                // "AB" and a new search for "AB" starts at 0.
                if(softKey.getKeyCode() == KeyEvent.KEYCODE_DEL){
                    String keyStr = keyTextView.getText().toString();
                    if(keyStr.length() > 0 ){
                        keyStr = keyStr.substring(0, keyStr.length()-1);
                        keyTextView.setText(keyStr);

                        if(keyStr.length() > 0){
                            doSearch(keyStr,0);
                        }else{
                            // When the query becomes empty, the results are cleared and the
                            // recommend view is shown instead of searching.
                            xbookAdapter.refreshDatas(null);
                            uiHandle.sendEmptyMessage(UIHandle.SHOW_RECOMMEND_VIEW);
                        }
                    }
                }else {
                    String keyStr = keyTextView.getText().toString();
                    // The query is capped at ten characters: at "ABCDEFGHIJ" further letter keys
                    // are ignored and no search is sent.
                    if(keyStr.length() < 10){
                        keyStr=keyStr+softKey.getKeyLabel();
                        keyTextView.setText(keyStr);
                        doSearch(keyStr, 0);
                    }
                }
            }
            @Override
            public void onDelete(SoftKey softKey) {
            }
            @Override
            public void onBack(SoftKey softKey) {
            }
        });
        // The keyboard takes focus first, so arrow keys start on it.
        skbContainer.requestFocus();
    }
    SoftKey mOldSoftKey ;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchActivity");//统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchActivity"); //保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    /**
     * Key selection moves between keys over 200 ms with zero padding around the selected key.
     */
    private void setSkbContainerMove() {
        skbContainer.setMoveSoftKey(true);
        RectF rectF = new RectF(0,0,0,0);
        skbContainer.setSoftKeySelectPadding(rectF);
        skbContainer.setMoveDuration(200);
        skbContainer.setSelectSofkKeyFront(true);
    }


    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        boolean isConsumed = true;
        // The soft keyboard gets each key first; only keys it does not use (for example moving
        // right past its edge) reach the logic below.
        boolean iskeyMove = skbContainer.onSoftKeyDown(keyCode, event);
        if(!iskeyMove){
            if(searchLayout.getVisibility() == View.VISIBLE && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                bookGridView.requestFocus();
                int pos = 0;
                // With no valid saved position, the grid treats rows as six items wide and picks
                // the end of the last full visible row: last visible 13 gives (13+1)%6 = 2 and pos
                // 11, last visible 17 stays 17, and last visible 3 gives -1, clamped to 0.
                if(mSavePos < 0 || mSavePos >= xbookAdapter.getCount()){
                    pos = bookGridView.getLastVisiblePosition();
                    if((pos+1)%6 != 0 ){
                        pos = pos-(pos+1)%6;
                        if(pos < 0 ){
                            pos = 0;
                        }
                    }
                }else{
                    // The saved cell is reused, and its description is shown again because the
                    // grid focus listener hid it when focus left.
                    pos = mSavePos;
                    if(mOldView != null){
                        XBPageView xbPageView = (XBPageView)mOldView.findViewById(R.id.tv_page);
                        if(xbPageView != null){
                            xbPageView.setShowDesc(true);
                        }
                    }
                }
                bookGridView.setSelection(pos);
                // After moving focus into the grid, the method returns false instead of reporting
                // the key as consumed.
                isConsumed = false;
            }else{
                isConsumed = super.onKeyDown(keyCode, event);
            }
        }
        return isConsumed;
    }


    /**
     * Runs on the thread that created it in onCreate, so every view change for network results
     * goes through these messages in the order they are sent.
     */
    private class UIHandle extends Handler{
        private static final int SHOW_RECOMMEND_VIEW = 0x01;
        private static final int SHOW_SEARCH_VIEW = 0x02;
        private static final int SEARCH_START = 0x03;
        private static final int SEARCH_SUCESS = 0x04;
        private static final int SEARCH_ERROR = 0x05;
        private static final int GET_SEARCH_SUCESS = 0x06;
        private static final int GET_SEARCH_ERROR = 0x07;

        /**
         * Sent 200 ms after data arrives to make the grids focusable again; SEARCH_START turns off
         * focus on the book grid while a search runs.
         */
        private static final int SET_GRIDVIEW_FOCUS = 0x08;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_RECOMMEND_VIEW:
                    getNoBooks().setVisibility(View.GONE);
                    // With neither recommended books nor hot words, the no-books text is shown
                    // instead of an empty recommend view.
                    if(recommenBooks.size() == 0 && hotWords.size() == 0){
                        getNoBooks().setVisibility(View.VISIBLE);
                    }else{
                        recommendLayout.setVisibility(View.VISIBLE);
                    }
                    searchLayout.setVisibility(View.GONE);
                    break;
                case SHOW_SEARCH_VIEW:
                    getNoBooks().setVisibility(View.GONE);
                    recommendLayout.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
                    break;
                case SEARCH_SUCESS:
                    loadingBar.hide();
                    // A reply for a key that is no longer the query is dropped.
                    if (!keyTextView.getText().toString().equals(msg.getData().getString("key"))) break;
                    // msg.obj carries the search result list; xsBooks is refilled from it before
                    // the adapter is refreshed with xsBooks.
                    List<XBook> xsBooksTemp = (List<XBook>)msg.obj;
                    xsBooks.clear();
                    xsBooks.addAll(xsBooksTemp);
                    if(xsBooks.size() == 0){
                        getNoBooks().setVisibility(View.VISIBLE);
                    }
                    xbookAdapter.refreshDatas(xsBooks);
                    uiHandle.sendEmptyMessageDelayed(SET_GRIDVIEW_FOCUS, 200);
                    break;
                case SEARCH_START:
                    recommendLayout.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    getNoBooks().setVisibility(View.GONE);

                    loadingBar.show();
                    // The book grid cannot take focus while results load, so right key presses
                    // cannot land on stale cells.
                    bookGridView.setFocusable(false);
                    break;
                case SEARCH_ERROR:
                    loadingBar.hide();
                    // With no results on screen, the error text replaces the no-books message; if
                    // earlier results are still shown, they stay and the error appears as a long
                    // toast.
                    if(xsBooks.size() == 0){
                        getNoBooks().setText(""+msg.obj);
                        getNoBooks().setVisibility(View.VISIBLE);
                    }else{
                        ToastUitl.showToast(SearchActivity.this, ""+msg.obj, Toast.LENGTH_LONG);
                    }
                    break;
                case GET_SEARCH_SUCESS:
                    loadingBar.hide();
                    Search search = (Search)msg.obj;

                    // The hot words and recommended books are replaced as a whole by the new data
                    // before the recommend view is rebuilt.
                    hotWords.clear();
                    recommenBooks.clear();
                    hotWords.addAll(search.hotWords);
                    recommenBooks.addAll(search.contents);
                    updateRecommendView();
                    uiHandle.sendEmptyMessageDelayed(SET_GRIDVIEW_FOCUS, 200);
                    break;
                case GET_SEARCH_ERROR:
                    loadingBar.hide();
                    getNoBooks().setText(""+msg.obj);
                    getNoBooks().setVisibility(View.VISIBLE);
                    break;
                case SET_GRIDVIEW_FOCUS:
                    bookGridView.setFocusable(true);
                    hotsGridView.setFocusable(true);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Searches for key from offset start, at most 48 books per request; it returns at once while
     * isLoading is true, as while the getSearchDatas request is still pending.
     */
    private void doSearch(String key, int start){
        if(isLoading){
            return;
        }
        isLoading = false;
        // SEARCH_START hides every panel and shows the loading bar, then SHOW_SEARCH_VIEW makes
        // the result panel visible; both are queued in this order before the request is sent.
        uiHandle.sendEmptyMessage(UIHandle.SEARCH_START);
        uiHandle.sendEmptyMessage(UIHandle.SHOW_SEARCH_VIEW);
        final Message message = new Message();
        // The key travels with the reply message, so SEARCH_SUCESS can compare it with the current
        // query text.
        message.getData().putString("key", key);

        String url = "http://xbly.api.example/zxott/ott/search/result";
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("start",start);
        params.put("size",48);
        OkHttpClientManager.getInstance(this).get(
                url,
                null,
                params,
                new RpcCallback<Xbooks>(){
                    @Override
                    public void onSuccess(Xbooks result) {
                        // A resultCode of 0 means success, with the books in result; any other
                        // code sends resultMsg as the error text, and transport errors send
                        // errorMsg.
                        if(result.resultCode == 0){
                            message.obj = result.result;
                            message.what = UIHandle.SEARCH_SUCESS;
                        }else{
                            message.what = UIHandle.SEARCH_ERROR;
                            message.obj = result.resultMsg;
                        }
                        uiHandle.sendMessage(message);
                        isLoading = false;
                    }

                    @Override
                    public void onError(IOException e,String errorMsg) {
                        message.what = UIHandle.SEARCH_ERROR;
                        message.obj = errorMsg;
                        uiHandle.sendMessage(message);
                        isLoading = false;
                    }
                },
                Xbooks.class);
    }

    /**
     * Loads the hot words and recommended books once at start; a reply ends in GET_SEARCH_SUCESS,
     * which fills the recommend view, or GET_SEARCH_ERROR, which shows the error in the no-books
     * text.
     */
    private void getSearchDatas(){
        if(isLoading){
            return;
        }
        isLoading = true;
        uiHandle.sendEmptyMessage(UIHandle.SEARCH_START);
        final Message message = new Message();

        String url = "http://xbly.api.example/zxott/ott/search/data";
        OkHttpClientManager.getInstance(this).get(
                url,
                null,
                null,
                new RpcCallback<Searchs>(){
                    @Override
                    public void onSuccess(Searchs result) {
                        if(result.resultCode == 0){
                            message.obj = result.result;
                            message.what = UIHandle.GET_SEARCH_SUCESS;
                        }else{
                            message.what = UIHandle.GET_SEARCH_ERROR;
                            message.obj = result.resultMsg;
                        }
                        uiHandle.sendMessage(message);
                        isLoading = false;
                    }

                    @Override
                    public void onError(IOException e,String errorMsg) {
                        message.what = UIHandle.GET_SEARCH_ERROR;
                        message.obj = errorMsg;
                        uiHandle.sendMessage(message);
                        isLoading = false;
                    }
                },
                Searchs.class);
    }


    @Override
    public void pageViewClick(int type, XBook book, int itemid, View v) {
        XBookManager.excute(book,this,getOrgin("SearchActivity",v));
    }

    @Override
    public void titleViewClick(int itemIndex, String title) {

    }

    @Override
    public void changeFocusIndex(int postion, View view) {

    }
}
