/*
 * Holds one integer gift status from registration, reading 0 until setGiftStatus is called.
 */
package com.lorsabex.ifengxycredit.ui.entity;

public class RegisterInfo {

    private int giftStatus;

    public int getGiftStatus() {
        return giftStatus;
    }

    public void setGiftStatus(int giftStatus) {
        this.giftStatus = giftStatus;
    }
}
