/*
 * Serializable transaction record with an id, money, an int type, name, time, number and a WId
 * string, plus an int message code. It nests its own type as pageInfo and as a list of records, so
 * one object can carry paging data and rows. The accessors only read and write fields.
 */
package com.briralin.salarybarcompany.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the default one is derived from the class shape and changes
 * when fields are added or removed.
 */
public class TransationRec implements Serializable {
    private int message;

    private TransationRec pageInfo;

    /**
     * Serializing this object also serializes pageInfo and the list, so the List instance held
     * here must itself be serializable for that to succeed.
     */
    private List<TransationRec> list;

    private String trId;

    private String trMoney;

    private int trType;

    private String trName;

    private String trTime;

    private String trNumber;

    private String trWId;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public TransationRec getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(TransationRec pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<TransationRec> getList() {
        return list;
    }

    public void setList(List<TransationRec> list) {
        this.list = list;
    }

    public String getTrId() {
        return trId;
    }

    public void setTrId(String trId) {
        this.trId = trId;
    }

    public String getTrMoney() {
        return trMoney;
    }

    public void setTrMoney(String trMoney) {
        this.trMoney = trMoney;
    }

    public int getTrType() {
        return trType;
    }

    public void setTrType(int trType) {
        this.trType = trType;
    }

    public String getTrName() {
        return trName;
    }

    public void setTrName(String trName) {
        this.trName = trName;
    }

    public String getTrTime() {
        return trTime;
    }

    public void setTrTime(String trTime) {
        this.trTime = trTime;
    }

    public String getTrNumber() {
        return trNumber;
    }

    public void setTrNumber(String trNumber) {
        this.trNumber = trNumber;
    }

    public String getTrWId() {
        return trWId;
    }

    public void setTrWId(String trWId) {
        this.trWId = trWId;
    }
}
