/*
 * Mutable, serializable holder for a meet-and-greet booking: flight date and time, pickup address,
 * city and district, airport and default airport, passenger contact details, flight, price,
 * service type, pickup time, passenger count, product detail and notes. Each value is set and read
 * through plain accessors with no checks, so whoever fills the object decides what is valid. Both
 * nested classes are static and Serializable, so they carry no reference to an outer instance and
 * serialize only their own fields.
 */
package com.lantavo.en.visa.entity;

import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.CityAreaEntity;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.en.visa.net.entity.ServiceDetailEntity;

import java.io.Serializable;

public class MeetGreetDataInfo implements Serializable {


    private String flightDate;

    private String flightTime;

    /**
     * Only address and pickupTime start as empty strings; the other string fields (flightDate,
     * flightTime, unitPrice, serviceType and notes) start null.
     */
    private String address = "";

    private CityAreaEntity.CityBean city;

    private CityAreaEntity.CityBean.AreaBean district;

    /**
     * Unlike LimousineDataInfo, this field's getter creates no default, so it returns null until
     * setAirportEntity is called; defaultAirportEntity is a separate field and is not used as a
     * fallback here.
     */
    private AirportEntity airportEntity;

    /**
     * Stored as a whole object; the getter returns that same reference, so edits made through it
     * change the stored passenger.
     */
    private PassengerEntity passengerEntity;

    private LimousineCarTypeEntity limousineCarTypeEntity;

    private FlightInfoEntity.FlightResultBean.FlightInfo flight;

    /**
     * Kept as a string; any parsing into a number happens outside this class.
     */
    private String unitPrice;

    private String serviceType;

    private String pickupTime = "";

    /**
     * Primitive int, so it reads 0 rather than null when never set.
     */
    private int numOfPassenger;

    /**
     * Set and read independently of airportEntity; changing one never touches the other.
     */
    private AirportEntity defaultAirportEntity;

    private ServiceDetailEntity.DetailBean productDetail;

    private String notes;

    public String getAddress() {
        return address;
    }

    public AirportEntity getAirportEntity() {
        return airportEntity;
    }


    public CityAreaEntity.CityBean getCity() {
        return city;
    }


    public AirportEntity getDefaultAirportEntity() {
        return defaultAirportEntity;
    }

    public CityAreaEntity.CityBean.AreaBean getDistrict() {
        return district;
    }

    public FlightInfoEntity.FlightResultBean.FlightInfo getFlight() {
        return flight;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public String getFlightTime() {
        return flightTime;
    }



    public LimousineCarTypeEntity getLimousineCarTypeEntity() {
        return limousineCarTypeEntity;
    }

    public String getNotes() {
        return notes;
    }

    public int getNumOfPassenger() {
        return numOfPassenger;
    }

    public PassengerEntity getPassengerEntity() {
        return passengerEntity;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public ServiceDetailEntity.DetailBean getProductDetail() {
        return productDetail;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getUnitPrice() {
        return unitPrice;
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

    public void setDefaultAirportEntity(AirportEntity defaultAirportEntity) {
        this.defaultAirportEntity = defaultAirportEntity;
    }

    public void setDistrict(CityAreaEntity.CityBean.AreaBean district) {
        this.district = district;
    }

    public void setFlight(FlightInfoEntity.FlightResultBean.FlightInfo flight) {
        this.flight = flight;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public void setFlightTime(String flightTime) {
        this.flightTime = flightTime;
    }

    public void setLimousineCarTypeEntity(LimousineCarTypeEntity limousineCarTypeEntity) {
        this.limousineCarTypeEntity = limousineCarTypeEntity;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNumOfPassenger(int numOfPassenger) {
        this.numOfPassenger = numOfPassenger;
    }

    public void setPassengerEntity(PassengerEntity passengerEntity) {
        this.passengerEntity = passengerEntity;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setProductDetail(ServiceDetailEntity.DetailBean productDetail) {
        this.productDetail = productDetail;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public static class LimousineCarTypeEntity implements Serializable {

    }

    /**
     * Contact fields are free strings with no format checks; countyCode is stored as given.
     */
    public static class PassengerEntity implements Serializable {

        private String fullName;

        private String email;

        private String mobileNumber;

        private String countyCode;



        public String getCountyCode() {
            return countyCode;
        }

        public String getEmail() {
            return email;
        }

        public String getFullName() {
            return fullName;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setCountyCode(String countyCode) {
            this.countyCode = countyCode;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

    }

}
