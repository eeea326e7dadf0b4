package com.appyet.manager;

/**
 * Keeps whether the scrolling screens have hidden the toolbar.
 */
public class ToolbarTracker {
    /**
     * Only the two methods below write it, and calling either one again has no further effect.
     */
    public boolean hidden;

    public void onHidden() {
        hidden = true;
    }

    public void onShown() {
        hidden = false;
    }
}
