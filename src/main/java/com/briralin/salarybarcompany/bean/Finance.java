/*
 * Describes a financing project through its number, name, content, money, period, rate, status and
 * time fields, all kept as strings, and also works as a wrapper around other Finance values. A
 * result can sit in three places: the nested financing, the nested pageInfo, or list, each typed
 * as Finance, alongside an attached Firm and a list of images. Every method only reads or writes
 * its field, so nothing is parsed, validated or derived here, and the investment totals are
 * carried as given rather than computed from list.
 */
package com.briralin.salarybarcompany.bean;

import java.io.Serializable;
import java.util.List;

public class Finance implements Serializable {

    /**
     * The only primitive field in the class, so it reads 0 until it is set.
     */
    private int message;

    private String fcId;
    private String fcNumber;
    private String fcName;
    private String fcContent;
    /**
     * All amounts from here through fcInterestMoney are strings, so any sum, comparison or
     * rounding must parse them first. A value such as "1000.00" keeps exactly the scale it was
     * given, and a null comes back unchanged from its getter.
     */
    private String fcMoney;
    private String fcLowMoney;
    private String fcHighMoney;
    private String fcServiceMoney;
    private String fcPracticalMoney;
    private String fcRepaymentMoney;
    private String fcInterestMoney;
    /**
     * The period count is also text, and nothing here ties it to fcBeenPayment or
     * fcRepaymentMoney, so keeping those three consistent is left to whatever fills them.
     */
    private String fcPeriods;
    private String fcType;
    private String fcPaymentMethod;
    private String fcBeenPayment;
    private String fcStatus;
    /**
     * Rate and percentage are kept as text with no format enforced, so this class does not decide
     * whether "5" means five percent or five.
     */
    private String fcAnnualInterestRate;
    private String fcPercentage;
    /**
     * The three times are strings with no enforced format. Comparing them as text matches time
     * order only when every value uses the same zero-padded layout.
     */
    private String fcCreateTime;
    private String fcPastTime;
    private String fcEndTime;
    private String fcFId;

    private Firm firm;
    private List<Finance> list;
    /**
     * Typed as Finance rather than a paging class, so a page result can be nested as another
     * Finance whose own list holds the rows.
     */
    private Finance pageInfo;
    /**
     * These investment figures are separate strings, not sums over list, so each stays null unless
     * it is set directly.
     */
    private String personNum;
    private String investmentAmount;
    private String investmentInterest;
    private String investmentNum;
    private String oddCorpus;
    /**
     * The setter stores the given reference and the getter returns it, so changes made through
     * that list are visible in this object.
     */
    private List<Image> financingImages;
    /**
     * A nested Finance kept alongside list and pageInfo, so one response object can carry a single
     * project's detail as well as a page of projects.
     */
    private Finance financing;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public Finance getFinancing() {
        return financing;
    }

    public void setFinancing(Finance financing) {
        this.financing = financing;
    }

    public List<Image> getFinancingImages() {
        return financingImages;
    }

    public void setFinancingImages(List<Image> financingImages) {
        this.financingImages = financingImages;
    }

    public String getOddCorpus() {
        return oddCorpus;
    }

    public void setOddCorpus(String oddCorpus) {
        this.oddCorpus = oddCorpus;
    }

    public String getInvestmentNum() {
        return investmentNum;
    }

    public void setInvestmentNum(String investmentNum) {
        this.investmentNum = investmentNum;
    }

    public String getInvestmentInterest() {
        return investmentInterest;
    }

    public void setInvestmentInterest(String investmentInterest) {
        this.investmentInterest = investmentInterest;
    }

    public String getInvestmentAmount() {
        return investmentAmount;
    }

    public void setInvestmentAmount(String investmentAmount) {
        this.investmentAmount = investmentAmount;
    }

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public String getFcStatus() {
        return fcStatus;
    }

    public void setFcStatus(String fcStatus) {
        this.fcStatus = fcStatus;
    }

