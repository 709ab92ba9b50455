/*
 * Mutable salary record with a message code, id, money, name, status, time, an FId string and a
 * Firm. The same type also nests: salaryInfo holds one Salary and list holds many, so one object
 * can carry its own fields, a single record and a list of records. The accessors only read and
 * write fields.
 */
package com.briralin.salarybarcompany.bean;

import java.util.List;

public class Salary {
    private int message;

    private String saiId;

    /**
     * Money is kept as a String, so any sum or comparison needs parsing by the caller.
     */
    private String saiMoney;

    private String saiName;

    private String saiStatus;

    private String saiTime;

    private String saiFId;

    private Firm firm;

    /**
     * Self-typed fields are stored by reference; setList keeps the caller's list object, so later
     * changes to that list show through getList.
     */
    private Salary salaryInfo;

    private List<Salary> list;

    public Salary getSalaryInfo() {
        return salaryInfo;
    }

    public void setSalaryInfo(Salary salaryInfo) {
        this.salaryInfo = salaryInfo;
    }

    public List<Salary> getList() {
        return list;
    }

    public void setList(List<Salary> list) {
        this.list = list;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public String getSaiId() {
        return saiId;
    }

    public void setSaiId(String saiId) {
        this.saiId = saiId;
    }

    public String getSaiMoney() {
        return saiMoney;
    }

    public void setSaiMoney(String saiMoney) {
        this.saiMoney = saiMoney;
    }

    public String getSaiName() {
        return saiName;
    }

    public void setSaiName(String saiName) {
        this.saiName = saiName;
    }

    public String getSaiStatus() {
        return saiStatus;
    }

    public void setSaiStatus(String saiStatus) {
        this.saiStatus = saiStatus;
    }

    public String getSaiTime() {
        return saiTime;
    }

    public void setSaiTime(String saiTime) {
        this.saiTime = saiTime;
    }

    public String getSaiFId() {
        return saiFId;
    }

    public void setSaiFId(String saiFId) {
        this.saiFId = saiFId;
    }

    public Firm getFirm() {
        return firm;
    }

    public void setFirm(Firm firm) {
        this.firm = firm;
    }
}
