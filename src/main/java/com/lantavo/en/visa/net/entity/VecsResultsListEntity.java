/*
 * Holds a response with tips text, a list of entitlement strings and a redirect_type string.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class VecsResultsListEntity extends BaseResponseEntity {
    private String tips; // 提示
    private List<String> entitlementList; // 权益列表
    /**
     * The field and its accessors keep the underscore, so to anything reading properties by
     * accessor name the property is redirect_type, not redirectType.
     */
    private String redirect_type;

    public List<String> getEntitlementList() {
        return entitlementList;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public String getTips() {
        return tips;
    }

    public void setEntitlementList(List<String> entitlementList) {
        this.entitlementList = entitlementList;
    }

    public void setRedirect_type(String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
