package com.lantavo.intlapp.utils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

/**
 * Listener of {@link LocationHelper}: receives each location fix.
 */
public abstract class LocationCallback extends BDAbstractLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            LogUtils.e("LocationCallback", "no location");
            return;
        }
        onLocationReceived(location);
    }

    /**
     * Called with every non-null fix; the base logs it.
     */
    protected void onLocationReceived(BDLocation location) {
        LogUtils.info("LocationCallback", "location: " + location.getLatitude() + ", " + location.getLongitude());
    }
}
