/*
 * Caches the host activity when the fragment attaches, and marks the fragment destroyed before the
 * framework tears it down.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the pager pages. Pages build their view in the two-argument onCreateView and reach the
 * host through the fields set in onAttach.
 */
public class PageFragment extends Fragment {
    /** The host when it is a BaseActivity, else null. */
    public BaseActivity activity;
    public Activity hostActivity;
    /** Set in onDestroy, so late callbacks can leave the page alone. */
    public boolean destroyed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // hostActivity is always set, but activity is set only when the host is a BaseActivity, so
        // pages that need a BaseActivity must check for null.
        hostActivity = getActivity();
        activity = hostActivity instanceof BaseActivity ? (BaseActivity) hostActivity : null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final, so subclasses override the two-argument form instead; the saved state is dropped
        // on the way.
        return onCreateView(inflater, container);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Null means the page has no view.
        return null;
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy, so the flag is already true while the framework finishes the
        // teardown.
        destroyed = true;
        super.onDestroy();
    }
}
