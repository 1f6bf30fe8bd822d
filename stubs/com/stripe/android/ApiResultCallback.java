// Plain stand-in for the Stripe Android SDK's ApiResultCallback (billing; not served here).
package com.stripe.android;

import androidx.annotation.NonNull;

/**
 * Receives the outcome of a Stripe call.
 */
public interface ApiResultCallback<ResultType> {
    void onSuccess(@NonNull ResultType result);

    void onError(@NonNull Exception e);
}
