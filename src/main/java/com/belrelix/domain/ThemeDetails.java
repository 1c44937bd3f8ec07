package com.belrelix.domain;

/**
 * The system theme reply: the success flag and the community's theme.
 */
public class ThemeDetails {

    private boolean success;
    private Theme theme;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }
}
