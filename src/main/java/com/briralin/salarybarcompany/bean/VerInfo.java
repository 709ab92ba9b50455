/*
 * Mutable attestation record: a name, identity number, identity top and below strings, a license
 * string, creation time, a refuse reason and an int message code. firmAttestation nests another
 * VerInfo, so one object can carry a code and also wrap a record. The accessors only read and
 * write fields.
 */
package com.briralin.salarybarcompany.bean;

public class VerInfo {
    /**
     * All document fields, including the identity top, below and license ones, are plain Strings,
     * and nothing here checks their format or length.
     */
    private String faIdentityBelow;

    private String faIdentityNumber;

    private String faIdentityTop;

    private String faLicense;

    private String faName;

    private String faCreationTime;

    private String faFefuseReason;

    /**
     * Primitive int, so it reads 0 until set; the nested firmAttestation has its own separate
     * message field.
     */
    private int message;

    private VerInfo firmAttestation;

    public String getFaName() {
        return faName;
    }

    public void setFaName(String faName) {
        this.faName = faName;
    }

    public String getFaIdentityNumber() {
        return faIdentityNumber;
    }

    public void setFaIdentityNumber(String faIdentityNumber) {
        this.faIdentityNumber = faIdentityNumber;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public VerInfo getFirmAttestation() {
        return firmAttestation;
    }

    public void setFirmAttestation(VerInfo firmAttestation) {
        this.firmAttestation = firmAttestation;
    }

    public String getFaFefuseReason() {
        return faFefuseReason;
    }

    public void setFaFefuseReason(String faFefuseReason) {
        this.faFefuseReason = faFefuseReason;
    }

    public String getFaCreationTime() {
        return faCreationTime;
    }

    public void setFaCreationTime(String faCreationTime) {
        this.faCreationTime = faCreationTime;
    }

    public String getFaIdentityTop() {
        return faIdentityTop;
    }

    public void setFaIdentityTop(String faIdentityTop) {
        this.faIdentityTop = faIdentityTop;
    }

    public String getFaIdentityBelow() {
        return faIdentityBelow;
    }

    public void setFaIdentityBelow(String faIdentityBelow) {
        this.faIdentityBelow = faIdentityBelow;
    }

    public String getFaLicense() {
        return faLicense;
    }

    public void setFaLicense(String faLicense) {
        this.faLicense = faLicense;
    }
}
