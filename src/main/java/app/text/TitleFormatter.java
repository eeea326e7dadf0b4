package app.text;

import android.content.Context;

/**
 * Formats a module name for the action bar title.
 */
public class TitleFormatter {

    public static String format(Context context, String name) {
        // A null name gives an empty title, and surrounding whitespace is dropped.
        return name == null ? "" : name.trim();
    }
}
