/*
 * Room entity for the booklocal table: each field becomes a column, and orid is the primary key,
 * so two rows with the same orid cannot coexist.
 */
package com.dorvetra.rxhttp.database.table;

import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

/**
 * A locally kept book, keyed by its orid.
 */
@Entity(tableName = "booklocal", primaryKeys = {"orid"})
public class BookLocal {
    // Despite its name, id is an ordinary column, not the key, and nothing here generates it.
    private int id;
    private String url;
    // Room primary key columns may not be null, hence the NonNull marks on the field, getter and
    // setter.
    @NonNull
    private String orid;
    private String name;
    private String picture;
    private int type;
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @NonNull
    public String getOrid() {
        return orid;
    }

    public void setOrid(@NonNull String orid) {
        this.orid = orid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
