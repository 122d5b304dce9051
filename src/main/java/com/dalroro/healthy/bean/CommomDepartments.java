/*
 * Holds one record of nine fields, five strings and four ints, through plain getters and setters
 * that store and return values unchanged. It extends AbsObject and has no logic that ties one
 * field to another.
 */
package com.dalroro.healthy.bean;

public class CommomDepartments extends AbsObject {
    private int branchId;
    private String deptId;
    private String deptName;
    /**
     * An int status, so an unset value reads as 0; nothing here checks it against any allowed set.
     */
    private int deptStatus;
    private String gbDeptId;
    private String hisDeptId;
    private int hosId;
    /**
     * Defaults to 0 when never set, so a stored 0 cannot be told apart from a missing value.
     */
    private int minAge;
    /**
     * A plain String with no link enforced to any other record's hisDeptId; it is null until set.
     */
    private String parentHisDeptId;

    public int getBranchId() {
        return branchId;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public int getDeptStatus() {
        return deptStatus;
    }

    public String getGbDeptId() {
        return gbDeptId;
    }

    public String getHisDeptId() {
        return hisDeptId;
    }

    public int getHosId() {
        return hosId;
    }

    public int getMinAge() {
        return minAge;
    }

    public String getParentHisDeptId() {
        return parentHisDeptId;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDeptStatus(int deptStatus) {
        this.deptStatus = deptStatus;
    }

    public void setGbDeptId(String gbDeptId) {
        this.gbDeptId = gbDeptId;
    }

    public void setHisDeptId(String hisDeptId) {
        this.hisDeptId = hisDeptId;
    }

    public void setHosId(int hosId) {
        this.hosId = hosId;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public void setParentHisDeptId(String parentHisDeptId) {
        this.parentHisDeptId = parentHisDeptId;
    }
}
