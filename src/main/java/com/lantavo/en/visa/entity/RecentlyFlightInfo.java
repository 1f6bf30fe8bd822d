/*
 * Holds one list of flight entries; unlike its airport and product siblings it is not
 * Serializable, and the list stays null until set.
 */
package com.lantavo.en.visa.entity;

import com.lantavo.en.visa.net.entity.FlightInfoEntity;

import java.util.List;

public class RecentlyFlightInfo {

    private List<FlightInfoEntity.FlightResultBean.FlightInfo> list;

    public List<FlightInfoEntity.FlightResultBean.FlightInfo> getList() {
        return list;
    }

    public void setList(List<FlightInfoEntity.FlightResultBean.FlightInfo> list) {
        this.list = list;
    }
}
