/*
 * Fragment base class that sends loading indicators to its host activity when that host is a
 * BaseActivity. onViewCreated stores the host as presenter, and showLoading and hideLoading then
 * forward to it.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public class BasePresenterFragment extends PageFragment {
    /**
     * Stays null when the host is not a BaseActivity, and then both loading calls do nothing.
     */
    public BaseActivity presenter;

    /**
     * The pager adapters call this with true when they instantiate this page as the current item.
     * It is empty here, so only an override reacts.
     */
    public void setUserVisible(boolean isVisibleToUser) {
    }

    public void onFragmentShow() {
    }

    public void onFragmentHide() {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (getActivity() instanceof BaseActivity) {
            this.presenter = (BaseActivity) getActivity();
            super.onViewCreated(view, bundle);
        }
    }

    public final void showLoading() {
        if (this.presenter != null) {
            this.presenter.showDefaultLoading();
        }
    }

    public final void hideLoading() {
        if (this.presenter != null) {
            this.presenter.dismissLoading();
        }
    }
}
