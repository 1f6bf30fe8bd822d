/*
 * Response wrapper whose own list holds VvipAirportEntity rows; getList overrides the base
 * accessor and narrows the element type.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class VvipAirportListEntity extends BaseResponseEntity {

    private List<VvipAirportEntity> list;

    @Override
    public List<VvipAirportEntity> getList() {
        return list;
    }

    public void setList(List<VvipAirportEntity> list) {
        this.list = list;
    }
}
