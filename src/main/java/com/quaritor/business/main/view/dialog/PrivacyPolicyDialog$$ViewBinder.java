/*
 * Connects the dialog's layout to PrivacyPolicyDialog. bind looks up four required views by
 * resource id and casts each into the dialog's matching field. It also routes clicks on the
 * disagree text and on the R.id.i7 view to the dialog's onClick. findRequiredView fails the
 * binding when an id is absent from the layout, so the layout and these ids must change together.
 * unbind reverses only the field assignments.
 */
package com.quaritor.business.main.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaritor.lscompress.R;

public class PrivacyPolicyDialog$$ViewBinder<T extends PrivacyPolicyDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qm, "field 'tv_text'");
    target.tv_text = finder.castView(view, R.id.qm, "field 'tv_text'");
    view = finder.findRequiredView(source, R.id.ph, "field 'tv_disagree' and method 'onClick'");
    target.tv_disagree = finder.castView(view, R.id.ph, "field 'tv_disagree'");
    // The debouncing listener drops clicks that follow another too closely, before the dialog's
    // own ClickGuard check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ot, "field 'tv_agree'");
    target.tv_agree = finder.castView(view, R.id.ot, "field 'tv_agree'");
    view = finder.findRequiredView(source, R.id.h7, "field 'iv_selector'");
    target.iv_selector = finder.castView(view, R.id.h7, "field 'iv_selector'");
    // The R.id.i7 view gets no field, only a click route, and onClick tells it apart from the
    // disagree text by view id.
    view = finder.findRequiredView(source, R.id.i7, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_text = null;
    target.tv_disagree = null;
    target.tv_agree = null;
    target.iv_selector = null;
  }
}
