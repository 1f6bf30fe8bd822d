/*
 * Response carrying the lounge airport list; getList narrows the base accessor to
 * LoungeAirportEntity, the type stored in the t_lounge_airport Room table.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

/**
 * Lounge服务支持的机场接口返回实体
 */
public class LoungeAirportListEntity extends BaseResponseEntity {
    private List<LoungeAirportEntity> list;

    @Override
    public List<LoungeAirportEntity> getList() {
        return list;
    }

    public void setList(List<LoungeAirportEntity> list) {
        this.list = list;
    }
}
