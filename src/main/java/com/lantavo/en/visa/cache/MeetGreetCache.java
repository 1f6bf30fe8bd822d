/*
 * Keeps one MeetGreetDataInfo in MMKV under a fixed key and exposes per-field setters and getters
 * over it. Each setter decodes the stored object, makes a new one if none exists, sets one field
 * and writes the whole object back through save, so values from earlier calls persist. Each getter
 * decodes the full object again and returns one field, or a default when nothing is stored. After
 * clear() the getters return their defaults and the next setter starts from an empty object.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.entity.MeetGreetDataInfo;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.FlightInfoEntity.FlightResultBean.FlightInfo;
import com.lantavo.en.visa.net.entity.ServiceDetailEntity.DetailBean;
import com.lantavo.intlapp.manager.MMKVManager;

public class MeetGreetCache {

    public static void clear() {
        MMKVManager.remove("MeetGreetDataInfo");
    }

    public static void setNumOfPassenger(int numOfPassenger) {
        // Only numOfPassenger changes; the remaining fields keep their stored values.
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo == null) {
            meetGreetDataInfo = new MeetGreetDataInfo();
        }
        meetGreetDataInfo.setNumOfPassenger(numOfPassenger);
        save(meetGreetDataInfo);
    }

    public static void setPassengerEntity(MeetGreetDataInfo.PassengerEntity passengerEntity) {
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo == null) {
            meetGreetDataInfo = new MeetGreetDataInfo();
        }
        meetGreetDataInfo.setPassengerEntity(passengerEntity);
        save(meetGreetDataInfo);
    }

    /**
     * Overwrites everything stored under the key; each setter here funnels through this method.
     */
    public static void save(MeetGreetDataInfo meetGreetDataInfo) {
        MeetGreetEncodeHook.encodeWithTiming("MeetGreetDataInfo", meetGreetDataInfo);
    }

    public static void setAirportEntity(AirportEntity airportEntity) {
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo == null) {
            meetGreetDataInfo = new MeetGreetDataInfo();
        }
        meetGreetDataInfo.setAirportEntity(airportEntity);
        save(meetGreetDataInfo);
    }

    public static void setFlight(FlightInfo flight) {
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo == null) {
            meetGreetDataInfo = new MeetGreetDataInfo();
        }
        meetGreetDataInfo.setFlight(flight);
        save(meetGreetDataInfo);
    }

    public static void setProductDetail(DetailBean productDetail) {
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo == null) {
            meetGreetDataInfo = new MeetGreetDataInfo();
        }
        meetGreetDataInfo.setProductDetail(productDetail);
        save(meetGreetDataInfo);
    }

    public static void setFlightDate(String flightDate) {
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo == null) {
            meetGreetDataInfo = new MeetGreetDataInfo();
        }
        meetGreetDataInfo.setFlightDate(flightDate);
        save(meetGreetDataInfo);
    }

    public static AirportEntity getAirportEntity() {
        // Returns null when nothing is stored, so callers cannot tell a missing entry from a
        // stored object without an airport.
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo != null) {
            return meetGreetDataInfo.getAirportEntity();
        }

        return null;
    }

    public static void setFlightTime(String flightTime) {
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo == null) {
            meetGreetDataInfo = new MeetGreetDataInfo();
        }
        meetGreetDataInfo.setFlightTime(flightTime);
        save(meetGreetDataInfo);
    }

    /**
     * Same lookup as getAirportEntity, with null when no entry exists.
     */
    public static FlightInfo getFlight() {
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo != null) {
            return meetGreetDataInfo.getFlight();
        }

        return null;
    }

    public static void setNotes(String notes) {
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo == null) {
            meetGreetDataInfo = new MeetGreetDataInfo();
        }
        meetGreetDataInfo.setNotes(notes);
        save(meetGreetDataInfo);
    }

    public static MeetGreetDataInfo getMeetGreetDataInfo() {
        // Unlike the other caches in this package, the decode is not wrapped in try/catch, so an
        // exception from MMKVManager.decode reaches the caller, including each setter and getter
        // in this class.
        return MMKVManager.decode("MeetGreetDataInfo", MeetGreetDataInfo.class, null);
    }

    public static void setServiceType(String serviceType) {
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo == null) {
            meetGreetDataInfo = new MeetGreetDataInfo();
        }
        meetGreetDataInfo.setServiceType(serviceType);
        save(meetGreetDataInfo);
    }

    public static String getNotes() {
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo != null) {
            return meetGreetDataInfo.getNotes();
        }
        // A missing entry yields an empty string rather than null, unlike the other getters here.
        return "";
    }

    /**
     * The price is kept as the given String; nothing here parses or checks it.
     */
    public static void setUnitPrice(String unitPrice) {
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo == null) {
            meetGreetDataInfo = new MeetGreetDataInfo();
        }
        meetGreetDataInfo.setUnitPrice(unitPrice);
        save(meetGreetDataInfo);
    }

    /**
     * Null when nothing is stored.
     */
    public static MeetGreetDataInfo.PassengerEntity getPassengerEntity() {
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo != null) {
            return meetGreetDataInfo.getPassengerEntity();
        }
        return null;
    }
    /**
     * Null when nothing is stored, matching the other object getters.
     */
    public static DetailBean getProductDetail() {
        MeetGreetDataInfo meetGreetDataInfo = getMeetGreetDataInfo();
        if (meetGreetDataInfo != null) {
            return meetGreetDataInfo.getProductDetail();
        }
        return null;
    }
}
