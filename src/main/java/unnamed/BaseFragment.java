/*
 * Gives subclasses the host Activity as a field, set again each time the fragment attaches.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Page base that also keeps the host as mActivity.
 */
public class BaseFragment extends BasePresenterFragment {
    public Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }
}
