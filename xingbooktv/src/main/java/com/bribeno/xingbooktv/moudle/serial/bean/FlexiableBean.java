package com.bribeno.xingbooktv.moudle.serial.bean;

/**
 * A native page. uri holds the page's components as a JSON array string.
 */
public class FlexiableBean {
    private String uri;

    public String getUri() {
        return uri;
    }
}
