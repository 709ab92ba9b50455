package com.briralin.salarybarcompany.bean;

import java.io.Serializable;

/**
 * Reply of getUser and the user record in one type; the record sits in the nested user field.
 * Serializable because News, Wallet and PeopleSalary hold one.
 */
public class User implements Serializable {
    private int message;

    /**
     * The record is read through getUser(). The outer object carries message.
     */
    private User user;

    private String uName;
    /**
     * uSex is text, "1" or "2", so compare it as a string, not as an int.
     */
    private String uSex;//1男 2女
    /**
     * Epoch milliseconds as text.
     */
    private String uBirthday;
    private String uPhone;
    private String uCardNum;//身份证号
    /**
     * Head picture path relative to the server root.
     */
    private String uPic;

    public int getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    public String getuName() {
        return uName;
    }

    public String getuSex() {
        return uSex;
    }

    public String getuBirthday() {
        return uBirthday;
    }

    public String getuPhone() {
        return uPhone;
    }

    public String getuCardNum() {
        return uCardNum;
    }

    public String getuPic() {
        return uPic;
    }
}
