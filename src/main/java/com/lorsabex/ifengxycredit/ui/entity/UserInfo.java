/*
 * Pairs an integer total count with a list of UserInfoList entries, both exposed only through
 * getters.
 */
package com.lorsabex.ifengxycredit.ui.entity;

import java.util.List;

//用户总数和最近付租用户的实体类
public class UserInfo {

    private int totalCount;

    private List<UserInfoList> list;

    public int getTotalCount() {
        return totalCount;
    }

    public List<UserInfoList> getList() {
        return list;
    }
}
