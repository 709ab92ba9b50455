/*
 * Holds one employee's salary row: identity, contact and position fields, salary parts as strings,
 * and a status code. The same type also wraps results, with pageInfo as another PeopleSalary, list
 * for rows, message as a numeric code, and an attached User. The accessors only assign and return,
 * so saAggregate holds whatever was set and is never recomputed from the basic salary, subsidy,
 * bonus or detain fields.
 */
package com.briralin.salarybarcompany.bean;

import java.util.List;

public class PeopleSalary {

    private String saId; // 人员编号
    private String saName; // 员工姓名
    private String saWorkNum; // 员工工号
    private String saPosition; // 员工职位
    private String saPhone; // 员工手机号码
    private String saDetain;
    /**
     * Salary parts are text, so summing them needs parsing first. For example, "3000" and "500"
     * joined as strings give "3000500" rather than 3500.
     */
    private String saBasicSalary; // 基本工资
    private String saSubsidy; // 津贴补贴
    private String saAggregate;
    private String saPerformance; // 绩效成绩
    private String saBonus; // 绩效奖/提成
    private String saStaffNumber; // 员工职工号
    /**
     * A boxed Integer, unlike the int message, so it can be null. Unboxing an unset status into an
     * int throws NullPointerException.
     */
    private Integer saStatus; // 员工状态
    private String saCreateTime;
    private User user;
    /**
     * A paging result nested as the same type. Its own list may hold the rows while this object's
     * list stays null, or the other way round, because nothing links the two.
     */
    private PeopleSalary pageInfo;
    private List<PeopleSalary> list;
    private int message;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public PeopleSalary getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PeopleSalary pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<PeopleSalary> getList() {
        return list;
    }

    public void setList(List<PeopleSalary> list) {
        this.list = list;
    }

    public String getSaId() {
        return saId;
    }

    public void setSaId(String saId) {
        this.saId = saId;
    }

    public String getSaName() {
        return saName;
    }

    public void setSaName(String saName) {
        this.saName = saName;
    }

    public String getSaDetain() {
        return saDetain;
    }

    public void setSaDetain(String saDetain) {
        this.saDetain = saDetain;
    }

    public String getSaPosition() {
        return saPosition;
    }

    public void setSaPosition(String saPosition) {
        this.saPosition = saPosition;
    }

    public String getSaWorkNum() {
        return saWorkNum;
    }

    public void setSaWorkNum(String saWorkNum) {
        this.saWorkNum = saWorkNum;
    }

    public String getSaPhone() {
        return saPhone;
    }

    public void setSaPhone(String saPhone) {
        this.saPhone = saPhone;
    }

    public String getSaBasicSalary() {
        return saBasicSalary;
    }

    public void setSaBasicSalary(String saBasicSalary) {
        this.saBasicSalary = saBasicSalary;
    }

    public String getSaSubsidy() {
        return saSubsidy;
    }

    public void setSaSubsidy(String saSubsidy) {
        this.saSubsidy = saSubsidy;
    }

    public String getSaAggregate() {
        return saAggregate;
    }

    public void setSaAggregate(String saAggregate) {
        this.saAggregate = saAggregate;
    }

    public String getSaPerformance() {
        return saPerformance;
    }

    public void setSaPerformance(String saPerformance) {
        this.saPerformance = saPerformance;
    }

    public String getSaBonus() {
        return saBonus;
    }

    public void setSaBonus(String saBonus) {
        this.saBonus = saBonus;
    }

    public String getSaStaffNumber() {
        return saStaffNumber;
    }

    public void setSaStaffNumber(String saStaffNumber) {
        this.saStaffNumber = saStaffNumber;
    }

    public Integer getSaStatus() {
        return saStatus;
    }

    public void setSaStatus(Integer saStatus) {
        this.saStatus = saStatus;
    }

    public String getSaCreateTime() {
        return saCreateTime;
    }

    public void setSaCreateTime(String saCreateTime) {
        this.saCreateTime = saCreateTime;
    }
}
