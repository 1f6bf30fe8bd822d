/*
 * Wraps one location client for a caller that sets options, registers a LocationCallback, then
 * calls start() and later stop(). The option built by getDefaultLocationOption, and by its two
 * alias getters, only takes effect once it is passed to setLocationOption or setOptions; null
 * options and null callbacks are ignored.
 */
package com.lantavo.intlapp.utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps the device's location client for a screen.
 */
public class LocationHelper {

    private final LocationClient client;

    public LocationHelper(Context context) {
        // The application context, when there is one, keeps the client from holding on to the
        // screen's own context.
        client = new LocationClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * One high-accuracy fix with GPS, in WGS84 coordinates.
     */
    public LocationClientOption getDefaultLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("wgs84");
        // A scan span of 0 asks for a single fix instead of repeated updates.
        option.setScanSpan(0);
        option.setOpenGps(true);
        option.setIsNeedAddress(false);
        option.setIgnoreKillProcess(false);
        return option;
    }

    public LocationClientOption getDefaultOption() {
        return getDefaultLocationOption();
    }

    public LocationClientOption getDefaultOptions() {
        return getDefaultLocationOption();
    }

    public void setLocationOption(LocationClientOption option) {
        if (option != null) {
            client.setLocOption(option);
        }
    }

    public void setOptions(LocationClientOption option) {
        setLocationOption(option);
    }

    public void registerListener(LocationCallback callback) {
        if (callback != null) {
            client.registerLocationListener(callback);
        }
    }

    public void unregisterListener(LocationCallback callback) {
        if (callback != null) {
            client.unRegisterLocationListener(callback);
        }
    }

    public void start() {
        // On a client that is already started, a new fix is requested instead of starting again,
        // so a repeated start() asks for another fix.
        if (!client.isStarted()) {
            client.start();
        } else {
            client.requestLocation();
        }
    }

    public void stop() {
        client.stop();
    }
}
