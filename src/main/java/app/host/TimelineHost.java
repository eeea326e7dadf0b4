package app.host;

/**
 * Marks a parent fragment that owns the toolbar for the timeline fragments it holds.
 */
public interface TimelineHost {
}
