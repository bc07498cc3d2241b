/*
 * Gson-filled event holder; EventDecoder sets key afterward from the frame header, not from the
 * JSON.
 */
package com.bribeno.xingbooktv.moudle.remote.Model;

public class Event {

    public int eventType;

    public String resId;
    public String token;
    public int key;
    public String data;

    public Event(int eventType, String data) {
        this.eventType = eventType;
        this.data = data;
    }
}
