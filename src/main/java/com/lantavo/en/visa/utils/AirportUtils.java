/*
 * Posts the user's coordinates to the airport endpoint, adding a region code when one is given,
 * and passes the parsed airport or an error message to an AirportCallback. The LoadingCallback is
 * built with false as its second argument. Each outcome calls its callback method only when a
 * callback was passed.
 */
package com.lantavo.en.visa.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.visa.config.ApiUrls;
import com.lantavo.en.visa.net.entity.AirportEntity;
import com.lantavo.en.visa.request.LoadingCallback;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.RequestParams;

public class AirportUtils {

    public static void fetchAirport(Context context, String lng, String lat, String regionCode, AirportCallback callback) {
        RequestParams param = new RequestParams(ApiUrls.AIRPORT);
        param.putParam("longitude", lng);
        param.putParam("latitude", lat);
        // A null or empty region code leaves pmCode out of the request rather than sending an
        // empty value.
        if (!TextUtils.isEmpty(regionCode)) {
            param.putParam("pmCode", regionCode);
        }
        HttpClient.post(param, new LoadingCallback<String>(context, false) {
            @Override
            public void onExtra(String res, String error) {
                super.onExtra(res, error);
                if (callback != null) {
                    callback.onAirportError(error);
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                super.onError(error, isOnCallback);
                if (callback != null) {
                    callback.onAirportError(LanguageUtils.translate("Gobal_alert_unavailable"));
                }
            }

            @Override
            public void onSuccess(String resp) {
                if (callback != null) {
                    // fastjson parses the body straight into AirportEntity; onSuccess does not
                    // call super.
                    callback.onAirportLoaded(JSON.parseObject(resp, AirportEntity.class));
                }
            }
        });
    }

    public interface AirportCallback {
        void onAirportLoaded(AirportEntity airport);

        void onAirportError(String errMsg);
    }
}
