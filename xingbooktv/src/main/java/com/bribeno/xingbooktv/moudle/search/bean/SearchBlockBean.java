package com.bribeno.xingbooktv.moudle.search.bean;

import java.util.List;

/**
 * One page of search results.
 */
public class SearchBlockBean {
    private List<SearchDetailBean> hits;

    public List<SearchDetailBean> getHits() {
        return hits;
    }
}
