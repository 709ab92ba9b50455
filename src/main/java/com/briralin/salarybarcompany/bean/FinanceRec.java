/*
 * Carries one investment record's user name, picture, amount and time as strings. It also has
 * wrapper fields for a numeric message, a list of records and a nested record.
 */
package com.briralin.salarybarcompany.bean;

import java.util.List;

public class FinanceRec {

    /**
     * The user is another FinanceRec rather than a separate user type. A record's name can
     * therefore be read from uName or from user's uName, and nothing keeps the two in step.
     */
    private FinanceRec user;
    private String uName;
    private String irMoney;
    private String irTime;
    private String uPic;
    private int message;
    private FinanceRec investRecord;
    private List<FinanceRec> list;

    public FinanceRec getInvestRecord() {
        return investRecord;
    }

    public String getuPic() {
        return uPic;
    }

    public void setuPic(String uPic) {
        this.uPic = uPic;
    }

    public void setInvestRecord(FinanceRec investRecord) {
        this.investRecord = investRecord;
    }

    public List<FinanceRec> getList() {
        return list;
    }

    public void setList(List<FinanceRec> list) {
        this.list = list;
    }

    public String getIrMoney() {
        return irMoney;
    }

    public void setIrMoney(String irMoney) {
        this.irMoney = irMoney;
    }

    public String getIrTime() {
        return irTime;
    }

    public void setIrTime(String irTime) {
        this.irTime = irTime;
    }

    public FinanceRec getUser() {
        return user;
    }

    public void setUser(FinanceRec user) {
        this.user = user;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }
}
