// Stand-in for the badge library (not served by the registries reached here): a small text badge
// laid over its target view, with its text, colours and hiding.
package badge;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class Badge extends TextView {

    Badge(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    /** Shows the text; a null or empty text hides the badge. */
    public Badge setBadgeText(String text) {
        setText(text);
        setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
        return this;
    }

    public Badge setBadgeTextColor(int color) {
        setTextColor(color);
        return this;
    }

    public Badge setBadgeBackgroundColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    public void hide(boolean animate) {
        setVisibility(GONE);
    }
}
