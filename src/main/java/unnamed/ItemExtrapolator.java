package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.List;

/**
 * 当超出有效项目范围时，这个工具类用于推断项目位置。
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class ItemExtrapolator {

    /**
     * In range, the stored frame itself is returned. Otherwise a new frame is built by moving the
     * first or last frame sideways by whole widths of that edge frame, keeping its vertical edges.
     * The list must not be empty: get throws.
     */
    public static ItemFrame getOrExtrapolate(List<ItemFrame> frames, int index) {
        if (index >= 0 && index <= frames.size() - 1) {
            return frames.get(index);
        }

        ItemFrame frame = new ItemFrame();

        if (index < 0) {
            ItemFrame f1 = frames.get(0);

            frame.left = f1.left + index * f1.getWidth();
            frame.top = f1.top;
            frame.right = f1.right + index * f1.getWidth();
            frame.bottom = f1.bottom;
            frame.contentLeft = f1.contentLeft + index * f1.getWidth();
            frame.contentTop = f1.contentTop;
            frame.contentRight = f1.contentRight + index * f1.getWidth();
            frame.contentBottom = f1.contentBottom;
        } else {
            ItemFrame f1 = frames.get(frames.size() - 1);

            // With 3 frames, index 4 moves the last frame right by 2 widths; index -1 moves the
            // first frame left by 1.
            frame.left = f1.left + (index - frames.size() + 1) * f1.getWidth();
            frame.top = f1.top;
            frame.right = f1.right + (index - frames.size() + 1) * f1.getWidth();
            frame.bottom = f1.bottom;
            frame.contentLeft = f1.contentLeft + (index - frames.size() + 1) * f1.getWidth();
            frame.contentTop = f1.contentTop;
            frame.contentRight = f1.contentRight + (index - frames.size() + 1) * f1.getWidth();
            frame.contentBottom = f1.contentBottom;
        }

        return frame;
    }

}
