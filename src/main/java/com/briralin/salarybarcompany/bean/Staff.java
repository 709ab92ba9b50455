/*
 * Mutable staff record that also serves as its own container: pageInfo holds a Staff for paging,
 * list holds many Staff and staff holds one, alongside the record's own string fields and an int
 * message code. Two booleans, isSelect and isOpenSelect, are plain flags with no link to the other
 * fields. The accessors only read and write fields, with no checks.
 */
package com.briralin.salarybarcompany.bean;

import java.util.List;

public class Staff {
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int message;
    private Staff pageInfo;//用于分页
    /**
     * Stored by reference: setList keeps the caller's list, so changes to it show through getList.
     */
    private List<Staff> list;
    /**
     * A single nested Staff, kept apart from list and pageInfo; setting one does not touch the
     * others.
     */
    private Staff staff;
    private String sStaffNumber;//员工Id
    private String uId;//用户ID
    private String sAddress;//地址
    private String sLinkmanName;//联系人姓名
    private String sLinkmanPhone;//联系人手机号
    private String sId;//企业联系人Id
    private String sPosition;//职位
    private String sDimission;//离职标志
    private String uName;
    private String uPic;

    /**
     * Both flags default to false. Their setters are named setIsSelect and setIsOpenSelect while
     * the getters are isSelect() and isOpenSelect(), so each get/set pair does not share one
     * property-style name.
     */
    private boolean isSelect;
    private boolean isOpenSelect;

    public boolean isOpenSelect() {
        return isOpenSelect;
    }

    public void setIsOpenSelect(boolean isOpenSelect) {
        this.isOpenSelect = isOpenSelect;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getsLinkmanPhone() {
        return sLinkmanPhone;
    }

    public void setsLinkmanPhone(String sLinkmanPhone) {
        this.sLinkmanPhone = sLinkmanPhone;
    }

    public String getuPic() {
        return uPic;
    }

    public void setuPic(String uPic) {
        this.uPic = uPic;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public Staff getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(Staff pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<Staff> getList() {
        return list;
    }

    public void setList(List<Staff> list) {
        this.list = list;
    }

    public Staff getStaff() {
        return staff;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getsAddress() {
        return sAddress;
    }

    public void setsAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    public String getsLinkmanName() {
        return sLinkmanName;
    }

    public void setsLinkmanName(String sLinkmanName) {
        this.sLinkmanName = sLinkmanName;
    }

    public String getsStaffNumber() {
        return sStaffNumber;
    }

    public void setsStaffNumber(String sStaffNumber) {
        this.sStaffNumber = sStaffNumber;
    }

    public String getsPosition() {
        return sPosition;
    }

    public void setsPosition(String sPosition) {
        this.sPosition = sPosition;
    }

    public String getsDimission() {
        return sDimission;
    }

    public void setsDimission(String sDimission) {
        this.sDimission = sDimission;
    }

    /**
     * The accessor pair getsUId/setsUId reads and writes the uId field; there is no field named
     * sUId.
     */
    public String getsUId() {
        return uId;
    }

    public void setsUId(String sUId) {
        this.uId = sUId;
    }
}
