/*
 * Reads the theme settings from a JSON object once, at construction, and serves them. The colour
 * strings are turned into packed colour ints on each request.
 */
package com.appyet.manager;

import android.graphics.Color;

import org.json.JSONObject;

public class ThemeManager {

    /**
     * Raw values exactly as read. getCurrentTheme returns this same instance, so edits to it show
     * up in the later getters.
     */
    public static class Theme {
        public boolean Dark;
        public String ActionBarBgColor;
        public String GroupTagColor;
        public String BadgeBackgroundColor;
        public String BadgeTextColor;
    }

    private final Theme theme = new Theme();

    /**
     * Missing keys don't throw: optBoolean gives false, and optString gives its default.
     */
    public ThemeManager(JSONObject json) {
        theme.Dark = json.optBoolean("Dark");
        theme.ActionBarBgColor = json.optString("ActionBarBgColor");
        theme.GroupTagColor = json.optString("GroupTagColor");
        theme.BadgeBackgroundColor = json.optString("BadgeBackgroundColor");
        theme.BadgeTextColor = json.optString("BadgeTextColor");
    }

    public Theme getCurrentTheme() {
        return theme;
    }

    public boolean isDarkTheme() {
        return theme.Dark;
    }

    /**
     * Parsing happens on every call, so an unparsable colour string surfaces here as
     * Color.parseColor's IllegalArgumentException, not at construction.
     */
    public int getGroupTagColor() {
        return Color.parseColor(theme.GroupTagColor);
    }

    public int getBadgeBackgroundColor() {
        return Color.parseColor(theme.BadgeBackgroundColor);
    }

    public int getBadgeTextColor() {
        return Color.parseColor(theme.BadgeTextColor);
    }
}
