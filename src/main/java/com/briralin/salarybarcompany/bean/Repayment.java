/*
 * Holds one repayment record's id, amount, number, status, due and actual times and a financing
 * reference, all as strings. It also carries a numeric message and a list of such records, so it
 * can act as a wrapper; the accessors only assign and return.
 */
package com.briralin.salarybarcompany.bean;

import java.util.List;

public class Repayment {

    private String rrId;
    private String rrMoney;
    /**
     * rrNumber and rrNum are separate fields with no link between them, so setting one leaves the
     * other as it was.
     */
    private String rrNumber;
    private String rrStatus;
    private String rrTime;
    private String rrPracticalTime;
    private String rrFcId;
    private String rrNum;
    /**
     * A String here, whereas Finance keeps financing as a nested Finance object, so data cannot be
     * assigned directly from one class's field to the other's.
     */
    private String financing;

    private int message;
    private List<Repayment> refundRecords;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public List<Repayment> getRefundRecords() {
        return refundRecords;
    }

    public void setRefundRecords(List<Repayment> refundRecords) {
        this.refundRecords = refundRecords;
    }

    public String getRrId() {
        return rrId;
    }

    public void setRrId(String rrId) {
        this.rrId = rrId;
    }

    public String getRrMoney() {
        return rrMoney;
    }

    public void setRrMoney(String rrMoney) {
        this.rrMoney = rrMoney;
    }

    public String getRrNumber() {
        return rrNumber;
    }

    public void setRrNumber(String rrNumber) {
        this.rrNumber = rrNumber;
    }

    public String getRrStatus() {
        return rrStatus;
    }

    public void setRrStatus(String rrStatus) {
        this.rrStatus = rrStatus;
    }

    public String getRrTime() {
        return rrTime;
    }

    public void setRrTime(String rrTime) {
        this.rrTime = rrTime;
    }

    public String getRrPracticalTime() {
        return rrPracticalTime;
    }

    public void setRrPracticalTime(String rrPracticalTime) {
        this.rrPracticalTime = rrPracticalTime;
    }

    public String getRrFcId() {
        return rrFcId;
    }

    public void setRrFcId(String rrFcId) {
        this.rrFcId = rrFcId;
    }

    public String getRrNum() {
        return rrNum;
    }

    public void setRrNum(String rrNum) {
        this.rrNum = rrNum;
    }

    public String getFinancing() {
        return financing;
    }

    public void setFinancing(String financing) {
        this.financing = financing;
    }
}
