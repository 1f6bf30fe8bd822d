// Plain stand-in for the Baidu location SDK's LocationClient (a device; not served here). The
// location it reports is the one a run or a test sets with setDeviceLocation, or the system
// properties location.latitude and location.longitude; with neither there is no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device and sends each result to the registered listeners on the main thread.
 */
public class LocationClient {
    private static BDLocation deviceLocation;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (option.getScanSpan() >= 1000) {
                mainHandler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    /**
     * Sets where the device is; null means it cannot be located.
     */
    public static void setDeviceLocation(@Nullable BDLocation location) {
        deviceLocation = location;
    }

    private BDLocation currentLocation() {
        BDLocation location = null;
        if (deviceLocation != null) {
            location = new BDLocation(deviceLocation);
        } else {
            String lat = System.getProperty("location.latitude");
            String lng = System.getProperty("location.longitude");
            if (lat != null && lng != null) {
                try {
                    location = new BDLocation();
                    location.setLatitude(Double.parseDouble(lat));
                    location.setLongitude(Double.parseDouble(lng));
                    location.setLocType(BDLocation.TypeNetWorkLocation);
                } catch (NumberFormatException e) {
                    location = null;
                }
            }
        }
        if (location == null) {
            location = new BDLocation();
            location.setLocType(BDLocation.TypeCriteriaException);
        }
        location.setCoorType(option.getCoorType());
        return location;
    }

    private void deliver() {
        BDLocation location = currentLocation();
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : new LocationClientOption(option);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts locating: the first result follows at once, then one per scan span when it is at
     * least 1000 ms.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(locateTask);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(locateTask);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Asks for one more result while started.
     *
     * @return 0 when asked, 1 when the client is not started
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        mainHandler.post(this::deliver);
        return 0;
    }
}
