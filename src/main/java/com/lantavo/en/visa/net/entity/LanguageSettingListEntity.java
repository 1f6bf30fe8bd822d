/*
 * Response holding a list of language setting items. It can be built empty for a mapper or with a
 * ready list, and getList narrows the base accessor's return type.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class LanguageSettingListEntity extends BaseResponseEntity {

    private List<LanguageSettingItemEntity> list;

    public LanguageSettingListEntity() {
    }

    public LanguageSettingListEntity(List<LanguageSettingItemEntity> list) {
        this.list = list;
    }

    @Override
    public List<LanguageSettingItemEntity> getList() {
        return list;
    }

    public void setList(List<LanguageSettingItemEntity> list) {
        this.list = list;
    }
}
