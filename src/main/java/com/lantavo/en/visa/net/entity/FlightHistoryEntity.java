/*
 * Holds past flight trips as a two-level list: each History has a title and the Flight entries
 * under it. Each Flight keeps its times, dates, carrier, flight number and cities as strings. Both
 * nested levels are Serializable, so a History can be serialized together with all its flights.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Past flight trips, grouped under a title each.
 */
public class FlightHistoryEntity extends BaseResponseEntity {
    private List<History> list;

    /**
     * Overrides the base class's getList with a list typed as History, so callers need no cast.
     */
    @Override
    public List<History> getList() {
        return list;
    }

    public void setList(List<History> list) {
        this.list = list;
    }

    /**
     * One group of flights under a title. This class sets no rule for how flights are grouped.
     */
    public static class History implements Serializable {
        private String title;
        /**
         * Serializing a History writes this list too, so it needs a List implementation that is
         * itself serializable.
         */
        private List<Flight> subList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Flight> getSubList() {
            return subList;
        }

        public void setSubList(List<Flight> subList) {
            this.subList = subList;
        }

        /**
         * Has the same nine fields that FlightTripEntity.Trip holds for route and times, but the
         * two classes share no type, so one cannot stand in for the other.
         */
        public static class Flight implements Serializable {
            private String type;
            /**
             * Departure and arrival are each split into a time string and a date string. Nothing
             * here parses, compares or orders them.
             */
            private String fromTime;
            private String toTime;
            private String fromDate;
            private String toDate;
            private String flightCompany;
            private String flightNo;
            private String fromCityName;
            private String toCityName;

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
    }
}
