/*
 * Plain data holder for an event's code, action, voice, auto-flip and type.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.bean;

public class EgretEvent {

    public String code;
    public int action;
    public boolean voice;
    public boolean autoFlip;
    public String type;
}
