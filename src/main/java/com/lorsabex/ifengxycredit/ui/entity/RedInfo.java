/*
 * A read-only record with an integer id, an integer amount and an enable-time string, each exposed
 * by a getter.
 */
package com.lorsabex.ifengxycredit.ui.entity;

//红包的实体类
public class RedInfo {

    private int id;

    private int amount;

    private String enabletime;

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public String getEnabletime() {
        return enabletime;
    }
}
