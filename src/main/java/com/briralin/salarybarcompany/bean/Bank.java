package com.briralin.salarybarcompany.bean;

import java.util.List;

/**
 * Reply of getBankList and a bank entry in one type; the entries sit in banks.
 */
public class Bank {
    /**
     * Set on the reply object. The entries in banks are also Bank objects, and their bank fields
     * carry the data.
     */
    private int message;
    private List<Bank> banks;

    private String bankName;
    /**
     * Card type: "DEBIT" for a debit card, anything else is a credit card.
     */
    private String bankType;
    /**
     * Bank code, sent as bType when a card is added.
     */
    private String pcId;

    public int getMessage() {
        return message;
    }

    public List<Bank> getBanks() {
        return banks;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankType() {
        return bankType;
    }

    public String getPcId() {
        return pcId;
    }
}
