/*
 * Reports a fixed home-list item type of 16 and a span size of 2.
 */
package com.lantavo.en.visa.net.entity;

public class EmptyEntity implements HomeMultipleEntity {
    @Override
    public int getItemType() {
        return 16;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
