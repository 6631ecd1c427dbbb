/*
 * Returns the frame at an index inside the list or, for an index past either end, builds a new
 * frame by sliding the nearest edge frame horizontally by whole multiples of its width. Vertical
 * bounds are copied unchanged.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.List;

/**
 * 当超出有效项目范围时，这个工具类用于推断项目位置。
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class ItemExtrapolator {

    public static ItemFrame getOrExtrapolate(List<ItemFrame> frames, int index) {
        // An empty list always ends in an IndexOutOfBoundsException: a negative index reads
        // frames.get(0), any other reads frames.get(-1).
        if (index >= 0 && index <= frames.size() - 1) {
            return frames.get(index);
        }

        ItemFrame frame = new ItemFrame();

        if (index < 0) {
            ItemFrame edge = frames.get(0);

            // The negative index is itself the step count: index -2 places the frame two widths
            // left of frame 0, left = edge.left - 2 * width.
            frame.left = edge.left + index * edge.getWidth();
            frame.top = edge.top;
            frame.right = edge.right + index * edge.getWidth();
            frame.bottom = edge.bottom;
            frame.contentLeft = edge.contentLeft + index * edge.getWidth();
            frame.contentTop = edge.contentTop;
            frame.contentRight = edge.contentRight + index * edge.getWidth();
            frame.contentBottom = edge.contentBottom;
        } else {
            ItemFrame edge = frames.get(frames.size() - 1);

            // Steps are counted past the last frame: with 5 frames and index 6, 6 - 5 + 1 = 2
            // widths to the right of frame 4.
            frame.left = edge.left + (index - frames.size() + 1) * edge.getWidth();
            frame.top = edge.top;
            frame.right = edge.right + (index - frames.size() + 1) * edge.getWidth();
            frame.bottom = edge.bottom;
            frame.contentLeft = edge.contentLeft + (index - frames.size() + 1) * edge.getWidth();
            frame.contentTop = edge.contentTop;
            frame.contentRight = edge.contentRight + (index - frames.size() + 1) * edge.getWidth();
            frame.contentBottom = edge.contentBottom;
        }

        return frame;
    }

}
