package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * The app's web view with the JS bridge. It keeps the context it was built on, so a pooled view
 * built on a MutableContextWrapper can be rebound to an activity.
 */
public class LollipopFixedWebView extends BridgeWebView {

    public LollipopFixedWebView(Context context) {
        super(context);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
