// Stand-in for the badge library (not served by the registries reached here): builds a Badge and
// lays it over its target, a ViewGroup.
package badge;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class BadgeBuilder {
    private final Badge badge;

    public BadgeBuilder(Context context) {
        badge = new Badge(context);
    }

    private float px(float value, boolean isDp) {
        return isDp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                badge.getResources().getDisplayMetrics()) : value;
    }

    public BadgeBuilder setBadgePadding(float padding, boolean isDp) {
        int p = Math.round(px(padding, isDp));
        badge.setPadding(p, p, p, p);
        return this;
    }

    public BadgeBuilder setBadgeTextSize(float size, boolean isSp) {
        badge.setTextSize(isSp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public BadgeBuilder setBadgeTextColor(int color) {
        badge.setBadgeTextColor(color);
        return this;
    }

    public BadgeBuilder setBadgeBackgroundColor(int color) {
        badge.setBadgeBackgroundColor(color);
        return this;
    }

    public BadgeBuilder setShowShadow(boolean showShadow) {
        badge.setShadowLayer(showShadow ? 2 : 0, 0, showShadow ? 1 : 0, Color.GRAY);
        return this;
    }

    public BadgeBuilder setGravityOffset(float x, float y, boolean isDp) {
        badge.setTranslationX(px(x, isDp));
        badge.setTranslationY(px(y, isDp));
        return this;
    }

    public Badge bindTarget(View target) {
        ((ViewGroup) target).addView(badge);
        return badge;
    }
}
