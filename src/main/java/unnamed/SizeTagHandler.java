/*
 * Html.TagHandler, for use with Html.fromHtml, that gives text inside <size> tags a fixed size.
 * The opening tag records the current output length; the closing tag spans the text since then
 * with an AbsoluteSizeSpan of 8dp in pixels. Tag attributes are not read.
 */
package unnamed;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

public final class SizeTagHandler implements Html.TagHandler {
    private int startPos = 0;
    private int endPos = 0;
    private int baseSize = 8;

    @Override
    public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.toLowerCase().equals("size")) {
            if (opening) {
                this.startPos = output.length();
            } else {
                this.endPos = output.length();
                float scale = AppGlobals.context.getResources().getDisplayMetrics().density;
                // Converts 8dp to pixels with rounding; at density 2.75 this is (int)(22.0 + 0.5)
                // = 22.
                int size = (int) (baseSize * scale + 0.5f);
                output.setSpan(new AbsoluteSizeSpan(size), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
