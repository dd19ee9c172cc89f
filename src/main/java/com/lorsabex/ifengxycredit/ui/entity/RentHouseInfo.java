/*
 * Holds one integer tid, readable only through its getter.
 */
package com.lorsabex.ifengxycredit.ui.entity;

//租房登记返回的订单id
public class RentHouseInfo {

    private int tid;

    public int getTid() {
        return tid;
    }
}
