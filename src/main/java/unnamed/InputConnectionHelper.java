/*
 * Fills the keyboard hint from the nearest enclosing WithHint ancestor and hands the connection
 * back unchanged.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;

final class InputConnectionHelper {

    /** Gives the keyboard the hint of an enclosing hint-holding layout when the view has none. */
    static InputConnection wrap(InputConnection ic, EditorInfo outAttrs, View view) {
        if (ic != null && outAttrs.hintText == null) {
            // Climbs until the first WithHint or the first non-View parent. A null connection or
            // an existing hint skips the climb.
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof WithHint) {
                    outAttrs.hintText = ((WithHint) parent).getHint();
                    break;
                }
            }
        }
        return ic;
    }
}
