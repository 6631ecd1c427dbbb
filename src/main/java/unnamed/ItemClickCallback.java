/*
 * Callback for ItemAdapter row taps. The position is the data index, with header rows excluded.
 */
package unnamed;

import android.view.View;

public interface ItemClickCallback {
    void onItemClick(ItemAdapter<?, ?> adapter, View view, int position);
}
