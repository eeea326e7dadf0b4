/*
 * Draws a clear icon as a compound drawable on one side of the field and claims any touch that
 * lands in that side's strip. Lifting a finger there empties the text and then calls the optional
 * listener. Touches elsewhere get the normal EditText handling.
 */
package com.appyet.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An EditText with a clear icon on its left or right; tapping the icon clears the text and tells
 * the listener.
 */
public class ClearableEditText extends AppCompatEditText {

    public enum Location { LEFT, RIGHT }

    public interface Listener {
        void didClearText();
    }

    private Location location = Location.RIGHT;
    private Listener listener;
    private final Drawable clearIcon;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables draws each drawable at its own bounds, so the bounds are set first,
        // to the icon's intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Puts the icon on the default right side.
        setClearIconLocation(location);
    }

    public void setClearIconLocation(Location location) {
        this.location = location;
        setCompoundDrawables(location == Location.LEFT ? clearIcon : null, null,
                location == Location.RIGHT ? clearIcon : null, null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit strip is the icon width plus the left padding, whichever side the icon is on.
        // For example, a 48-pixel icon with 16 pixels of padding gives a 64-pixel strip.
        int iconWidth = clearIcon.getBounds().width() + getPaddingLeft();
        // On the left the strip is measured from x = 0. On the right it is measured back from the
        // view's width, so in a 400-wide view with a 64-pixel strip, a hit means x above 336.
        boolean onIcon = location == Location.LEFT ? event.getX() < iconWidth : event.getX() > getWidth() - iconWidth;
        if (onIcon) {
            // Only the up event clears the text. Down and move events on the icon are still
            // consumed.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
                if (listener != null) {
                    listener.didClearText();
                }
            }
            // Consuming every event on the icon keeps the whole gesture in this branch, so the
            // super class never starts text selection from it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
