/*
 * Response whose getList override returns its own list of CommonAirportEntity items, null until
 * setList runs.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class CommonAirportListEntity extends BaseResponseEntity {
    private List<CommonAirportEntity> list;

    @Override
    public List<CommonAirportEntity> getList() {
        return list;
    }

    public void setList(List<CommonAirportEntity> list) {
        this.list = list;
    }
}
