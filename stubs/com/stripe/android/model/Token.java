// Plain stand-in for the Stripe Android SDK's Token (billing; not served here).
package com.stripe.android.model;

/**
 * A card token: the id the server charges instead of the card number.
 */
public final class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
