/*
 * Keeps one DragonImageEntity in MMKV per agent key from MembershipUtils. Save, read and remove
 * all build the key the same way, so each acts on the current agent's entry.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.net.entity.DragonImageEntity;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.intlapp.manager.MMKVManager;
import com.lantavo.intlapp.utils.LogUtils;

public class DragonLogoCache {

    /**
     * Log tag, used only when a read fails.
     */
    private static String tag = "DragonLogoPaperUtil";

    public static void clearDragonLogo() {
        MMKVManager.remove(buildDragonLogoKey());
    }

    public static void saveDragonLogo(DragonImageEntity object) {
        DragonLogoEncodeHook.encode(buildDragonLogoKey(), object);
    }

    public static DragonImageEntity getDragonLogo() {
        DragonImageEntity dragonLogo = null;
        try {
            dragonLogo = MMKVManager.decodeObject(buildDragonLogoKey(), DragonImageEntity.class, null);
        } catch (Exception e) {
            // Only the exception message is logged, and the method then returns null.
            LogUtils.log(tag, e.getMessage());
        }
        return dragonLogo;
    }

    private static String buildDragonLogoKey() {
        return "DragonImageEntity_" + MembershipUtils.getAgentKey();
    }
}
