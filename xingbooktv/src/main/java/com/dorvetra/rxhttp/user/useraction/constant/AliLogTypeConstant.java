/*
 * Lists the event type strings that go into a log bean's type field; the payment dialog, for one,
 * logs PAY_RESULT for a success, a not-logged-in error and a back-key cancel.
 */
package com.dorvetra.rxhttp.user.useraction.constant;

public class AliLogTypeConstant {
    public static final String OPEN_PAGE = "OpenPage";//打开页面，首页/我的/XX页面
    public static final String PLAY_DORVETRA = "PlayDorveTra";//播放星书
    public static final String PLAY_AUDIO = "PlayAudio";//播放音频
    public static final String PLAY_VIDEO = "PlayVideo";//播放视频
    public static final String START_APP = "StartApp";//启动app
    public static final String EXIT_APP = "ExitApp";
    public static final String GOTO_LOGIN = "GoToLogin";//跳去登陆
    public static final String GOTO_BUY = "GoToBuy";//跳去购买
    public static final String VIP_POPUP = "VipPopup";//会员弹窗
    public static final String PAY = "Pay";//支付
    public static final String PAY_RESULT = "PayResult";//支付结果
    public static final String PLAY_COMPLETE = "PlayComplete";//播放完成
    /**
     * SEARCH and LOGIN carry the same values as the page constants of the same name, so a bare
     * value does not say whether it is an event type or a page. Read it from the field it was set
     * in.
     */
    public static final String SEARCH = "Search";
    public static final String EDIT_USERINFO = "EditUserInfo";
    public static final String LOGIN = "Login";
    public static final String COLLECT = "Collect";
    public static final String SHARE = "Share";
    public static final String FREE_USE = "FreeUse";
    public static final String MESSAGE_PUSH = "MessagePush";//推送通知

    /**
     * The value, not the constant's name, is what gets logged, and here the two differ in wording.
     */
    public static final String OPEN_XINGBOOKALBUM = "OpenDorveTraAlbum";
    public static final String OPEN_AUDIO_STATION = "OpenAudioStation";
    public static final String OPEN_RECOMMENDEDCONTENT = "OpenRecommendedContent";
    public static final String OPEN_PARENTCLASS = "OpenParentClass";
    public static final String OPEN_COURSEWAREALBUM = "OpenCoursewareAlbum";
    public static final String OPEN_AUDIOALBUM = "OpenAudioAlbum";
    public static final String OPEN_VIDEOALBUM = "OpenVideoAlbum";

    public static final String OPEN_REPORT = "OpenReport";//举报界面
    public static final String OPEN_WEB_PAGE = "OpenWebPage";//H5

    public static final String PAGER = "pager";
}
