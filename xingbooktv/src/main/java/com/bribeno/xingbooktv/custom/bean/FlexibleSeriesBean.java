/*
 * Serializable holder that pairs a component type string with a list of FlexibleDetailBean
 * entries. setData keeps the given list reference, so later changes to that list show through
 * getData.
 */
package com.bribeno.xingbooktv.custom.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FlexibleSeriesBean implements Serializable{
    private String componentType;
    private ArrayList<FlexibleDetailBean> data;

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public ArrayList<FlexibleDetailBean> getData() {
        return data;
    }

    public void setData(ArrayList<FlexibleDetailBean> data) {
        this.data = data;
    }
}
