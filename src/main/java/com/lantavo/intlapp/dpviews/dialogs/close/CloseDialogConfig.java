package com.lantavo.intlapp.dpviews.dialogs.close;

import java.io.Serializable;

/**
 * 单按钮弹框配置
 * <p>
 * What a CloseDialogFragment shows; built with {@link Builder}.
 */
public class CloseDialogConfig implements Serializable {
    /**
     * Title (when given), content and one button.
     */
    public static final int STYLE_DEFAULT = 0;
    /**
     * As the default, plus a close icon in the top corner.
     */
    public static final int STYLE_CLOSE_ICON = 1;

    private String title;
    private String content;
    private String button;
    private int buttonRes;
    private int buttonTextColor;
    private boolean buttonBold;
    private boolean cancellable = true;
    private int style = STYLE_DEFAULT;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButton() {
        return button;
    }

    public int getButtonRes() {
        return buttonRes;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public boolean isButtonBold() {
        return buttonBold;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public int getStyle() {
        return style;
    }

    public static class Builder {
        private final CloseDialogConfig config = new CloseDialogConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder content(String content) {
            config.content = content;
            return this;
        }

        public Builder button(String button) {
            config.button = button;
            return this;
        }

        /**
         * @param buttonRes a drawable for the button background; 0 keeps the default
         */
        public Builder buttonRes(int buttonRes) {
            config.buttonRes = buttonRes;
            return this;
        }

        /**
         * @param buttonTextColor a colour value; 0 keeps the default
         */
        public Builder buttonTextColor(int buttonTextColor) {
            config.buttonTextColor = buttonTextColor;
            return this;
        }

        public Builder buttonBold(boolean buttonBold) {
            config.buttonBold = buttonBold;
            return this;
        }

        public Builder cancellable(boolean cancellable) {
            config.cancellable = cancellable;
            return this;
        }

        /**
         * @param style {@link #STYLE_DEFAULT} or {@link #STYLE_CLOSE_ICON}
         */
        public Builder style(int style) {
            config.style = style;
            return this;
        }

        public CloseDialogConfig build() {
            return config;
        }
    }
}
