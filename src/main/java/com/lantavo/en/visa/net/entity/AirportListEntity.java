/*
 * Server response holding a list of airports; it overrides the base getList so callers get the
 * list typed as AirportEntity.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class AirportListEntity extends BaseResponseEntity {

    private List<AirportEntity> list;

    @Override
    public List<AirportEntity> getList() {
        return list;
    }

    public void setList(List<AirportEntity> list) {
        this.list = list;
    }
}
