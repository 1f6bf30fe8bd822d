/*
 * Keeps a recent-flight list per language and dragoncode. It stores and loads the list through the
 * inherited addRecent and loadRecent, using a key rebuilt on every call.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.RecentlyFlightInfo;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.intlapp.manager.MMKVManager;

public class FlightHistoryCache extends RecentFlightStore {

    /**
     * The language is appended on every access, so a later language change uses the current language.
     */
    private static final String keyPrefix = "FlightHistoryPaperUtil";

    private static String key(String dragoncode) {
        // No separators are added, so the prefix, "ja_JP" and "D1" give
        // "FlightHistoryPaperUtilja_JPD1".
        return keyPrefix + ApiUrls.getLanguage() + dragoncode;
    }

    public static void saveFlight(FlightInfoEntity.FlightResultBean.FlightInfo flightInfoBean, String dragoncode) {
        // Passes the built key, the flight and the value 10 to the inherited addRecent.
        addRecent(key(dragoncode), flightInfoBean, 10);
    }

    public static void clearFlights(String dragoncode) {
        MMKVManager.remove(key(dragoncode));
    }

    public static int getFlightCount(String dragoncode) {
        RecentlyFlightInfo flightHistory = getFlightHistory(dragoncode);
        // A missing history or a null list counts as zero flights rather than throwing.
        if (flightHistory == null || flightHistory.getList() == null) {
            return 0;
        }
        return flightHistory.getList().size();
    }

    public static RecentlyFlightInfo getFlightHistory(String dragoncode) {
        return loadRecent(key(dragoncode));
    }
}
