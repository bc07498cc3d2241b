package com.bribeno.xingbooktv.moudle.search.bean;

import java.io.Serializable;

/**
 * A hot search word. Serializable because the hot word list is cached to a file.
 */
public class HotWord implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
