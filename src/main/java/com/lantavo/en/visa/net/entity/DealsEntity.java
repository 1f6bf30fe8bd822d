/*
 * Wraps a list of HomeIndexEntity.InnerData as one HomeMultipleEntity entry that always reports
 * item type 4 and span size 2, whatever the list holds.
 */
package com.lantavo.en.visa.net.entity;

import java.util.List;

public class DealsEntity implements HomeMultipleEntity {

    private List<HomeIndexEntity.InnerData> deals;

    public DealsEntity(List<HomeIndexEntity.InnerData> deals) {
        this.deals = deals;
    }

    public List<HomeIndexEntity.InnerData> getDeals() {
        return deals;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
