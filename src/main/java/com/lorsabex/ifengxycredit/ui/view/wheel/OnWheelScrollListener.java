/*
 * Callback pair that a WheelView calls when a scroll begins and ends.
 */
package com.lorsabex.ifengxycredit.ui.view.wheel;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);

}
