/*
 * Two hooks a title needs to restyle itself when the selection changes.
 */
package unnamed;

/**
 * A title of CommonNavigator, told when its page becomes or stops being the current one.
 */
public interface PagerTitleView {
    void onSelected();

    void onDeselected();
}
