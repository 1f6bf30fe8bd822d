/*
 * Response holding OfflinePackEntity items. getList overrides the base getter, so calls made
 * through BaseResponseEntity return this list.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

/**
 * The offline packs offered by the server.
 */
public class OfflinePackListEntity extends BaseResponseEntity {
    private List<OfflinePackEntity> list;

    @Override
    public List<OfflinePackEntity> getList() {
        return list;
    }

    public void setList(List<OfflinePackEntity> list) {
        this.list = list;
    }
}
