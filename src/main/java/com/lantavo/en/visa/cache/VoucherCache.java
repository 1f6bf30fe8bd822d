/*
 * Stores a VoucherSummaryEntity and two boolean flags in MMKV under fixed keys, the same for every
 * language and user. Its getters fall back to false or null when a read throws.
 */
package com.lantavo.en.visa.cache;

import com.lantavo.en.visa.net.entity.VoucherSummaryEntity;
import com.lantavo.intlapp.manager.MMKVManager;

public class VoucherCache {

    public static void clearVoucher() {
        MMKVManager.remove("Voucher");
    }

    public static void saveVoucher(VoucherSummaryEntity data) {
        VoucherEncodeHook.encode("Voucher", data);
    }

    public static void setShowVoucher(boolean showVoucher) {
        VoucherEncodeHook.encode("show_voucher", showVoucher);
    }

    public static void setShowVoucherDot(boolean showDot) {
        VoucherEncodeHook.encode("show_voucher_dot", showDot);
    }

    public static boolean isShowVoucherDot() {
        boolean isShowDot = false;
        try {
            // Uses decodeBool's one-argument form, so the value for an unset key comes from
            // MMKVManager.
            isShowDot = MMKVManager.decodeBool("show_voucher_dot");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShowDot;
    }

    public static VoucherSummaryEntity getVoucher() {
        VoucherSummaryEntity voucherSummary = null;
        try {
            // Unlike the other reads in this package, this one passes no fallback argument.
            voucherSummary = MMKVManager.decodeObject("Voucher", VoucherSummaryEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return voucherSummary;
    }
}
