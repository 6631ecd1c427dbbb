/*
 * Three page-state notifications: visibility, refresh and selection.
 */
package unnamed;

/**
 * Page events a PagerView forwards to its delegate.
 */
public interface PagerCallback {
    void onVisibleChanged(boolean visible);

    void onRefresh();

    void onSelectedChanged(boolean selected);
}
