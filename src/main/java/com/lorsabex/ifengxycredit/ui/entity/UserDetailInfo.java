/*
 * Holds a user's profile values: three integer status flags, a real name, an accid string, an
 * image string, and five credit-prefixed strings. It shares the status flags, real name and image
 * with LoginInfo but is a separate class with no link between them, and it has no teneStatus.
 * Setters store what they get with no format checks, so strings never set read as null and ints
 * read as 0.
 */
package com.lorsabex.ifengxycredit.ui.entity;

//用户的个人的数据json数据的实体类
public class UserDetailInfo {

    private int checkNameStatus;

    private String creditCard;

    private String creditBank;

    /**
     * Kept as a String, so leading zeros survive; an int field would drop them.
     */
    private String creditCvn;

    /**
     * Stored as plain text and never parsed here, so its format is whatever the source sent.
     */
    private String creditExpire;

    private String creditMobile;

    private int existCreditStatus;

    private int isExistPayPwd;

    private String realname;

    private String accid;

    private String image;


    public int getCheckNameStatus() {
        return checkNameStatus;
    }

    public void setCheckNameStatus(int checkNameStatus) {
        this.checkNameStatus = checkNameStatus;
    }

    public int getExistCreditStatus() {
        return existCreditStatus;
    }

    public void setExistCreditStatus(int existCreditStatus) {
        this.existCreditStatus = existCreditStatus;
    }

    public int getIsExistPayPwd() {
        return isExistPayPwd;
    }

    public void setIsExistPayPwd(int isExistPayPwd) {
        this.isExistPayPwd = isExistPayPwd;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(String creditCard) {
        this.creditCard = creditCard;
    }

    public String getCreditBank() {
        return creditBank;
    }

    public void setCreditBank(String creditBank) {
        this.creditBank = creditBank;
    }

    public String getCreditCvn() {
        return creditCvn;
    }

    public void setCreditCvn(String creditCvn) {
        this.creditCvn = creditCvn;
    }

    public String getCreditExpire() {
        return creditExpire;
    }

    public void setCreditExpire(String creditExpire) {
        this.creditExpire = creditExpire;
    }

    public String getCreditMobile() {
        return creditMobile;
    }

    public void setCreditMobile(String creditMobile) {
        this.creditMobile = creditMobile;
    }
}
