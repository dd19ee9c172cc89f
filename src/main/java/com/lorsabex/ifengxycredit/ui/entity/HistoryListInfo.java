/*
 * Wraps a list of HistoryDetailInfo entries; getList returns null until setList is called, and
 * afterwards returns the same list instance that was set.
 */
package com.lorsabex.ifengxycredit.ui.entity;

import java.util.List;

//历史订单的对应的类
public class HistoryListInfo {

    private List<HistoryDetailInfo> list;

    public List<HistoryDetailInfo> getList() {
        return list;
    }

    public void setList(List<HistoryDetailInfo> list) {
        this.list = list;
    }
}
