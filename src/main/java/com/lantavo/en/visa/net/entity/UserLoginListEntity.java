/*
 * Pairs an area name with a list of user strings, extending no response base class. The
 * two-argument constructor stores the given list itself, not a copy, so later changes to that list
 * show through getUserList.
 */
package com.lantavo.en.visa.net.entity;

import java.util.List;

public class UserLoginListEntity {
    private String area; // 区域名称
    private List<String> userList; // 用户列表

    /**
     * Leaves both fields null until the setters run.
     */
    public UserLoginListEntity() {
    }

    public UserLoginListEntity(String area, List<String> userList) {
        this.area = area;
        this.userList = userList;
    }

    public String getArea() {
        return area;
    }

    public List<String> getUserList() {
        return userList;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }
}
