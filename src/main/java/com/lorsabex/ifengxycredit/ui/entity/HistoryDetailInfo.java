/*
 * Plain data holder for one order in a history list, with a private field and a getter/setter pair
 * per value and no other logic; HistoryListInfo carries a list of these. Getters return exactly
 * what was last set, so strings never set read as null and the two int fields read as 0.
 */
package com.lorsabex.ifengxycredit.ui.entity;

//历史订单详情的对应的类
public class HistoryDetailInfo {

    private String fdname;

    private String paytime;

    private String area;

    private String fdcardBankname;

    private String tid;

    private String fdmobile;

    private String address;

    /**
     * Kept as a String, so leading zeros or spacing in the value survive unchanged.
     */
    private String fdcard;

    /**
     * Whole numbers only; an int field cannot hold a fractional value, so any such input must be
     * converted before it is set.
     */
    private int zuqi;

    private int yuezu;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFdname() {
        return fdname;
    }

    public void setFdname(String fdname) {
        this.fdname = fdname;
    }

    public String getFdcard() {
        return fdcard;
    }

    public void setFdcard(String fdcard) {
        this.fdcard = fdcard;
    }

    public String getFdcardBankname() {
        return fdcardBankname;
    }

    public void setFdcardBankname(String fdcardBankname) {
        this.fdcardBankname = fdcardBankname;
    }

    public String getFdmobile() {
        return fdmobile;
    }

    public void setFdmobile(String fdmobile) {
        this.fdmobile = fdmobile;
    }

    public int getYuezu() {
        return yuezu;
    }

    public void setYuezu(int yuezu) {
        this.yuezu = yuezu;
    }

    public int getZuqi() {
        return zuqi;
    }

    public void setZuqi(int zuqi) {
        this.zuqi = zuqi;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }
}
