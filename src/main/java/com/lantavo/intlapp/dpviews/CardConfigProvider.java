package com.lantavo.intlapp.dpviews;

/**
 * Eagerly created singleton. Its getters may return null, and LoadingDialog skips customization in
 * that case.
 */
public class CardConfigProvider {
    private LoadingDialog.LoadingViewCustomizer customizer;
    private LoadingDialog.LoadingViewCustomizer fallbackCustomizer;
    private static final CardConfigProvider instance = new CardConfigProvider();

    public static CardConfigProvider getInstance() {
        return instance;
    }

    public LoadingDialog.LoadingViewCustomizer getCustomizer() {
        return customizer;
    }

    public LoadingDialog.LoadingViewCustomizer getFallbackCustomizer() {
        return fallbackCustomizer;
    }
}
