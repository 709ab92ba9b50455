/*
 * Holds one settlement application's id, amounts, fee, linked record id, status, times and owner
 * ids, plus the project name and the user's name and picture as flat display fields. It also works
 * as a wrapper: message is a numeric code, list holds many applications, and settleList holds one
 * nested application. The accessors only assign and return.
 */
package com.briralin.salarybarcompany.bean;

import java.util.List;

public class RepaymentApply {

    private int message;
    /**
     * Typed as a single RepaymentApply, not a List; many applications go in list instead.
     */
    private RepaymentApply settleList;
    private List<RepaymentApply> list;

    private String stId;
    /**
     * The amount, available amount and default fee are separate strings. Nothing here checks that
     * the available amount stays within the amount, or subtracts the fee.
     */
    private String stMoney;
    private String stAvailableMoney;
    private String stDefaultFee;
    private String stIrId;
    /**
     * A primitive int, so an unset status reads 0 and cannot be told apart from a status
     * explicitly set to 0.
     */
    private int stStatus;
    private String stCreateTime;
    private String stPastTime;
    private String stUId;
    private String stFId;
    /**
     * These display values are stored directly on the record rather than as nested objects, so
     * each one is set and read on its own.
     */
    private String projectName;
    private String uName;
    private String uPic;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public RepaymentApply getSettleList() {
        return settleList;
    }

    public void setSettleList(RepaymentApply settleList) {
        this.settleList = settleList;
    }

    public List<RepaymentApply> getList() {
        return list;
    }

    public void setList(List<RepaymentApply> list) {
        this.list = list;
    }

    public String getStId() {
        return stId;
    }

    public void setStId(String stId) {
        this.stId = stId;
    }

    public String getStMoney() {
        return stMoney;
    }

    public void setStMoney(String stMoney) {
        this.stMoney = stMoney;
    }

    public String getStAvailableMoney() {
        return stAvailableMoney;
    }

    public void setStAvailableMoney(String stAvailableMoney) {
        this.stAvailableMoney = stAvailableMoney;
    }

    public String getStDefaultFee() {
        return stDefaultFee;
    }

    public void setStDefaultFee(String stDefaultFee) {
        this.stDefaultFee = stDefaultFee;
    }

    public String getStIrId() {
        return stIrId;
    }

    public void setStIrId(String stIrId) {
        this.stIrId = stIrId;
    }

    public int getStStatus() {
        return stStatus;
    }

    public void setStStatus(int stStatus) {
        this.stStatus = stStatus;
    }

    public String getStCreateTime() {
        return stCreateTime;
    }

    public void setStCreateTime(String stCreateTime) {
        this.stCreateTime = stCreateTime;
    }

    public String getStPastTime() {
        return stPastTime;
    }

    public void setStPastTime(String stPastTime) {
        this.stPastTime = stPastTime;
    }

    public String getStUId() {
        return stUId;
    }

    public void setStUId(String stUId) {
        this.stUId = stUId;
    }

    public String getStFId() {
        return stFId;
    }

    public void setStFId(String stFId) {
        this.stFId = stFId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getuPic() {
        return uPic;
    }

    public void setuPic(String uPic) {
        this.uPic = uPic;
    }
}
