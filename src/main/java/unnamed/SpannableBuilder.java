/*
 * Collects text segments with optional styling, then joins them into one SpannableString and lays
 * spans over each segment's character range. build walks the segments twice: first to concatenate
 * the text, then to apply each segment's spans at its running offset. A clickable segment paints
 * its size, colour, underline and strikethrough through one ClickableSpan, while a plain segment
 * gets one span per set attribute.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class SpannableBuilder {

    /** 标准文字的属性 */
    static final class Segment {
        /** 片段内容 */
        public String text;
        /** 字体大小 */
        public int textSize = -1;
        /** 字体颜色  */
        public int textColor = -1;
        /** 下划线 */
        public boolean underline;
        /** 删除线 */
        public boolean strikethrough;
        /** 点击事件 */
        public View.OnClickListener clickListener;
        /** 图片占位 */
        public int imageRes = -1;
        /** 背景颜色 */
        public int backgroundColor = -1;
    }

    /**
     * Insertion order fixes both the joined text and each segment's offset. In Segment's int
     * fields -1 means unset, so a field holding -1 adds no span.
     */
    private final List<Segment> segments = new ArrayList<>();

    /**
     * 添加一个文字片段
     */
    public final SpannableBuilder append(String str) {
        // Only the text is set, so build gives this segment no spans. A null str makes build throw
        // when it reads the segment's length.
        Segment seg = new Segment();
        seg.text = str;
        segments.add(seg);
        return this;
    }

    /**
     * 添加一个可点击文字
     */
    public final SpannableBuilder appendClickable(String str, int color, View.OnClickListener listener) {
        Segment seg = new Segment();
        seg.text = str;
        seg.textColor = color;
        seg.clickListener = listener;
        segments.add(seg);
        return this;
    }

    /**
     * start and end give the segment's half-open range within ss.
     */
    private void applySpans(final Segment segment, SpannableString ss, int start, int end) {
        CharacterStyle span = null;

        if (segment.clickListener != null) {
            // updateDrawState does not call super, so ClickableSpan's default link colour and
            // underline are replaced by the segment's own colour and underline flag.
            span = new ClickableSpan() {

                @Override
                public final void onClick(View v) {
                    v.invalidate();
                    segment.clickListener.onClick(v);
                }

                @Override
                public final void updateDrawState(TextPaint ds) {
                    if (segment.textSize != -1)
                        ds.setTextSize(segment.textSize);
                    if (segment.textColor != -1)
                        ds.setColor(segment.textColor);
                    ds.setUnderlineText(segment.underline);
                    ds.setStrikeThruText(segment.strikethrough);
                }
            };

            ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            if (segment.textSize != -1) {
                ss.setSpan(new AbsoluteSizeSpan(segment.textSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (segment.textColor != -1) {
                ss.setSpan(new ForegroundColorSpan(segment.textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (segment.underline) {
                ss.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (segment.strikethrough) {
                ss.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Image and background spans sit outside the branch, so they apply to clickable and plain
        // segments alike.
        if (segment.imageRes != -1) {
            ss.setSpan(new ImageSpan(AppGlobals.context, segment.imageRes), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (segment.backgroundColor != -1) {
            ss.setSpan(new BackgroundColorSpan(segment.backgroundColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * With no segments the result is an empty SpannableString.
     */
    public final SpannableString build() {
        int start, end;
        StringBuilder sb = new StringBuilder();

        for (Segment seg: segments) {
            sb.append(seg.text);
        }

        SpannableString result = new SpannableString(sb.toString());
        // start and end advance together, and each segment's end is passed as end + length: for
        // "ab" then "cde" the ranges are [0,2) and [2,5).
        start = end = 0;

        for (Segment seg: segments) {
            applySpans(seg, result, start, seg.text.length() + end);

            start += seg.text.length();
            end += seg.text.length();
        }

        return result;
    }

}
