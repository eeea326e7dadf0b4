package app.util;

import android.graphics.Color;

public class ColorUtils {

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    /**
     * A title drawn on the given background: black on a light one, white on a dark one.
     */
    public static int getTitleColor(int backgroundColor) {
        // A weighted sum of the channels, scaled to 0–1. Pure red gives 0.299, so its title is
        // white.
        double luminance = (0.299 * Color.red(backgroundColor) + 0.587 * Color.green(backgroundColor)
                + 0.114 * Color.blue(backgroundColor)) / 255;
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }
}
