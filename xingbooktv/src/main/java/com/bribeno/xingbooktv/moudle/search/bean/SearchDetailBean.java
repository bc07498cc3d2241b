/*
 * Adapts one search hit, made of an index name, an id and a nested source record, to the Resource
 * interface that the list code reads. The display getters return an empty string when the source
 * is missing. The type and weight getters classify the hit so that grouping can choose between
 * narrow and wide cards.
 */
package com.bribeno.xingbooktv.moudle.search.bean;

import com.dorvetra.rxhttp.database.table.Resource;
import com.dorvetra.rxhttp.utils.StringUtil;

/**
 * Description: 搜索详情
 */

public class SearchDetailBean extends Resource {

    private String _index;
    private String _id;
    private SearchSourceBean _source;

    public String get_index() {
        return _index;
    }

    public void set_index(String _index) {
        this._index = _index;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public SearchSourceBean get_source() {
        return _source;
    }

    public void set_source(SearchSourceBean _source) {
        this._source = _source;
    }

    @Override
    public String getPicture() {
        return _source == null ? "" : StringUtil.getValueNotNull(_source.getCover());
    }

    @Override
    public String getResType() {
        return _source == null ? "" : StringUtil.getValueNotNull(_source.getRes_type());
    }

    @Override
    public boolean isSeriesFlag() {
        // A hit counts as a series only when its index name matches this literal, ignoring case; a
        // null index gives false.
        return "logstash-jdbc-series".equalsIgnoreCase(_index);
    }

    @Override
    public String getTitle() {
        return _source == null ? "" : StringUtil.getValueNotNull(_source.getTitle());
    }

    @Override
    public String getId() {
        // Unlike the display getters, this returns the raw _id, which can be null.
        return _id;
    }

    @Override
    public int getItemType() {
        // AUDIO is tested first, so an audio hit from the series index still gets 0; otherwise a
        // series or VIDEO hit gets 1 and anything else gets 0.
        return getResType().equalsIgnoreCase("AUDIO") ? 0 : (isSeriesFlag() || getResType().equalsIgnoreCase("VIDEO") ? 1 : 0);
    }

    @Override
    public float getWeight() {
        // Mirrors getItemType: type 0 hits weigh 1.3 and type 1 hits weigh 2, the two values
        // SearchGroupBean compares against when it picks a row layout.
        return getResType().equalsIgnoreCase("AUDIO") ? 1.3f : (isSeriesFlag() || getResType().equalsIgnoreCase("VIDEO") ? 2 : 1.3f);
    }

    @Override
    public boolean isPayVip() {
        return get_source() != null && get_source().getGet_way() != null && get_source().getGet_way().equalsIgnoreCase("Vip");
    }
}
