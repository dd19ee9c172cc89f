/*
 * Wraps a list of RedInfo records behind a single getter.
 */
package com.lorsabex.ifengxycredit.ui.entity;

import java.util.List;

//红包列表的实体类
public class RedListInfo {

    private List<RedInfo> list;

    public List<RedInfo> getList() {
        return list;
    }
}
