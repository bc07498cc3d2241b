/*
 * Callback interface that reports a click on a Resource table entry.
 */
package com.bribeno.xingbooktv.custom.inter;

import com.dorvetra.rxhttp.database.table.Resource;

public interface ResourceItemClick {
    void OnResourceClick(Resource resource);
}
