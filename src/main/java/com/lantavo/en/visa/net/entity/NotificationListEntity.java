package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

/**
 * A page of notifications; total is the count of all, as text.
 */
public class NotificationListEntity extends BaseResponseEntity {
    private List<Notification> list;
    private String total;

    @Override
    public List<Notification> getList() {
        return list;
    }

    public void setList(List<Notification> list) {
        this.list = list;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
