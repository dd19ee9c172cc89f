/*
 * Carries a list of MessageInfo entries plus a rate and two limits sent alongside it; serverRate
 * is a double, while singleLimit and monthLimit are ints that hold whole numbers only.
 */
package com.lorsabex.ifengxycredit.ui.entity;

import java.util.List;

public class MsgListInfo {

    private List<MessageInfo> list;

    private double serverRate;

    private int singleLimit;

    public double getServerRate() {
        return serverRate;
    }

    public void setServerRate(double serverRate) {
        this.serverRate = serverRate;
    }

    public int getSingleLimit() {
        return singleLimit;
    }

    public void setSingleLimit(int singleLimit) {
        this.singleLimit = singleLimit;
    }

    public int getMonthLimit() {
        return monthLimit;
    }

    public void setMonthLimit(int monthLimit) {
        this.monthLimit = monthLimit;
    }

    /**
     * Declared after its accessors; field position does not affect behaviour.
     */
    private int monthLimit;



    public List<MessageInfo> getList() {
        return list;
    }

    public void setList(List<MessageInfo> list) {
        this.list = list;
    }
}
