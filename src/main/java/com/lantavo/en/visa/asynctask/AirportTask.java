/*
 * Looks up airports for one service type off the main thread and hands the list to a
 * ResultCallback on the main thread. A "search" task queries the DAO for serviceType twice, once
 * for direct keyword matches and once for related ones, and merges the two lists so no id appears
 * twice. Any other task type returns the cached search history and reports a DAO count as the
 * source value. Only the "common" search also drops airports whose id is absent from
 * availableIdsJson. sourceType is written in doInBackground and read in onPostExecute, so it only
 * has meaning once the task has run.
 */
package com.lantavo.en.visa.asynctask;

import android.os.AsyncTask;

import com.lantavo.en.visa.cache.SearchHistoryCache;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.db.DbManager;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.intlapp.utils.CollectionUtils;
import com.lantavo.intlapp.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AirportTask extends AsyncTask<String, Void, List<AirportEntity>> {

    private ResultCallback callback;
    private String taskType;
    private String areaCode;
    private String serviceType;
    /**
     * Keys are airport ids as strings, and only their presence is checked; null turns the filter
     * off.
     */
    private JSONObject availableIdsJson;
    /**
     * Set to 0 for a search and to the countByKeyword result otherwise; the constructor does not
     * set it.
     */
    private int sourceType;

    public AirportTask(String serviceType, JSONObject availableIdsJson, String taskType, String areaCode, ResultCallback callback) {
        this.serviceType = serviceType;
        this.taskType = taskType;
        this.areaCode = areaCode;
        this.callback = callback;
        this.availableIdsJson = availableIdsJson;
    }

    @Override
    protected void onPostExecute(List<AirportEntity> result) {
        if (callback != null) {
            callback.onResult(result, areaCode, taskType, sourceType);
        }
    }

    @Override
    protected List<AirportEntity> doInBackground(String... strings) {
        // Any taskType other than "search" takes the history path. The keyword comes from
        // strings[0], so a search needs at least one argument.
        if ("search".equals(taskType)) {
            sourceType = 0;
            // The current language is passed as the agentKey argument of every DAO query.
            return queryByServiceType(strings[0], ApiUrls.getLanguage());
        }
        // Lounge and dining share the "common" history bucket, while the count below still uses
        // the DAO for the real serviceType. Example: serviceType "dining" reads history under
        // "common" but counts with the dining DAO.
        String type = "dining".equals(serviceType) || "lounge".equals(serviceType) ? "common" : serviceType;
        List<AirportEntity> airportEntities = SearchHistoryCache.getSearchHistory(areaCode, type);
        int count = countByKeyword(ApiUrls.getLanguage());
        sourceType = count;
        return airportEntities;
    }

    private int countByKeyword(String key) {
        int count = 0;
        // serviceType must be non-null, because a switch on a null String throws
        // NullPointerException. An unknown type leaves the count at 0.
        switch (serviceType) {
            case "common":
                count = DbManager.getCommonAirportDao().count(key);
                break;
            case "lounge":
                count = DbManager.getLoungeAirportDao().count(key);
                break;
            case "dining":
                count = DbManager.getDiningAirportDao().count(key);
                break;
            case "limo":
                count = DbManager.getLimoAirportDao().count(key);
                break;
            case "vvip":
                count = DbManager.getVvipAirportDao().count(key);
                break;
        }
        return count;
    }

    private List<AirportEntity> queryByServiceType(String keyword, String agentKey) {
        List<AirportEntity> list = null;
        // An unknown serviceType returns null rather than an empty list.
        switch (serviceType) {
            case "common":
                list = queryCommonAirports(keyword, agentKey);
                break;
            case "lounge":
            case "dining":
                list = queryLoungeOrDiningAirports(keyword, agentKey, serviceType);
                break;
            case "limo":
                list = queryLimoAirports(keyword, agentKey);
                break;
            case "vvip":
                list = queryVvipAirports(keyword, agentKey);
                break;
        }
        return list;
    }

    private List<AirportEntity> queryCommonAirports(String keyword, String agentKey) {
        List<? extends AirportEntity> list1 = DbManager.getCommonAirportDao().queryAirports(agentKey, areaCode, keyword);
        List<? extends AirportEntity> list2 = DbManager.getCommonAirportDao().queryRelatedAirports(agentKey, areaCode, keyword);
        // Only this path filters by availableIdsJson. The lounge, dining, limo and vvip searches
        // merge unfiltered copies.
        return loadAndMerge(list1, list2);
    }

    private List<AirportEntity> queryLoungeOrDiningAirports(String keyword, String agentKey, String type) {
        List<? extends AirportEntity> list1;
        List<? extends AirportEntity> list2;

        if ("lounge".equals(type)) {
            list1 = DbManager.getLoungeAirportDao().queryAirports(agentKey, areaCode, keyword);
            list2 = DbManager.getLoungeAirportDao().queryRelatedAirports(agentKey, areaCode, keyword);
        } else {
            list1 = DbManager.getDiningAirportDao().queryAirports(agentKey, areaCode, keyword);
            list2 = DbManager.getDiningAirportDao().queryRelatedAirports(agentKey, areaCode, keyword);
        }
        return mergeAirportLists(copyNonEmpty(list1), copyNonEmpty(list2));
    }

    private List<AirportEntity> queryLimoAirports(String keyword, String agentKey) {
        List<? extends AirportEntity> list1 = DbManager.getLimoAirportDao().queryAirports(agentKey, areaCode, keyword);
        List<? extends AirportEntity> list2 = DbManager.getLimoAirportDao().queryRelatedAirports(agentKey, areaCode, keyword);
        return mergeAirportLists(copyNonEmpty(list1), copyNonEmpty(list2));
    }

    private List<AirportEntity> queryVvipAirports(String keyword, String agentKey) {
        List<? extends AirportEntity> list1 = DbManager.getVvipAirportDao().queryAirports(agentKey, areaCode, keyword);
        List<? extends AirportEntity> list2 = DbManager.getVvipAirportDao().queryRelatedAirports(agentKey, areaCode, keyword);
        return mergeAirportLists(copyNonEmpty(list1), copyNonEmpty(list2));
    }

    /**
     * Direct matches come first. For each one, the first entry in list2 with the same id is
     * removed, and then both lists are appended. Example: ids [1,2] and [2,3] give [1,2,3]. list2
     * is changed in place, so it must be a modifiable copy whenever it has entries.
     */
    private List<AirportEntity> mergeAirportLists(List<AirportEntity> list1, List<AirportEntity> list2) {
        List<AirportEntity> result = null;

        // A null argument makes the method return the other argument as is. copyNonEmpty never
        // yields null, so this only applies when null is passed directly.
        if (list1 == null) {
            return list2;
        }

        if (list2 == null) {
            return list1;
        }

        result = new ArrayList<>();

        for (AirportEntity entity : list1) {
            Iterator<AirportEntity> iterator = list2.iterator();
            while (iterator.hasNext()) {
                AirportEntity airportEntity = iterator.next();
                if (entity.getId() == airportEntity.getId()) {
                    iterator.remove();
                    break;
                }
            }
        }

        result.addAll(list1);
        result.addAll(list2);

        return result;
    }

    private List<AirportEntity> copyNonEmpty(List<? extends AirportEntity> original) {
        // The copy lets removeUnavailable and mergeAirportLists remove entries without touching
        // the DAO's lists. An empty input gives an immutable empty list, which is never removed
        // from because it has no elements to iterate.
        return !CollectionUtils.isEmpty(original) ? new ArrayList<>(original) : Collections.<AirportEntity>emptyList();
    }

    private List<AirportEntity> loadAndMerge(List<? extends AirportEntity> list1, List<? extends AirportEntity> list2) {
        List<AirportEntity> result = null;

        List<AirportEntity> airports1 = copyNonEmpty(list1);
        // removeUnavailable works in place, so its return value is not needed here.
        removeUnavailable(airports1);

        List<AirportEntity> airports2 = copyNonEmpty(list2);
        removeUnavailable(airports2);
        result = mergeAirportLists(airports1, airports2);
        return result;
    }

    private List<AirportEntity> removeUnavailable(List<AirportEntity> airportList) {
        if (CollectionUtils.isEmpty(airportList)) {
            return airportList;
        }

        Iterator<AirportEntity> iterator = airportList.iterator();
        while (iterator.hasNext()) {
            AirportEntity next = iterator.next();

            if (isNotAvailable(next)) {
                LogUtils.debug("AirportTask", "移除不在可用机场列表的机场: " + next);
                iterator.remove();
            }
        }

        return airportList;
    }

    private boolean isNotAvailable(AirportEntity entity) {
        // Example: an entity with id 42 is kept only if the JSON has a key "42"; the value stored
        // under that key is ignored.
        return availableIdsJson != null && !availableIdsJson.has(String.valueOf(entity.getId()));
    }

    public interface ResultCallback {
        /**
         * source carries sourceType: 0 for a search, the DAO count otherwise. list is null for an
         * unknown serviceType.
         */
        void onResult(List<AirportEntity> list, String areaCode, String taskType, int source);
    }

    /**
     * With SOURCE retention the annotation leaves nothing at runtime, and it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {
    }
}
