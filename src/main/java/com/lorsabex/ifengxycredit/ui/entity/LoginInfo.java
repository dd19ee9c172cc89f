/*
 * Holds what a login reply returns: four integer status flags plus a real name and an image
 * string, each behind a plain getter and setter with no checks. Unset ints read as 0 and unset
 * strings as null, so a flag that was never set cannot be told apart from one set to 0.
 */
package com.lorsabex.ifengxycredit.ui.entity;

public class LoginInfo {

    private int checkNameStatus;

    private int existCreditStatus;

    private int teneStatus;

    /**
     * An int rather than a boolean, so any value is stored as given.
     */
    private int isExistPayPwd;

    private String realname;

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


    public int getTeneStatus() {
        return teneStatus;
    }

    public void setTeneStatus(int teneStatus) {
        this.teneStatus = teneStatus;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
