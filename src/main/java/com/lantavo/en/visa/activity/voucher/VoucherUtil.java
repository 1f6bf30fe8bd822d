/*
 * Voucher helpers: sum the voucher counts in a summary, map a voucher type string to a drawable,
 * and fetch the summary from the server. fetchVoucherCount does nothing when the user is not
 * logged in. On success it swaps the cached summary in VoucherCache for the parsed one, sets the
 * show flags on a first fetch, then hands the summed count to the callback. Errors are only
 * logged, and the callback is not called.
 */
package com.lantavo.en.visa.activity.voucher;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.R;
import com.lantavo.en.visa.cache.VoucherCache;
import com.lantavo.en.visa.net.entity.VoucherSummaryEntity;
import com.lantavo.en.visa.utils.LoginUtils;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.intlapp.utils.LogUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;
import com.example.dpnetword.callback.HttpCallback;

public class VoucherUtil {

    /**
     * Adds getVoucherNum over every list entry, e.g. entries with 2 and 3 vouchers give 5; a null
     * entity, a null list or an empty list returns 0.
     */
    public static int getVoucherCount(VoucherSummaryEntity voucherSummaryEntity) {
        int total = 0;
        if (null == voucherSummaryEntity || null == voucherSummaryEntity.getList() || voucherSummaryEntity.getList().size() <= 0)
            return total;
        for (int i = 0; i < voucherSummaryEntity.getList().size(); i++) {
            total += voucherSummaryEntity.getList().get(i).getVoucherNum();
        }
        return total;
    }

    /**
     * Two-step mapping: the type string picks an index from 0 to 4, then the index picks a
     * drawable. Any unrecognised string keeps -1 and falls through to the general voucher image.
     * voucherType must be non-null, because a String switch dereferences it.
     */
    public static int getVoucherIconRes(String voucherType) {
        int serviceType = -1;
        switch (voucherType) {
            case "lounge":
                serviceType = 0;
                break;
            case "topup":
                serviceType = 1;
                break;
            case "dining":
                serviceType = 2;
                break;
            case "limousine":
                serviceType = 3;
                break;
            case "meetngreet":
                serviceType = 4;
                break;
        }

        //代金卷
        int imgRes = R.drawable.image_voucher_general;
        switch (serviceType) {
            //大厅
            case 0:
                imgRes = R.drawable.image_voucher_lounge;
                break;
            //代金卷
            case 1:
                imgRes = R.drawable.image_voucher_normal;
                break;
            //在线订餐
            case 2:
                imgRes = R.drawable.image_voucher_dining;
                break;
            //豪车接送
            case 3:
                imgRes = R.drawable.image_voucher_limousine;
                break;
            //接机服务
            case 4:
                imgRes = R.drawable.image_voucher_meet_greet;
                break;
        }
        return imgRes;
    }

    /**
     * Same as passing isFirst false, so the cached show and dot flags are left as they are.
     */
    public static void fetchVoucherCount(final Context context, final VoucherCountCallback callback) {
        fetchVoucherCount(context, false, callback);
    }

    /**
     * 获取现金券数量
     */
    public static void fetchVoucherCount(final Context context, final boolean isFirst, final VoucherCountCallback callback) {
        // Without a login, no request is sent and the callback never fires.
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        HttpClient.post(new RequestParams(ApiUrls.VOUCHER_SUMMARY), new HttpCallback<String>(context, false) {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                LogUtils.e("VoucherUtil", "voucher --" + throwable.getMessage());
            }


            @Override
            public void onResponse(String response) {
                LogUtils.e("VoucherUtil", "voucher --" + response);

                // The parsed summary replaces the cached one, and this happens even when callback
                // is null.
                VoucherCache.clearVoucher();
                VoucherSummaryEntity voucherSummaryEntity = JSON.parseObject(response, VoucherSummaryEntity.class);
                VoucherCache.saveVoucher(voucherSummaryEntity);

                // Only a first fetch turns on both display flags; later fetches never reset them
                // here.
                if (isFirst) {
                    VoucherCache.setShowVoucher(true);
                    VoucherCache.setShowVoucherDot(true);
                }
                if (callback != null) {
                    // The count is summed from the freshly parsed entity, not read back from the
                    // cache.
                    int voucherCount = getVoucherCount(voucherSummaryEntity);
                    LogUtils.e("VoucherUtil", "现金券数量 --" + voucherCount);
                    callback.onVoucherCount(voucherCount);
                }
            }
        });
    }

    /**
     * Receives the summed voucher total; it is invoked only from a successful response.
     */
    public interface VoucherCountCallback {
        void onVoucherCount(int voucherCount);
    }

}
