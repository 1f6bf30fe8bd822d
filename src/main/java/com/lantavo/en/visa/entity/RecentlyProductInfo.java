/*
 * Serializable holder for one list of string-keyed maps, returned by reference from the getter and
 * null until the setter runs.
 */
package com.lantavo.en.visa.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RecentlyProductInfo implements Serializable {

    private List<HashMap<String, String>> listProduct;

    public List<HashMap<String, String>> getListProduct() {
        return listProduct;
    }

    public void setListProduct(List<HashMap<String, String>> listProduct) {
        this.listProduct = listProduct;
    }
}
