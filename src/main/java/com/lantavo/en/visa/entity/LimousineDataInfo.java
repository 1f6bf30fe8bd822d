/*
 * Mutable, serializable holder for a limousine booking's inputs: address, trip type, date and time
 * strings, train number, selected city and district, airport and flight. Java serialization also
 * writes the referenced city, district, airport and flight objects, so those types must be
 * serializable for it to succeed.
 */
package com.lantavo.en.visa.entity;

import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.CityAreaEntity;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;

import java.io.Serializable;

@SuppressWarnings("unused")
public class LimousineDataInfo implements Serializable{

    private String address = "";

    /**
     * Starts at 1; this class defines no other values for it.
     */
    private int type = 1;

    private String date = "";

    private String time = "";

    private String trainNo = "";

    private CityAreaEntity.CityBean city;

    private CityAreaEntity.CityBean.AreaBean district;

    private AirportEntity airportEntity;

    private FlightInfoEntity.FlightResultBean.FlightInfo flight;


    public String getAddress() {
        return address;
    }

    /**
     * Lazily creates and keeps an empty AirportEntity, so this never returns null and edits to the
     * returned object persist; after setAirportEntity(null) the next call creates a fresh one.
     * City, district and flight have no such default and may be null.
     */
    public AirportEntity getAirportEntity() {
        if (airportEntity == null) {
            airportEntity = new AirportEntity();
        }
        return airportEntity;
    }

    public CityAreaEntity.CityBean getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }

    public CityAreaEntity.CityBean.AreaBean getDistrict() {
        return district;
    }

    public FlightInfoEntity.FlightResultBean.FlightInfo getFlight() {
        return flight;
    }

    public String getTime() {
        return time;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public int getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAirportEntity(AirportEntity airportEntity) {
        this.airportEntity = airportEntity;
    }

    public void setCity(CityAreaEntity.CityBean city) {
        this.city = city;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDistrict(CityAreaEntity.CityBean.AreaBean district) {
        this.district = district;
    }

    public void setFlight(FlightInfoEntity.FlightResultBean.FlightInfo flight) {
        this.flight = flight;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
