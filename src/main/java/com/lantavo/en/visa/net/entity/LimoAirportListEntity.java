/*
 * Response carrying the limousine airport list; getList narrows the base accessor to
 * LimoAirportEntity, the type stored in the t_limo_airport Room table.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

/**
 * Limousine服务支持的机场列表实体
 */
public class LimoAirportListEntity extends BaseResponseEntity {
    private List<LimoAirportEntity> list;

    @Override
    public List<LimoAirportEntity> getList() {
        return list;
    }

    public void setList(List<LimoAirportEntity> list) {
        this.list = list;
    }
}
