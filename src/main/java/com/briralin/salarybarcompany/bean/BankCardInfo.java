/*
 * Holds one bank card's details as strings and also works as a response wrapper, since the same
 * type carries a numeric message, a list of cards and a single nested card. Each method only reads
 * or writes its own field, so nothing is checked, defaulted or converted: an unset field stays
 * null, and message stays 0.
 */
package com.briralin.salarybarcompany.bean;

import java.io.Serializable;
import java.util.List;

public class BankCardInfo implements Serializable {

    private String bId; // id
    private String bCardNum; // 银行卡号
    private String bPersonName; // 持卡人姓名
    private String bPhone; // 预留手机号
    private String bBankName; // 开户行名称
    private String bBankInfo; // 支行信息
    private String bType; // 银行类型
    /**
     * Both flags are Strings rather than booleans, so they are read and compared as text, and
     * nothing here limits which values they may hold.
     */
    private String bDefBankCard; // 是否是默认银行卡
    private String bDelete; // 是否删除
    private String bWId;


    /**
     * A primitive int, so an instance whose message was never set reports 0 instead of null.
     */
    private int message;
    /**
     * The list and the nested card are BankCardInfo too, so one instance can carry a result while
     * others carry its entries.
     */
    private List<BankCardInfo> bankCards;
    private BankCardInfo bankCard;

    public BankCardInfo getBankCard() {
        return bankCard;
    }

    public void setBankCard(BankCardInfo bankCard) {
        this.bankCard = bankCard;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public List<BankCardInfo> getBankCards() {
        return bankCards;
    }

    public void setBankCards(List<BankCardInfo> bankCards) {
        this.bankCards = bankCards;
    }

    /**
     * These accessors keep the lowercase prefix (getbId, not getBId), which under java.beans
     * naming gives the property bId, matching the field; renaming them changes the property name
     * that introspection sees.
     */
    public String getbId() {
        return bId;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public String getbCardNum() {
        return bCardNum;
    }

    public void setbCardNum(String bCardNum) {
        this.bCardNum = bCardNum;
    }

    public String getbPersonName() {
        return bPersonName;
    }

    public void setbPersonName(String bPersonName) {
        this.bPersonName = bPersonName;
    }

    public String getbPhone() {
        return bPhone;
    }

    public void setbPhone(String bPhone) {
        this.bPhone = bPhone;
    }

    public String getbBankName() {
        return bBankName;
    }

    public void setbBankName(String bBankName) {
        this.bBankName = bBankName;
    }

    public String getbBankInfo() {
        return bBankInfo;
    }

    public void setbBankInfo(String bBankInfo) {
        this.bBankInfo = bBankInfo;
    }

    public String getbType() {
        return bType;
    }

    public void setbType(String bType) {
        this.bType = bType;
    }

    public String getbDefBankCard() {
        return bDefBankCard;
    }

    public void setbDefBankCard(String bDefBankCard) {
        this.bDefBankCard = bDefBankCard;
    }

    public String getbDelete() {
        return bDelete;
    }

    public void setbDelete(String bDelete) {
        this.bDelete = bDelete;
    }

    public String getbWId() {
        return bWId;
    }

    public void setbWId(String bWId) {
        this.bWId = bWId;
    }
}
