/*
 * Response whose getList override returns its own list of DiningAirportEntity items, null until
 * setList runs.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class DiningAirportListEntity extends BaseResponseEntity {
    private List<DiningAirportEntity> list;

    @Override
    public List<DiningAirportEntity> getList() {
        return list;
    }

    public void setList(List<DiningAirportEntity> list) {
        this.list = list;
    }
}
