/*
 * Holds shared settings: server endpoints built from one base URL, the paging size, the status
 * codes 0, 1 and 2, the log tag, the cache directories under the device root, and time limits in
 * milliseconds.
 */
package com.bribeno.xblibrary.common;

public class Constant {
    /**
     * Number of items requested per page from the server.
     */
    public final static int TV_HTTP_PAGE_SIZE = 48;
    /**
     * Every endpoint below is this base with a relative path appended, so changing the host only
     * needs this line.
     */
    private final static String TV_HOST_URL = "http://tv.example/zxott/";
    public final static String TV_START_PAGE = TV_HOST_URL + "ott/boot";
    public final static String TV_HOME_URL = TV_HOST_URL + "ott/index";
    public final static String TV_CLASSIFY_URL = TV_HOST_URL + "ott/items/detail";
    public final static String TV_ALBUM_URL = TV_HOST_URL + "ott/series/detail";
    public final static String TV_GET_XBOOX = TV_HOST_URL + "ott/getResDetail";
    public final static String TV_SEARCH = TV_HOST_URL + "ott/search/result";
    public final static String TV_SEARCH_DATA = TV_HOST_URL + "ott/search/data";
    public final static String TV_PLAY_END_URL = TV_HOST_URL + "ott/playFinishedData";
    public final static String TV_LOG = TV_HOST_URL + "ott/log";
    public final static String TV_PAY_CODE = TV_HOST_URL + "weixin/unifiedorder";
    public final static String TV_WEIXIN_BUY = TV_HOST_URL + "weixin/book/unifiedorder";
    public final static String TV_PAY_POLL = TV_HOST_URL + "weixin/orderquery";
    public final static String TV_WX_QRCODE = TV_HOST_URL + "weixin/mp/getQrcodeUrl";
    public final static String TV_GET_USER = TV_HOST_URL + "login/userInfo";
    public final static String TV_LOGIN_GETUSER = TV_HOST_URL + "login/getUserInfoBySuberId";
    public final static String TV_LOGIN_CODE = TV_HOST_URL + "login/index";
    public final static String TV_LOGIN_URL = TV_HOST_URL + "login/pay";
    public final static String TV_IS_BUY = TV_HOST_URL + "login/isBuy";
    public final static String TV_LOGIN_AUTHORIZE = TV_HOST_URL + "login/authorize";
    public final static String TV_BUY_LISTS = TV_HOST_URL + "ott/getBuyList";
    public final static String TV_GET_CONFIG = TV_HOST_URL + "config/data";
    public final static String TV_GET_FREE = TV_HOST_URL + "ott/getFreeGift";
    public final static String TV_ALI_ORDER = TV_HOST_URL + "aliplay/order";
    public final static String TV_ALI_BUY = TV_HOST_URL + "aliplay/book/order";
    public final static String TV_DB_ORDER = TV_HOST_URL + "dangbeiPay/order";
    public final static String TV_DANGBEI_BUY = TV_HOST_URL + "dangbeiPay/book/order";
    public final static String TV_DBPAY_POLL = TV_HOST_URL + "/dangbeiPay/orderquery";
    public final static String TV_DBALIPAY_POLL = TV_HOST_URL + "dangbeiPay/orderqueryNew";
    public final static String TV_ALIPAY_POLL = TV_HOST_URL + "aliplay/orderquery";
    public final static String TV_XIAOMI_ORDER = TV_HOST_URL + "xiaomiPay/order";
    public final static String TV_XIAOMI_BUY = TV_HOST_URL + "xiaomiPay/book/order";
    public final static String TV_XIAOMI_POLL = TV_HOST_URL + "xiaomiPay/orderquery";
    /**
     * Result codes compared against server responses; 2 means the user is not logged in.
     */
    public final static int HTTP_SUCCESS = 0;
    public final static int HTTP_FAIL = 1;
    public final static int HTTP_NO_LOGIN = 2;
    public static String LOGTAG = "dorvetraTV";
    public static boolean isEgret = true;
    /**
     * Evaluated once, when Constant is first loaded, so the root directory that XbUtils reports at
     * that moment is fixed for the life of the process.
     */
    private final static String ROOT_DIRECTORY =  XbUtils.getRootDirectory()+ "/dorvetra/";
    public  final static String DOWNLOAD_CACHE = ROOT_DIRECTORY + "cache_data/";
    public  final static String CACHE_PATH = ROOT_DIRECTORY + "cache/";
    /**
     * 30 days: the l suffix makes the last multiply a long, 2,592,000 × 1000 = 2,592,000,000,
     * which would overflow an int. Manager compares file ages against it.
     */
    final static long CACHE_EXPIRE_TIME = 30 * 24 * 3600 * 1000l;
    /**
     * 3 × 10000 = 30,000 ms, which is 30 seconds.
     */
    public final static int VIDEO_FREE_TIME = 3 * 10000;//试看时间
    /**
     * 30 × 60 × 1000 = 1,800,000 ms (30 minutes). LogAsyncTask uses it both as the cap on
     * accumulated reading time and as the idle gap after which that time is cleared.
     */
    public static final int READ_TIME_LIMIT = 30 * 60 * 1000;//限读时间（防沉迷）
    final static int READ_TIME_INTERVAL = 30 * 60 * 1000;//限读时间间隔（防沉迷）
}
