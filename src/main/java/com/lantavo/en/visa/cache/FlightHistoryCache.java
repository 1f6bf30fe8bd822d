package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.entity.RecentlyFlightInfo;
import com.lantavo.en.visa.net.entity.FlightInfoEntity;
import com.lantavo.intlapp.manager.MMKVManager;

public class FlightHistoryCache extends RecentFlightStore {

    /**
     * The prefix is computed once when the class loads, so a later language change keeps using the
     * first language.
     */
    private static final String keyPrefix = "FlightHistoryPaperUtil" + ApiUrls.getLanguage();

    public static void saveFlight(FlightInfoEntity.FlightResultBean.FlightInfo flightInfoBean, String dragoncode) {
        // The key is the prefix plus dragoncode, so each dragoncode gets its own list. The 10 is
        // passed to addRecent.
        addRecent(keyPrefix + dragoncode, flightInfoBean, 10);
    }

    public static void clearFlights(String dragoncode) {
        MMKVManager.remove(keyPrefix + dragoncode);
    }

    /**
     * Returns zero when nothing is stored or the stored list is null.
     */
    public static int getFlightCount(String dragoncode) {
        RecentlyFlightInfo flightHistory = getFlightHistory(dragoncode);
        if (flightHistory == null || flightHistory.getList() == null) {
            return 0;
        }
        return flightHistory.getList().size();
    }

    public static RecentlyFlightInfo getFlightHistory(String dragoncode) {
        return loadRecent(keyPrefix + dragoncode);
    }
}
