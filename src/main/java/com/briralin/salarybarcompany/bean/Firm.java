/*
 * Describes a company by name, intro, logo, credit and creation time, plus borrow, refund, wait
 * and past counts and money totals held as strings. It doubles as a wrapper: firmInfo and firm
 * hold further Firm values, and message holds a numeric result. The single constructor fills only
 * name, intro and logo, so every other field starts null and message starts 0 until its setter
 * runs.
 */
package com.briralin.salarybarcompany.bean;

public class Firm {

    private int message;
    /**
     * firmInfo and firm are separate Firm-typed fields; setting one leaves the other unchanged, so
     * a reader has to know which one a given result uses.
     */
    private Firm firmInfo;

    private String fId;
    private String fName;
    private String fIntro;
    private String fLogo;
    private String fCredit;
    private String fCreateTime;
    private Firm firm;

    /**
     * Counts are strings just like the money totals, so they must be parsed before any arithmetic.
     * Relations such as borrowNum against refundNum plus waitNum are not checked here.
     */
    private String borrowNum;
    private String refundNum;
    private String waitNum;
    private String pastNum;
    private String borrowMoney;
    private String refundMoney;
    private String waitMoney;
    private String pastMoney;

    private String status;

    public Firm getFirmInfo() {
        return firmInfo;
    }

    public void setFirmInfo(Firm firmInfo) {
        this.firmInfo = firmInfo;
    }

    public String getBorrowNum() {
        return borrowNum;
    }

    public void setBorrowNum(String borrowNum) {
        this.borrowNum = borrowNum;
    }

    public String getRefundNum() {
        return refundNum;
    }

    public void setRefundNum(String refundNum) {
        this.refundNum = refundNum;
    }

    public String getWaitNum() {
        return waitNum;
    }

    public void setWaitNum(String waitNum) {
        this.waitNum = waitNum;
    }

    public String getPastNum() {
        return pastNum;
    }

    public void setPastNum(String pastNum) {
        this.pastNum = pastNum;
    }

    public String getBorrowMoney() {
        return borrowMoney;
    }

    public void setBorrowMoney(String borrowMoney) {
        this.borrowMoney = borrowMoney;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }

    public String getWaitMoney() {
        return waitMoney;
    }

    public void setWaitMoney(String waitMoney) {
        this.waitMoney = waitMoney;
    }

    public String getPastMoney() {
        return pastMoney;
    }

    public void setPastMoney(String pastMoney) {
        this.pastMoney = pastMoney;
    }

    /**
     * Declaring this constructor removes the implicit no-argument one, so new Firm() does not
     * compile. Any code that creates a Firm must pass these three values, even if they are null.
     */
    public Firm(String fName, String fIntro, String fLogo) {
        this.fName = fName;
        this.fIntro = fIntro;
        this.fLogo = fLogo;
    }

    /**
     * This accessor pair is named fStatus but reads and writes the field status. A mapping that
     * goes by getter name sees fStatus, while one that reads fields directly sees status.
     */
    public String getfStatus() {
        return status;
    }

    public void setfStatus(String fStatus) {
        this.status = fStatus;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public String getfId() {
        return fId;
    }

    public void setfId(String fId) {
        this.fId = fId;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getfIntro() {
        return fIntro;
    }

    public void setfIntro(String fIntro) {
        this.fIntro = fIntro;
    }

    public String getfLogo() {
        return fLogo;
    }

    public void setfLogo(String fLogo) {
        this.fLogo = fLogo;
    }

    public String getfCredit() {
        return fCredit;
    }

    public void setfCredit(String fCredit) {
        this.fCredit = fCredit;
    }

    public String getfCreateTime() {
        return fCreateTime;
    }

    public void setfCreateTime(String fCreateTime) {
        this.fCreateTime = fCreateTime;
    }

    public Firm getFirm() {
        return firm;
    }

    public void setFirm(Firm firm) {
        this.firm = firm;
    }
}
