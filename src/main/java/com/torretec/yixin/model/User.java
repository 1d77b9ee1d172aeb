/*
 * Holds a user's account and profile fields plus a list of UserRole links. It is Serializable, so
 * the role list must also be serializable for a User to survive serialization.
 */
package com.torretec.yixin.model;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
    private String userId;
    /**
     * pwd has only a setter, so the stored value cannot be read back through this class.
     */
    private String pwd;
    private String tel;
    private String fullName;
    private String sex;
    private Integer age;
    private String imageId;
    private String registerTime;
    private Integer status;
    /**
     * Returned as-is by gettUserRoles, or null when unassigned, and each UserRole leads to a TRole
     * through gettRole.
     */
    private List<UserRole> tUserRoles;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getFullName() {
        return fullName;
    }

    public String getSex() {
        return sex;
    }

    public Integer getAge() {
        return age;
    }

    public String getImageId() {
        return imageId;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<UserRole> gettUserRoles() {
        return tUserRoles;
    }
}
