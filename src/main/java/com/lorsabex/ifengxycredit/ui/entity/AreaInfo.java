/*
 * A read-only pair of a name and a code, exposed through two getters.
 */
package com.lorsabex.ifengxycredit.ui.entity;

//省市区的实体类
public class AreaInfo {

    private String name;

    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
