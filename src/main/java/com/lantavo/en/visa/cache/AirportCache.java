/*
 * Keeps one default airport per language tag in MMKV under "airport_default_" plus the tag. The
 * no-argument get and save use ApiUrls.getLanguage(), while loadAirport and saveAirport take the
 * tag directly. initDefaultAirports writes built-in entries for three tags where none is stored,
 * and getFallbackAirport builds an entry in memory without saving it.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

public class AirportCache {

    /**
     * Null when nothing is stored for the current tag or when the read throws.
     */
    public static AirportEntity getDefaultAirport() {
        final String agent = ApiUrls.getLanguage();
        AirportEntity airport = loadAirport(agent);
        return airport;
    }

    public static AirportEntity loadAirport(String agent) {
        AirportEntity airport = null;
        try {
            airport = MMKVManager.decodeObject("airport_default_" + agent, AirportEntity.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return airport;
    }

    private static AirportEntity buildAirport(String agent, long cityId, String cityName, String airportName,
                                              long airportId, String airportCode, String airportIata) {
        // Values are stored by position: arguments two to seven go to id, name, cityName, cityId,
        // iataCode and code, in that order.
        AirportEntity defaultAirport = new AirportEntity();
        defaultAirport.setLanguage(agent);
        defaultAirport.setId(cityId);
        defaultAirport.setName(cityName);
        defaultAirport.setCityName(airportName);
        defaultAirport.setCityId(airportId);
        defaultAirport.setIataCode(airportCode);
        defaultAirport.setCode(airportIata);
        return defaultAirport;
    }


    public static void saveDefaultAirport(AirportEntity airport) {
        final String agent = ApiUrls.getLanguage();
        saveAirport(airport, agent);
    }

    public static void saveAirport(AirportEntity airport, String agent) {
        AirportEncodeHook.encode("airport_default_" + agent, airport);
    }

    /**
     * Only an exact "ja_JP" match gets the Japan entry. Every other tag, "zh_TW" included, gets
     * the default entry, and that entry's language field is LanguageUtils.DEFAULT_LANGUAGE, not
     * the tag passed in.
     */
    public static AirportEntity getFallbackAirport(String agent) {
        if ("ja_JP".equals(agent)) {
            return createJapanAirport();
        }
        return createDefaultAirport();
    }

    /**
     * Only missing entries are written, so a stored airport is never replaced. One try block
     * covers all three checks, so an exception in an earlier check skips the later ones.
     */
    public static void initDefaultAirports() {
        try {
            AirportEntity defaultAirport = loadAirport(LanguageUtils.DEFAULT_LANGUAGE);
            if (defaultAirport == null) {
                fillMissingAirport(createDefaultAirport());
            }

            AirportEntity japanAirport = loadAirport("ja_JP");
            if (japanAirport == null) {
                fillMissingAirport(createJapanAirport());
            }

            AirportEntity taiwanAirport = loadAirport("zh_TW");
            if (taiwanAirport == null) {
                fillMissingAirport(createTaiwanAirport());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void fillMissingAirport(AirportEntity airport) {
        // Saving under the entity's own language makes the key match what loadAirport builds for
        // that tag.
        LogUtils.e("AirportPaperUtil", airport.getLanguage() + "默认机场为空...初始化");
        AirportCache.saveAirport(airport, airport.getLanguage());
    }

    private static AirportEntity createDefaultAirport() {
        return buildAirport(LanguageUtils.DEFAULT_LANGUAGE, 100036, "Singapore Changi Airport",
                "Singapore", 100672, "SIN", "A10036");
    }

    private static AirportEntity createJapanAirport() {
        // Same values as the default entry except for the language and the two numeric ids.
        return buildAirport("ja_JP", 412599, "Singapore Changi Airport",
                "Singapore", 360405, "SIN", "A10036");
    }

    private static AirportEntity createTaiwanAirport() {
        // Identical to the default entry except for the language tag.
        return buildAirport("zh_TW", 100036, "Singapore Changi Airport",
                "Singapore", 100672, "SIN", "A10036");
    }

}
