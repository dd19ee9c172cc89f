/*
 * Gives a wheel the text at each index, the item count and the longest length.
 */
package com.lorsabex.ifengxycredit.ui.view.wheel;

public interface WheelAdapter {

    String getItem(int index);

    int getItemsCount();
    //最长文本长度
    int getMaximumLength();
}
