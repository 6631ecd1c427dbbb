/*
 * Plain data holder read by pager indicators such as LinePagerIndicator. getWidth is the outer
 * width, padding included.
 */
package unnamed;

/**
 * Bounds of one navigator title in the strip, and of its content (the title without padding).
 */
public final class ItemFrame {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentTop;
    public int contentRight;
    public int contentBottom;

    public int getWidth() {
        return right - left;
    }
}
