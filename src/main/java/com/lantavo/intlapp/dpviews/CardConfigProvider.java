/*
 * Holds one shared, eagerly created set of card language settings and loading-view customizers,
 * which views read through getInstance.
 */
package com.lantavo.intlapp.dpviews;

public class CardConfigProvider {
    /**
     * LoadingDialog reads this when it builds its content. While it is null, the loading view
     * stays as inflated.
     */
    private LoadingDialog.LoadingViewCustomizer customizer;
    private LoadingDialog.LoadingViewCustomizer fallbackCustomizer;
    private DragonCardView.LangConfig langConfig = new DragonCardView.LangConfig();
    private static final CardConfigProvider instance = new CardConfigProvider();

    /**
     * The card text keys and settings every DragonCardView reads; the defaults until one is set.
     */
    public DragonCardView.LangConfig getLangConfig() {
        return langConfig;
    }

    /**
     * There is no null check, so passing null makes getLangConfig return null to every later
     * reader.
     */
    public void setLangConfig(DragonCardView.LangConfig langConfig) {
        this.langConfig = langConfig;
    }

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
