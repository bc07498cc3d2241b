/*
 * Holds one row of search results as a list of resources plus a layout type. addData recomputes
 * the type from the item count and the items' weights, and it mutates the very list that was
 * passed to the constructor.
 */
package com.bribeno.xingbooktv.moudle.search.bean;

import com.dorvetra.rxhttp.database.table.Resource;
import com.bribeno.xingbooktv.moudle.search.ui.SearchAdapter;

import java.util.List;

/**
 * Description: 分组信息
 */

public class SearchGroupBean {

    private int type;
    private List<Resource> data;

    public SearchGroupBean(int type, List<Resource> data) {
        this.type = type;
        this.data = data;
    }

    public float getWeight() {
        float weight = 0;
        for (Resource resource : data) {
            weight += resource.getWeight();
        }

        return weight;
    }

    public void addData(Resource resource) {
        data.add(resource);

        float weight = getWeight();

        // Three items always take the three-slot layout; a count outside one to three leaves type
        // as it was.
        if (data.size() == 3) {
            type = SearchAdapter.SEARCH_TYPE_BBB;
        } else if (data.size() == 2) {
            // Two 1.3 items sum to 2.6 and take the three-slot row, and two 2-weight items sum to
            // 4 and take the two-wide row. A mixed pair (3.3) takes its order from the first item,
            // so 1.3 then 2 gives BS.
            if (weight == 2.6f) {
                type = SearchAdapter.SEARCH_TYPE_BBB;
            } else if (weight == 4) {
                type = SearchAdapter.SEARCH_TYPE_SS;
            } else {
                if (data.get(0).getWeight() == 1.3f) {
                    type = SearchAdapter.SEARCH_TYPE_BS;
                } else {
                    type = SearchAdapter.SEARCH_TYPE_SB;
                }
            }
        } else if (data.size() == 1) {
            if (data.get(0).getWeight() == 1.3f) {
                type = SearchAdapter.SEARCH_TYPE_BS;
            } else {
                type = SearchAdapter.SEARCH_TYPE_SB;
            }
        }

    }

    public List<Resource> getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
