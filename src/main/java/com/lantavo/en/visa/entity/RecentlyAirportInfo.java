/*
 * Serializable wrapper for one list of string maps; the getter returns the stored list itself,
 * which stays null until set.
 */
package com.lantavo.en.visa.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RecentlyAirportInfo implements Serializable{
    private List<HashMap<String, String>> listAirport;

    public List<HashMap<String, String>> getListAirport() {
        return listAirport;
    }

    public void setListAirport(List<HashMap<String, String>> listAirport) {
        this.listAirport = listAirport;
    }
}
