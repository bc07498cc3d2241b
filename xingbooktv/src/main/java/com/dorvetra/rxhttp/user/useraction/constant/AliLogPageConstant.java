/*
 * Defines the page names that log events use, and a static table that turns an activity's simple
 * class name into one of them. The table is filled once, when the class is first loaded. Looking
 * up a name that is not a key returns null, so activities left out of the table get no page name
 * from it.
 */
package com.dorvetra.rxhttp.user.useraction.constant;

import android.support.v4.util.ArrayMap;

public class AliLogPageConstant {
    public static final String MY_INFO = "MyInfo";
    public static final String MY_HISTORY = "MyHistory";
    public static final String LOGIN = "Login";
    public static final String SEARCH = "Search";
    public static final String AUDIO_PLAYER = "AudioPlayer";
    public static final String VIDEO_PLAYER = "VideoPlayer";
    public static final String DORVETRA_PLAYER = "DorveTraPlayer";
    public static final String RECOMMENDED_CONTENT = "RecommendedContent";
    public static final String MY_FAVI = "MyFavi";
    public static final String DORVETRA_ALBUM = "DorveTraAlbum";
    public static final String FREE_ALBUM = "FreeDorveTra";
    public static final String EDITMYINFO = "EditMyInfo";
    public static final String MY_ORDER = "MyOrder";
    public static final String SETTING = "Setting";
    public static final String SIGNIN = "Signin";
    public static final String USERINSTRUCTIONS = "Userinstructions";
    public static final String PONITS_MALL = "PointsMall";
    public static final String EXCHANGE = "Exchange";
    public static final String VIPRIGHTS = "Viprights";
    public static final String VIP_BUY = "VipBuy";
    public static final String TAB_VIP = "TabVip";//会员
    public static final String TAB_PERSONAL = "TabPersonal";//我
    public static final String TAB_LOOK = "TabLook";//看
    public static final String TAB_LISTEN = "Tablisten";//听
    public static final String TAB_RECOMMENDED = "TabRecommended";//推荐
    public static final String COURSEWARE_ALBUM = "CoursewareAlbum";//课件专辑
    public static final String AUDIO_ALBUM = "AudioAlbum";//音频专辑
    public static final String VIDEO_ALBUM = "VideoAlbum";//视频专辑
    public static final String COURSE_WARE = "Courseware";//课件
    public static final String REPORT = "Report";
    public static final String PARENTCLASS_PLAYER = "ParentClassDorveTra";
    public static final String DYNAMIC_PAGE = "DynamicPage";//动态页

    /**
     * SEARCH_RESULT, like TAB_VIP, TAB_PERSONAL, TAB_RECOMMENDED and the album constants, is not a
     * value in sPageMap, so the table lookup never produces it.
     */
    public static final String SEARCH_RESULT = "SearchResult";


    /**
     * Keys are activity class names and must match them exactly as spelled here, such as
     * FlexiableActvity; values are the page constants above. The map is raw, so get returns Object
     * and needs a cast to String, and several keys can share one value.
     */
    public static ArrayMap sPageMap = new ArrayMap();

    static {
        sPageMap.put("UserActivity", MY_INFO);
        sPageMap.put("HistoryActivity", MY_HISTORY);
        sPageMap.put("LoginActivity", LOGIN);
        sPageMap.put("SearchActivity", SEARCH);
        sPageMap.put("AudioActivity", AUDIO_PLAYER);
        sPageMap.put("VideoActivity", VIDEO_PLAYER);
        sPageMap.put("XEgretActivity", DORVETRA_PLAYER);
        sPageMap.put("FlexiableActvity", RECOMMENDED_CONTENT);
        sPageMap.put("CollectActivity", MY_FAVI);
        sPageMap.put("SerialActivity", DORVETRA_ALBUM);
        sPageMap.put("FreeActvity", FREE_ALBUM);
        sPageMap.put("OrderActivity", MY_ORDER);
        // StoriesActivity maps to the same RECOMMENDED_CONTENT value as FlexiableActvity, so logs
        // cannot tell those two activities apart by page name.
        sPageMap.put("StoriesActivity", RECOMMENDED_CONTENT);
        sPageMap.put("WebViewActivity", DYNAMIC_PAGE);
        sPageMap.put("ReportActivity", REPORT);
        sPageMap.put("EditUserInfoActvity", EDITMYINFO);

        sPageMap.put("HomeActivity", TAB_LOOK);//tab首页，带着看
        sPageMap.put("ListenActivity", TAB_LISTEN);//tab首页，带着听
    }

}
