/*
 * Event fields: type, integer action, code, and voice and auto-flip switches.
 */
package com.bribeno.xblibrary.model.egret;

public class EgretEvent {
    public  String type;
    public  int action;
    public  String code;
    public  boolean voice;
    public  boolean autoFlip;
}
