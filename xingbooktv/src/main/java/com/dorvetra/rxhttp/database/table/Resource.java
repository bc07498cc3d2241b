/*
 * Abstract base for content items shown in lists; getItemType from MultiItemEntity lets a
 * multi-type list adapter choose each item's layout.
 */
package com.dorvetra.rxhttp.database.table;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class Resource implements MultiItemEntity {

    public abstract String getId();

    public abstract float getWeight();

    public abstract String getTitle();

    public abstract String getPicture();

    public abstract boolean isPayVip();

    public abstract boolean isSeriesFlag();

    public abstract String getResType();

    @Override
    public abstract int getItemType();
}
