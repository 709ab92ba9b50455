/*
 * Mutable wallet record with id, balance, UId and FId strings, a bankCardCount string, a User and
 * a Firm, plus an int message code. wallet nests another Wallet, so one object can carry a code
 * and also wrap another wallet. The accessors only read and write fields.
 */
package com.briralin.salarybarcompany.bean;

public class Wallet {
    private int message;

    private Wallet wallet;

    private String wId;

    /**
     * Balance and bankCardCount are Strings, so any arithmetic or counting needs parsing by the
     * caller, and nothing here catches a value that will not parse.
     */
    private String wBalance;

    private String wUId;

    private String wFId;

    private User user;

    private Firm firm;

    private String bankCardCount;

    public String getBankCardCount() {
        return bankCardCount;
    }

    public void setBankCardCount(String bankCardCount) {
        this.bankCardCount = bankCardCount;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public String getwId() {
        return wId;
    }

    public void setwId(String wId) {
        this.wId = wId;
    }

    public String getwBalance() {
        return wBalance;
    }

    public void setwBalance(String wBalance) {
        this.wBalance = wBalance;
    }

    public String getwUId() {
        return wUId;
    }

    public void setwUId(String wUId) {
        this.wUId = wUId;
    }

    public String getwFId() {
        return wFId;
    }

    public void setwFId(String wFId) {
        this.wFId = wFId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Firm getFirm() {
        return firm;
    }

    public void setFirm(Firm firm) {
        this.firm = firm;
    }
}
