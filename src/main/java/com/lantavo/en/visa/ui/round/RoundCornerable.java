package com.lantavo.en.visa.ui.round;

/**
 * A view that draws itself with rounded corners and a stroke through a {@link RoundCornerDelegate}.
 */
public interface RoundCornerable {

    /**
     * Colour of the stroke drawn along the rounded outline.
     */
    void setStrokeColor(int color);
}