    public Finance getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(Finance pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<Finance> getList() {
        return list;
    }

    public void setList(List<Finance> list) {
        this.list = list;
    }

    public String getFcId() {
        return fcId;
    }

    public void setFcId(String fcId) {
        this.fcId = fcId;
    }

    public String getFcNumber() {
        return fcNumber;
    }

    public void setFcNumber(String fcNumber) {
        this.fcNumber = fcNumber;
    }

    public String getFcName() {
        return fcName;
    }

    public void setFcName(String fcName) {
        this.fcName = fcName;
    }

    public String getFcContent() {
        return fcContent;
    }

    public void setFcContent(String fcContent) {
        this.fcContent = fcContent;
    }

    public String getFcMoney() {
        return fcMoney;
    }

    public void setFcMoney(String fcMoney) {
        this.fcMoney = fcMoney;
    }

    public String getFcLowMoney() {
        return fcLowMoney;
    }

    public void setFcLowMoney(String fcLowMoney) {
        this.fcLowMoney = fcLowMoney;
    }

    public String getFcHighMoney() {
        return fcHighMoney;
    }

    public void setFcHighMoney(String fcHighMoney) {
        this.fcHighMoney = fcHighMoney;
    }

    public String getFcPracticalMoney() {
        return fcPracticalMoney;
    }

    public void setFcPracticalMoney(String fcPracticalMoney) {
        this.fcPracticalMoney = fcPracticalMoney;
    }

    public String getFcRepaymentMoney() {
        return fcRepaymentMoney;
    }

    public void setFcRepaymentMoney(String fcRepaymentMoney) {
        this.fcRepaymentMoney = fcRepaymentMoney;
    }

    public String getFcInterestMoney() {
        return fcInterestMoney;
    }

    public void setFcInterestMoney(String fcInterestMoney) {
        this.fcInterestMoney = fcInterestMoney;
    }

    public String getFcBeenPayment() {
        return fcBeenPayment;
    }

    public void setFcBeenPayment(String fcBeenPayment) {
        this.fcBeenPayment = fcBeenPayment;
    }

    public String getFcServiceMoney() {
        return fcServiceMoney;
    }

    public void setFcServiceMoney(String fcServiceMoney) {
        this.fcServiceMoney = fcServiceMoney;
    }

    public String getFcPeriods() {
        return fcPeriods;
    }

    public void setFcPeriods(String fcPeriods) {
        this.fcPeriods = fcPeriods;
    }

    public String getFcType() {
        return fcType;
    }

    public void setFcType(String fcType) {
        this.fcType = fcType;
    }

    public String getFcPaymentMethod() {
        return fcPaymentMethod;
    }

    public void setFcPaymentMethod(String fcPaymentMethod) {
        this.fcPaymentMethod = fcPaymentMethod;
    }

    public String getFcAnnualInterestRate() {
        return fcAnnualInterestRate;
    }

    public void setFcAnnualInterestRate(String fcAnnualInterestRate) {
        this.fcAnnualInterestRate = fcAnnualInterestRate;
    }

    public String getFcPercentage() {
        return fcPercentage;
    }

    public void setFcPercentage(String fcPercentage) {
        this.fcPercentage = fcPercentage;
    }

    public String getFcCreateTime() {
        return fcCreateTime;
    }

    public void setFcCreateTime(String fcCreateTime) {
        this.fcCreateTime = fcCreateTime;
    }

    public String getFcPastTime() {
        return fcPastTime;
    }

    public void setFcPastTime(String fcPastTime) {
        this.fcPastTime = fcPastTime;
    }

    public String getFcEndTime() {
        return fcEndTime;
    }

    public void setFcEndTime(String fcEndTime) {
        this.fcEndTime = fcEndTime;
    }

    public String getFcFId() {
        return fcFId;
    }

    public void setFcFId(String fcFId) {
        this.fcFId = fcFId;
    }

    public Firm getFirm() {
        return firm;
    }

    public void setFirm(Firm firm) {
        this.firm = firm;
    }
}
