/*
 * Callback interface through which a click on a Flexible item is reported.
 */
package com.bribeno.xingbooktv.custom.inter;

import com.bribeno.xingbooktv.custom.bean.Flexible;

public interface OnFlexibleItemClickListener {
    void OnFlexibleItemClick(Flexible flexible);
}
