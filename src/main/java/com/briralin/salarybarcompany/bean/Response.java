/*
 * Plain mutable holder for a reply's fields: app version name, version info and URL, an int
 * message code, token content, head portrait, firm logo, recharge id and mp_orderid. Each getter
 * returns its field as stored and each setter overwrites it, with no checks or conversion, so a
 * null that is set stays null.
 */
package com.briralin.salarybarcompany.bean;

public class Response {
    private String appVersionName;
    private String appVersionInfo;
    private String appUrl;
    /**
     * Primitive int, so it reads 0 until set rather than null, and an unset code cannot be told
     * apart from an explicit 0.
     */
    private int message;
    private String tokenContent;
    private String headPortrait;
    private String firmLogo;
    private String rechargeId;
    /**
     * This is the one field with an underscore in its name, and its accessors keep that spelling:
     * getMp_orderid and setMp_orderid.
     */
    private String mp_orderid;

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppVersionInfo() {
        return appVersionInfo;
    }

    public void setAppVersionInfo(String appVersionInfo) {
        this.appVersionInfo = appVersionInfo;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public String getTokenContent() {
        return tokenContent;
    }

    public void setTokenContent(String tokenContent) {
        this.tokenContent = tokenContent;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getFirmLogo() {
        return firmLogo;
    }

    public void setFirmLogo(String firmLogo) {
        this.firmLogo = firmLogo;
    }

    public String getRechargeId() {
        return rechargeId;
    }

    public void setRechargeId(String rechargeId) {
        this.rechargeId = rechargeId;
    }

    public String getMp_orderid() {
        return mp_orderid;
    }

    public void setMp_orderid(String mp_orderid) {
        this.mp_orderid = mp_orderid;
    }
}
