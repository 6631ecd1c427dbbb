/*
 * Connects a WeChatLoginDialog.Builder to its layout through ButterKnife. bind looks up seven
 * views by id, stores four of them in the builder's fields, and routes clicks from all seven to
 * the builder's single onViewClicked, which switches on the view id. unbind clears those four
 * fields, so the builder must not use them after unbinding.
 */
package com.quaritor.business.login.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaritor.lscompress.R;

public class WeChatLoginDialog$Builder$$ViewBinder<T extends WeChatLoginDialog.Builder> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws if an id is missing from source, so a layout without any of these
     * seven ids fails here rather than at a later click. The description string is only used in
     * that error message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.h_, "field 'tvTitle'"), R.id.h_, "field 'tvTitle'");
        View view;
        view = finder.findRequiredView(source, R.id.k1, "field 'other_login' and method 'onViewClicked'");
        target.other_login = finder.castView(view, R.id.k1, "field 'other_login'");
        // Debouncing listeners keep fast repeated taps from reaching onViewClicked more than once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.iv_check = finder.castView(finder.findRequiredView(source, R.id.gu, "field 'iv_check'"), R.id.gu, "field 'iv_check'");
        view = finder.findRequiredView(source, R.id.i3, "field 'll_bottom' and method 'onViewClicked'");
        // ll_bottom is declared as a plain View, so it is stored without castView.
        target.ll_bottom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This view and the next three have no field. They are looked up only to attach a
        // listener, so unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.gw, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.cd, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.hf, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.qh, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.qa, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public final void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Only the four fields are nulled; the click listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.tvTitle = null;
        target.other_login = null;
        target.iv_check = null;
        target.ll_bottom = null;
    }
}
