package com.bribeno.xingbooktv.custom.bean;

import java.io.Serializable;

/**
 * One item of a home component, filled by Gson. The title falls back to name, so an item built
 * with setName shows that name on the screen it opens.
 */
public class FlexibleDetailBean extends Flexible implements Serializable {
    private String title;
    private String name;
    private String picture;
    private String linkType;
    private String linkValue;
    private String serverUrl;
    private String resType;
    private String resourceType;
    private boolean isSerial;
    private boolean free = true;

    @Override
    public String getResType() {
        return resType;
    }

    @Override
    public boolean getIsSerial() {
        return isSerial;
    }

    @Override
    public String getTitle() {
        return title != null ? title : name;
    }

    @Override
    public String getPicture() {
        return picture;
    }

    @Override
    public String getLinkType() {
        return linkType;
    }

    @Override
    public String getLinkValue() {
        return linkValue;
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public boolean isFree() {
        return free;
    }

    @Override
    public String getResourceType() {
        return resourceType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setLinkValue(String linkValue) {
        this.linkValue = linkValue;
    }
}
