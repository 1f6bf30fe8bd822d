/*
 * Caches one DragonCardEntity both in a static field and in MMKV under a fixed key. save updates
 * both, getCard serves the field when set and otherwise decodes from MMKV and remembers the
 * result, and clear empties both.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.en.visa.net.entity.DragonCardEntity;

public class MembershipCardCache {

    /**
     * Null means not loaded or nothing stored; because a null decode result is assigned back, a
     * missing entry is decoded again on each call.
     */
    private static DragonCardEntity cachedCard;

    public static void clear() {
        cachedCard = null;
        MMKVManager.remove("MembershipCardPaper");
    }

    public static void save(DragonCardEntity dragonCardEntity) {
        cachedCard = dragonCardEntity;
        MembershipCardEncodeHook.encodeWithTiming("MembershipCardPaper", dragonCardEntity);
    }

    public static DragonCardEntity getCard() {
        if (cachedCard != null) {
            LogUtils.f("MembershipCardPaperUtil", "使用内存中的默认龙腾卡: " + cachedCard);
            return cachedCard;
        }

        DragonCardEntity info = null;
        try {
            info = MMKVManager.decode("MembershipCardPaper", DragonCardEntity.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Remembering the decoded card lets later calls skip MMKV until clear or save runs.
        cachedCard = info;
        return info;
    }
}
