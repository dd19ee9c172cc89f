/*
 * Plain data holder for one order's values: several string fields, three int fields, a service
 * rate in both numeric and text form, and a pay type string, each with a plain getter and setter.
 * Nothing here computes or checks a value, so whatever a caller sets is what the getters return.
 * Unset strings read as null and unset numbers as 0.
 */
package com.lorsabex.ifengxycredit.ui.entity;

//订单的实体类
public class OrderInfo {

    private String fdname;

    private String fdcard;

    private String fdcardBankname;

    private String fdmobile;

    private int yuezu;

    private int yajin;

    private int zuqi;

    private String area;

    private String address;

    /**
     * Numeric form of the rate; serverRateStr is set separately, and nothing in this class keeps
     * the two in agreement, so a caller changing one must update the other itself.
     */
    private double serverRateVal;

    /**
     * A free String, so any text is accepted; nothing here ties it to a fixed list of choices.
     */
    private String paytype;

    private String serverRateStr;

    public String getServerRateStr() {
        return serverRateStr;
    }

    public void setServerRateStr(String serverRateStr) {
        this.serverRateStr = serverRateStr;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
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

    public double getServerRateVal() {
        return serverRateVal;
    }

    public void setServerRateVal(double serverRateVal) {
        this.serverRateVal = serverRateVal;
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

    public int getYuezu() {
        return yuezu;
    }

    public void setYuezu(int yuezu) {
        this.yuezu = yuezu;
    }

    public int getYajin() {
        return yajin;
    }

    public void setYajin(int yajin) {
        this.yajin = yajin;
    }

    public int getZuqi() {
        return zuqi;
    }

    public void setZuqi(int zuqi) {
        this.zuqi = zuqi;
    }
}
