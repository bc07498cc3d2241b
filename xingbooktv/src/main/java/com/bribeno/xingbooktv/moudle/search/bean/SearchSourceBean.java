/*
 * Holds the four string fields of one search hit as read from the response; each getter hands back
 * its field unchanged, null if it was never filled.
 */
package com.bribeno.xingbooktv.moudle.search.bean;

/**
 * The record of one search hit.
 */
public class SearchSourceBean {
    private String cover;
    private String res_type;
    private String title;
    private String get_way;

    public String getCover() {
        return cover;
    }

    public String getRes_type() {
        return res_type;
    }

    public String getTitle() {
        return title;
    }

    public String getGet_way() {
        return get_way;
    }
}
