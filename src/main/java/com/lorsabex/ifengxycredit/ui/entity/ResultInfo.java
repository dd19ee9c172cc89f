/*
 * A read-only pair of retCode and retDesc strings, the same names the request code extracts from
 * replies.
 */
package com.lorsabex.ifengxycredit.ui.entity;

public class ResultInfo {

    private String retCode;

    private String retDesc;

    public String getRetCode() {
        return retCode;
    }

    public String getRetDesc() {
        return retDesc;
    }
}
