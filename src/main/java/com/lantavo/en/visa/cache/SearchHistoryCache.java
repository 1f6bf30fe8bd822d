/*
 * Keeps a most-recent-first list of searched airports in MMKV for each combination of agent key,
 * city, country and language. addSearchHistory reads the stored list, clones the new airport, and
 * moves or inserts it at index 0, matching by airport id. It drops the entry at index 4 when five
 * are already stored, then writes the list back and returns it.
 */
package com.lantavo.en.visa.cache;

import com.alibaba.fastjson.TypeReference;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.intlapp.manager.MMKVManager;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryCache {

    /**
     * Matches by id only and returns the first match, or -1 when no stored airport shares the id.
     */
    private static int indexOfAirport(AirportEntity entity, List<AirportEntity> objects) {
        long entityId = entity.getId();
        for (int i = 0; i < objects.size(); i++) {
            AirportEntity airportObj = objects.get(i);
            if (entityId == airportObj.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取搜索历史
     */
    public static List<AirportEntity> getSearchHistory(String city, String country) {
        List<AirportEntity> searchHistory = null;
        try {
            String key = buildHistoryKey(city, country);
            searchHistory = MMKVManager.decodeType(key, new TypeReference<List<AirportEntity>>() {
            }.getType(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return searchHistory;
    }

    public static List<AirportEntity> addSearchHistory(String city, String country, AirportEntity entity) {
        List<AirportEntity> searchHistory = getSearchHistory(city, country);
        // When clone returns null, the method returns the stored history unchanged and writes
        // nothing. A null argument throws at this call, which is outside any try block.
        entity = entity.clone();
        if (entity == null) {
            return searchHistory;
        }

        if (searchHistory != null) {
            int entityIndex = indexOfAirport(entity, searchHistory);
            if (entityIndex == -1) {
                // With four stored entries, a new airport goes to index 0 and the size becomes 5.
                // With five stored, index 4 is dropped and the new airport goes to index 0.
                if (searchHistory.size() < 5) {
                    searchHistory.add(0, entity);
                } else {
                    searchHistory.remove(4);
                    searchHistory.add(0, entity);
                }
            } else {
                // An airport already present moves to the front: with [A, B, C], adding B removes
                // index 1 and gives [B, A, C], keeping the size.
                searchHistory.remove(entityIndex);
                searchHistory.add(0, entity);
            }
        } else {
            // Runs when nothing is stored and also when the read threw, so a failed read leads to
            // a one-element list being written over the key.
            searchHistory = new ArrayList<>();
            searchHistory.add(entity);
        }

        saveSearchHistory(city, country, searchHistory);

        return searchHistory;
    }

    private static void saveSearchHistory(String city, String country, List<AirportEntity> searchHistory) {
        // Write failures are printed and swallowed, and addSearchHistory still returns the updated
        // list.
        try {
            String key = buildHistoryKey(city, country);
            SearchHistoryEncodeHook.encode(key, searchHistory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String buildHistoryKey(String city, String country) {
        // Agent key K, city "SIN", country "SG" and language "ja_JP" give
        // "search_airport_histories_K_SIN_SG_ja_JP".
        return "search_airport_histories_" + MembershipUtils.getAgentKey() + "_" + city + "_" + country + "_" + ApiUrls.getLanguage();
    }
}
