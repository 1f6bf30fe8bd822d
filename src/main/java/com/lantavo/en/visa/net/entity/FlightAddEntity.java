/*
 * Holds the reply to adding a flight trip. Three display texts sit on the entity itself, and a
 * SuccessInfo with the trip number and departure airport is the base class's type argument. Only
 * SuccessInfo is declared Serializable here.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;

/**
 * Answer to adding a flight trip: data holds the new trip number, the texts are shown on the
 * success screen.
 */
public class FlightAddEntity extends BaseResponseEntity<FlightAddEntity.SuccessInfo> {
    /**
     * title, subTitle and content sit on the outer entity, not inside SuccessInfo, so they are
     * read from the response object directly.
     */
    private String title;
    private String subTitle;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Names the departure airport in two ways, by name and by IATA code, both as strings.
     */
    public static class SuccessInfo implements Serializable {
        private String tripNo;
        private String fromAirportName;
        private String fromIataCode;

        public String getTripNo() {
            return tripNo;
        }

        public void setTripNo(String tripNo) {
            this.tripNo = tripNo;
        }

        public String getFromAirportName() {
            return fromAirportName;
        }

        public void setFromAirportName(String fromAirportName) {
            this.fromAirportName = fromAirportName;
        }

        public String getFromIataCode() {
            return fromIataCode;
        }

        public void setFromIataCode(String fromIataCode) {
            this.fromIataCode = fromIataCode;
        }
    }
}
