// Plain stand-in for the Stripe Android SDK's Stripe client (billing; not served here). No
// payment service is reached: creating a card token is declined, unless a test has called
// setTestTokenId itself.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

/**
 * Turns card details into a token, answering on the main thread.
 */
public class Stripe {
    /** Only a test sets this; null (the default) declines every card. */
    private static String testTokenId;

    private final String publishableKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Stripe(@NonNull Context context, @NonNull String publishableKey) {
        this.publishableKey = publishableKey;
    }

    /**
     * Test hook: cards are then accepted with a token of this id; null declines them again.
     */
    @VisibleForTesting
    public static void setTestTokenId(@Nullable String tokenId) {
        testTokenId = tokenId;
    }

    /**
     * Answers the callback with a token, or with an error when the key is empty or the card is
     * declined.
     */
    public void createCardToken(@NonNull Card card, @NonNull final ApiResultCallback<Token> callback) {
        final String tokenId = testTokenId;
        mainHandler.post(() -> {
            if (publishableKey == null || publishableKey.trim().isEmpty()) {
                callback.onError(new IllegalArgumentException("Invalid Publishable Key"));
            } else if (tokenId == null) {
                callback.onError(new Exception("Your card was declined."));
            } else {
                callback.onSuccess(new Token(tokenId));
            }
        });
    }
}
