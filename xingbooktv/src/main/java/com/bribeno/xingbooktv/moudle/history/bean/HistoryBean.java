package com.bribeno.xingbooktv.moudle.history.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;

/**
 * One history record on the timeline: its day label, the record, whether it starts or ends its
 * day group, and the group's index.
 */
public class HistoryBean implements MultiItemEntity {
    private String data;
    private ResourceDetailBean bean;
    private boolean start;
    private boolean end;
    private int index;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public ResourceDetailBean getBean() {
        return bean;
    }

    public void setBean(ResourceDetailBean bean) {
        this.bean = bean;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The record's own type: 1 (videos and series) uses adapter_serial_history, 0
     * adapter_history.
     */
    @Override
    public int getItemType() {
        return bean.getItemType();
    }
}
