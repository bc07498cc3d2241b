package com.bribeno.xblibrary.remote;

public class Constants {

    public static final int TCP_RESPONSE_SUCESS  = 0;//sucess
    public static final int TCP_RESPONSE_FAIL    = 202;//fail

    public static final int TCP_EVENT_USER       = 1;//event:client user
    public static final int TCP_EVENT_XBOOK      = 2;//event:client message
    public static final int TCP_EVENT_KEYCODE    = 3;//event:client keycode
    public static final int TCP_EVENT_BEART      = 4;//event:client beat heart
    public static final int TCP_EVENT_TOKEN      = 5;//event:client token regist

    public static final int TCP_BEAT_HEART    = 6;//event:beat heart

    public static final int TCP_KEYCODE_RIGHT      = 1;//keycode:right
    public static final int TCP_KEYCODE_LEFT      = 2;//keycode:left
    public static final int TCP_KEYCODE_PASUS      = 3;//keycode:pause
    public static final int TCP_KEYCODE_RESUME      = 4;//keycode:resume
    public static final int TCP_KEYCODE_ACTION      = 5;//keycode:action
    public static final int TCP_KEYCODE_SOUNDON      = 6;//keycode:soundon
    public static final int TCP_KEYCODE_SOUNDOFF      = 7;//keycode:soundoff
    public static final int TCP_KEYCODE_AUTOREAD      = 8;//keycode:automatic read
    public static final int TCP_KEYCODE_HANDREAD      = 9;//keycode:hand read
    public static final int TCP_KEYCODE_BACK      = 10;//keycode:remote back
    public static final int TCP_KEYCODE_REPLAY      = 11;//keycode:replay

    public static final int TCP_LAUNCH_SYNCHRO      = 1;//launch: synchro
    public static final int TCP_LAUNCH_PAY      = 2;//launch: pay
    public static final int TCP_LAUNCH_SETTING      = 3;//launch: setting
    public static final int TCP_LAUNCH_PLAYEND      = 4;//launch:playEnd
    public static final int TCP_LAUNCH_PLAY      = 10;//launch: play xbook

    public static final int TCP_USER_DISCONNECT      = 5;//event:user disconnect
}
