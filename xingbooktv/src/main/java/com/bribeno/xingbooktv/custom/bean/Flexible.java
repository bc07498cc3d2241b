/*
 * Serializable base type whose getters all return fixed defaults: null for every string getter,
 * false for getIsSerial and true for isFree. OnFlexibleItemClickListener hands values of this type
 * to click handlers.
 */
package com.bribeno.xingbooktv.custom.bean;

import java.io.Serializable;

public class Flexible implements Serializable{

    public String getResType() {
        return null;
    }

    public boolean getIsSerial() {
        return false;
    }

    public String getTitle() {
        return null;
    }

    public String getPicture() {
        return null;
    }

    public String getLinkType() {
        return null;
    }

    public String getLinkValue() {
        return null;
    }

    public String getServerUrl() {
        return null;
    }

    public boolean isFree() {
        return true;
    }

    public String getResourceType() {
        return null;
    }
}
