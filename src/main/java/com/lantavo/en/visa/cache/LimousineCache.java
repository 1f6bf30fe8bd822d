/*
 * Keeps one LimousineDataInfo in MMKV under a single fixed key, with nothing held in memory
 * between calls. Each setter does a read-modify-write: it decodes the stored object, creates an
 * empty one if none exists, changes one field and writes the whole object back through save, so
 * fields set by earlier calls survive. clear() removes the entry, so the next setter starts again
 * from an empty object.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.entity.LimousineDataInfo;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.net.entity.FlightInfoEntity.FlightResultBean.FlightInfo;
import com.lantavo.intlapp.manager.MMKVManager;

/*
 * 接送机数据缓存类
 * */
public class LimousineCache {

    public static void clear() {
        MMKVManager.remove("LimousineDataInfo");
    }

    public static void setType(int type) {
        // Only the type changes here; every other field comes back from the stored copy.
        LimousineDataInfo info = getLimousineDataInfo();
        // A missing or undecodable entry comes back as null, so this is also the path taken after
        // clear().
        if (info == null) {
            info = new LimousineDataInfo();
        }
        info.setType(type);
        save(info);
    }

    /**
     * Replaces the whole stored object; every setter in this class writes through here.
     */
    public static void save(LimousineDataInfo info) {
        LimousineEncodeHook.encodeWithTiming("LimousineDataInfo", info);
    }

    public static void setAirportEntity(AirportEntity airportEntity) {
        LimousineDataInfo info = getLimousineDataInfo();
        if (info == null) {
            info = new LimousineDataInfo();
        }
        info.setAirportEntity(airportEntity);
        save(info);
    }

    public static void setFlight(FlightInfo flight) {
        LimousineDataInfo info = getLimousineDataInfo();
        if (info == null) {
            info = new LimousineDataInfo();
        }
        info.setFlight(flight);
        save(info);
    }

    public static void setDate(String date) {
        LimousineDataInfo info = getLimousineDataInfo();
        if (info == null) {
            info = new LimousineDataInfo();
        }
        info.setDate(date);
        save(info);
    }

    public static LimousineDataInfo getLimousineDataInfo() {
        LimousineDataInfo info = null;
        try {
            // Any decode exception is printed and swallowed, returning null, which the setters
            // treat the same as no stored entry.
            info = MMKVManager.decode("LimousineDataInfo", LimousineDataInfo.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static void setTime(String time) {
        LimousineDataInfo info = getLimousineDataInfo();
        if (info == null) {
            info = new LimousineDataInfo();
        }
        info.setTime(time);
        save(info);
    }

    public static void setTrainNo(String trainNo) {
        LimousineDataInfo info = getLimousineDataInfo();
        if (info == null) {
            info = new LimousineDataInfo();
        }
        info.setTrainNo(trainNo);
        save(info);
    }
}
