/*
 * Shared constants for the TV client: result codes for network requests, the page size, the
 * free-preview limit, and endpoint URLs that each append a path to one host base, so changing
 * TV_HOST_URL moves every endpoint together.
 */
package com.bribeno.xblibrary.common;

public class Contant {
	/**
	 * The three result codes differ only by value, so each must stay unique for comparisons to
	 * tell them apart.
	 */
	public static final int HTTP_SUCCESS = 0;//网络请求成功
	public static final int HTTP_FAIL = 1;//网络请求失败
	public static final int HTTP_NO_LOGIN = 2;//没有账户登录


	public static final int TV_HTTP_PAGE_SIZE = 72;//每页返回的数据
	/**
	 * 30 * 1000 gives 30000 ms, that is 30 seconds of free playback.
	 */
	public static final int VIDEO_FREE_TIME = 30 * 1000;//视频免费播放的时间长度(ms)
	public static final String TV_HOST_URL ="http://api.service.example/zxott/";
	public static final String TV_VERSION = "1.0.1";//TV版本
	/**
	 * Each URL is concatenated at class load, e.g. TV_HOST_URL plus ott/index; the host ends with
	 * a slash, so paths must not start with one.
	 */
	public static final String TV_HOME_URL =TV_HOST_URL+"ott/index";//电视home数据
	public static final String TV_ALBUM_URL =TV_HOST_URL+"ott/series/detail";//电视album数据
	public static final String TV_SEARCH =TV_HOST_URL+"ott/search/result";//电视搜索结果
	public static final String TV_SEARCH_DATA =TV_HOST_URL+"ott/search/data";//电视搜索数据
	public static final String TV_CLASSIFY_URL =TV_HOST_URL+"ott/items/detail";//电视分类专辑数据
	public static final String TV_PLAY_END_URL =TV_HOST_URL+"ott/playFinishedData";//专辑播放消费成功后网络请求
	public static final String TV_GET_USER =TV_HOST_URL+"login/userInfo";//获取用户信息
	public static final String TV_LOGIN_CODE =TV_HOST_URL+"login/index";//电视登陆
	public static final String TV_GET_FREE =TV_HOST_URL+"ott/getFreeGift";//电视获取免费章节
	public static final String TV_PAY_CODE =TV_HOST_URL+"weixin/unifiedorder";//电视微信支付
	public static final String TV_PAY_POLL =TV_HOST_URL+"weixin/orderquery";//电视微信支付订单查询

}
