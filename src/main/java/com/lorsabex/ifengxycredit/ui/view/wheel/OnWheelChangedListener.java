package com.lorsabex.ifengxycredit.ui.view.wheel;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);

}
