/*
 * Holds the member's flight trips in three lists of the same Trip type, along with a trip count
 * and a tip text about it. Each Trip combines flight number, carrier, cities, airports, gates,
 * terminals, dates and a Weather for each end. Every value in a Trip is a string or a Weather, so
 * no parsing happens here. Trip and Weather are Serializable, and a Trip serializes its two
 * Weather objects with it.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The member's flight trips: departing and returning legs, and the trip limit.
 */
public class FlightTripEntity extends BaseResponseEntity {
    /**
     * list, departList and returnList are three separate fields. Nothing here derives one from
     * another, so each stays null until its own setter runs.
     */
    private List<Trip> list;
    private List<Trip> departList;
    private List<Trip> returnList;
    /**
     * A primitive int, so it reads 0 until set. tripNumTip is the text that goes with it.
     */
    private int tripNum;
    private String tripNumTip;

    /**
     * Overrides the base class's getList with a list typed as Trip, so callers need no cast.
     */
    @Override
    public List<Trip> getList() {
        return list;
    }

    public void setList(List<Trip> list) {
        this.list = list;
    }

    public List<Trip> getDepartList() {
        return departList;
    }

    public void setDepartList(List<Trip> departList) {
        this.departList = departList;
    }

    public List<Trip> getReturnList() {
        return returnList;
    }

    public void setReturnList(List<Trip> returnList) {
        this.returnList = returnList;
    }

    public int getTripNum() {
        return tripNum;
    }

    public void setTripNum(int tripNum) {
        this.tripNum = tripNum;
    }

    public String getTripNumTip() {
        return tripNumTip;
    }

    public void setTripNumTip(String tripNumTip) {
        this.tripNumTip = tripNumTip;
    }

    /**
     * One flight leg. Its last nine fields match FlightHistoryEntity.Flight, and the fields before
     * them add the trip number, state, year-qualified dates, airports, gates, terminals and
     * weather.
     */
    public static class Trip implements Serializable {
        /**
         * Has the same name and type as the tripNo in FlightAddEntity.SuccessInfo.
         */
        private String tripNo;
        private String flightTitle;
        /**
         * dateYear, fromDateYear and toDateYear are kept apart from fromDate and toDate, and this
         * class derives none of them from another.
         */
        private String dateYear;
        /**
         * A string, and this class gives it no fixed set of values.
         */
        private String flightState;
        private String fromDateYear;
        private String toDateYear;
        private String fromAirportName;
        private String toAirportName;
        private String fromIataCode;
        private String toIataCode;
        /**
         * Gates and terminals are free text. terminal and hTerminal are two separate values, and
         * nothing here links them.
         */
        private String fromGate;
        private String toGate;
        private String terminal;
        private String hTerminal;
        /**
         * Both ends use the shared Weather class, and either one stays null until set.
         */
        private Weather fromWeather;
        private Weather toWeather;
        /**
         * A string here, not a number.
         */
        private String type;
        private String fromTime;
        private String toTime;
        private String fromDate;
        private String toDate;
        private String flightCompany;
        private String flightNo;
        private String fromCityName;
        private String toCityName;

        public String getTripNo() {
            return tripNo;
        }

        public void setTripNo(String tripNo) {
            this.tripNo = tripNo;
        }

        public String getFlightTitle() {
            return flightTitle;
        }

        public void setFlightTitle(String flightTitle) {
            this.flightTitle = flightTitle;
        }

        public String getDateYear() {
            return dateYear;
        }

        public void setDateYear(String dateYear) {
            this.dateYear = dateYear;
        }

        public String getFlightState() {
            return flightState;
        }

        public void setFlightState(String flightState) {
            this.flightState = flightState;
        }

        public String getFromDateYear() {
            return fromDateYear;
        }

        public void setFromDateYear(String fromDateYear) {
            this.fromDateYear = fromDateYear;
        }

        public String getToDateYear() {
            return toDateYear;
        }

        public void setToDateYear(String toDateYear) {
            this.toDateYear = toDateYear;
        }

        public String getFromAirportName() {
            return fromAirportName;
        }

        public void setFromAirportName(String fromAirportName) {
            this.fromAirportName = fromAirportName;
        }

        public String getToAirportName() {
            return toAirportName;
        }

        public void setToAirportName(String toAirportName) {
            this.toAirportName = toAirportName;
        }

        public String getFromIataCode() {
            return fromIataCode;
        }

        public void setFromIataCode(String fromIataCode) {
            this.fromIataCode = fromIataCode;
        }

        public String getToIataCode() {
            return toIataCode;
        }

        public void setToIataCode(String toIataCode) {
            this.toIataCode = toIataCode;
        }

        public String getFromGate() {
            return fromGate;
        }

        public void setFromGate(String fromGate) {
            this.fromGate = fromGate;
        }

        public String getToGate() {
            return toGate;
        }

        public void setToGate(String toGate) {
            this.toGate = toGate;
        }

        public String getTerminal() {
            return terminal;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }

        /**
         * The accessors keep the field's lower-case h, as gethTerminal and sethTerminal.
         */
        public String gethTerminal() {
            return hTerminal;
        }

        public void sethTerminal(String hTerminal) {
            this.hTerminal = hTerminal;
        }

        /**
         * Returns the Weather object itself, so changes made to it show in this Trip.
         */
        public Weather getFromWeather() {
            return fromWeather;
        }

        public void setFromWeather(Weather fromWeather) {
            this.fromWeather = fromWeather;
        }

        public Weather getToWeather() {
            return toWeather;
        }

        public void setToWeather(Weather toWeather) {
            this.toWeather = toWeather;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFromTime() {
            return fromTime;
        }

        public void setFromTime(String fromTime) {
            this.fromTime = fromTime;
        }

        public String getToTime() {
            return toTime;
        }

        public void setToTime(String toTime) {
            this.toTime = toTime;
        }

        public String getFromDate() {
            return fromDate;
        }

        public void setFromDate(String fromDate) {
            this.fromDate = fromDate;
        }

        public String getToDate() {
            return toDate;
        }

        public void setToDate(String toDate) {
            this.toDate = toDate;
        }

        public String getFlightCompany() {
            return flightCompany;
        }

        public void setFlightCompany(String flightCompany) {
            this.flightCompany = flightCompany;
        }

        public String getFlightNo() {
            return flightNo;
        }

        public void setFlightNo(String flightNo) {
            this.flightNo = flightNo;
        }

        public String getFromCityName() {
            return fromCityName;
        }

        public void setFromCityName(String fromCityName) {
            this.fromCityName = fromCityName;
        }

        public String getToCityName() {
            return toCityName;
        }

        public void setToCityName(String toCityName) {
            this.toCityName = toCityName;
        }
    }

    /**
     * An icon and a temperture value, both strings. It is nested at the outer level so that Trip
     * can use it for both ends, and it is Serializable because each Trip holds two of them.
     */
    public static class Weather implements Serializable {
        private String icon;
        /**
         * A string, not a number, so this class does no arithmetic or unit conversion on it.
         */
        private String temperture;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTemperture() {
            return temperture;
        }

        public void setTemperture(String temperture) {
            this.temperture = temperture;
        }
    }
}
