package com.bribeno.xblibrary.remote.Model;

public class Event {
    public  int key;//used in netty to distinguish who send the request
    public int eventType;//1.user 2.xBook 3.keyCode
    public String resId;
    public String token;//phone token
    public String data;

    public Event(int eventType, String data) {
        super();
        this.eventType = eventType;
        this.data = data;

    }

}
