// Plain stand-in for the Baidu location SDK's BDAbstractLocationListener (a device; not served
// here).
package com.baidu.location;

/**
 * Receives the results of a {@link LocationClient}.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
