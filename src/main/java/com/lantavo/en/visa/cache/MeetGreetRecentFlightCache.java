/*
 * Keeps the most recent meet-and-greet flights per app language, building its key from a fixed
 * prefix plus ApiUrls.getLanguage() and leaving list handling to RecentFlightStore.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.RecentlyFlightInfo;
import com.lantavo.en.visa.net.entity.FlightInfoEntity.FlightResultBean.FlightInfo;
import com.lantavo.intlapp.manager.MMKVManager;

public class MeetGreetRecentFlightCache extends RecentFlightStore {

    private static String cacheKey() {
        return "MeetGreetRecentlyFlight" + ApiUrls.getLanguage();
    }

    public static void clear() {
        MMKVManager.remove(cacheKey());
    }

    public static void saveRecent(FlightInfo flight) {
        // 3 is the cap: with three distinct flights stored, adding a new one drops the last entry.
        addRecent(cacheKey(), flight, 3);
    }

    public static RecentlyFlightInfo getRecent() {
        return loadRecent(cacheKey());
    }

}
