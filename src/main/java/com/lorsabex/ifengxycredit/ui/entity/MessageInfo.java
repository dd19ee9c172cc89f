/*
 * A read-only message record holding a creation-time string and content text, with getters only.
 */
package com.lorsabex.ifengxycredit.ui.entity;

//消息的实体类
public class MessageInfo {

    private String createtime;

    private String content;

    public String getCreatetime() {
        return createtime;
    }

    public String getContent() {
        return content;
    }
}
