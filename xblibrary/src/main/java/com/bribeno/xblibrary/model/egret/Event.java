/*
 * Generic event with a type string and an untyped data payload.
 */
package com.bribeno.xblibrary.model.egret;

public class Event {
    public String type;
    public Object data;
}
