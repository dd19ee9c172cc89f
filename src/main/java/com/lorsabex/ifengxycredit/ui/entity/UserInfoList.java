/*
 * A read-only entry holding a creation-time string and a name, each with a getter.
 */
package com.lorsabex.ifengxycredit.ui.entity;

//最近付租用户的实体类
public class UserInfoList {

    private String createtime;

    private String name;

    public String getCreatetime() {
        return createtime;
    }

    public String getName() {
        return name;
    }
}
