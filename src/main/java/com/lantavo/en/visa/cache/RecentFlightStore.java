/*
 * Maintains a bounded, most-recent-first flight list in MMKV for subclasses such as
 * MeetGreetRecentFlightCache, which supply their own key and size limit. addRecent loads the
 * stored RecentlyFlightInfo through loadRecent, finds a flight with the same number through
 * indexOfFlight, moves or inserts the new flight at the front, trims the tail and writes the
 * object back.
 */
package com.lantavo.en.visa.cache;

import androidx.annotation.NonNull;

import com.lantavo.en.visa.entity.RecentlyFlightInfo;
import com.lantavo.en.visa.net.entity.FlightInfoEntity.FlightResultBean.FlightInfo;
import com.lantavo.intlapp.manager.MMKVManager;

import java.util.ArrayList;
import java.util.List;

public class RecentFlightStore {

    /**
     * Matches by flight number only; returns -1 for an empty list, a null target, or when a
     * comparison throws, such as for an item with a null flight number, which also ends the search
     * early.
     */
    private static int indexOfFlight(@NonNull List<FlightInfo> list, FlightInfo target) {
        if (list.size() > 0 && target != null)
            for (int i = 0; i < list.size(); i++) {
                FlightInfo item = list.get(i);
                try {
                    if (item.getFlightNo().equals(target.getFlightNo())) {
                        return i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        return -1;
    }

    protected static RecentlyFlightInfo loadRecent(String cacheKey) {
        RecentlyFlightInfo recent = null;
        try {
            recent = MMKVManager.decode(cacheKey, RecentlyFlightInfo.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recent;
    }

    protected static void addRecent(String cacheKey, FlightInfo flight, int maxsize) {
        RecentlyFlightInfo info = loadRecent(cacheKey);
        List<FlightInfo> list;
        // A first entry, or a stored object with no list, starts a one-item list without checking
        // maxsize.
        if (info == null) {
            info = new RecentlyFlightInfo();
            list = new ArrayList<>();
            list.add(flight);
        } else if (info.getList() != null) {
            list = info.getList();
            int index = indexOfFlight(list, flight);
            // With maxsize 3 and stored [A, B, C]: adding B removes it and gives [B, A, C]; adding
            // D drops C and gives [D, A, B].
            if (index != -1) {
                list.remove(index);
            } else if (list.size() >= maxsize) {
                list.remove(list.size() - 1);
            }
            list.add(0, flight);
        } else {
            list = new ArrayList<>();
            list.add(flight);
        }
        info.setList(list);
        FlightHistoryEncodeHook.encode(cacheKey, info);
    }

}
