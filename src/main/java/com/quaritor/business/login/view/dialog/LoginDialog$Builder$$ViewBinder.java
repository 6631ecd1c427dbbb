/*
 * Connects a LoginDialog.Builder to its inflated layout. bind looks up twelve views by id and
 * stores eight of them in the builder's fields. It attaches a click listener to eight views, and
 * each listener forwards to the single onViewClicked handler. unbind sets the eight fields back to
 * null. Builder.show() reaches bind through ButterKnife.bind and the dismiss listener reaches
 * unbind, so the fields hold views only between those two calls.
 */
package com.quaritor.business.login.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaritor.lscompress.R;

/**
 * Assigns the target's fields directly, so those fields cannot be private and the builder must
 * stay in this package.
 */
public class LoginDialog$Builder$$ViewBinder<T extends LoginDialog.Builder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field in the message; castView converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.et, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.et, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.es, "field 'editIdentifyCode'");
    target.editIdentifyCode = finder.castView(view, R.id.es, "field 'editIdentifyCode'");
    view = finder.findRequiredView(source, R.id.pt, "field 'tvGetIdentifyCode' and method 'onViewClicked'");
    target.tvGetIdentifyCode = finder.castView(view, R.id.pt, "field 'tvGetIdentifyCode'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.h_, "field 'iv_title'");
    target.iv_title = finder.castView(view, R.id.h_, "field 'iv_title'");
    view = finder.findRequiredView(source, R.id.cd, "field 'btn_sure' and method 'onViewClicked'");
    target.btn_sure = finder.castView(view, R.id.cd, "field 'btn_sure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gu, "field 'iv_check'");
    target.iv_check = finder.castView(view, R.id.gu, "field 'iv_check'");
    view = finder.findRequiredView(source, R.id.i3, "field 'll_bottom' and method 'onViewClicked'");
    // No cast is needed here because ll_bottom is declared as a plain View.
    target.ll_bottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dt, "field 'delete_num' and method 'onViewClicked'");
    target.delete_num = finder.castView(view, R.id.dt, "field 'delete_num'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view and the next three get only a click listener and no field, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.gw, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qh, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qa, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hf, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the eight fields are reset; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.editPhone = null;
    target.editIdentifyCode = null;
    target.tvGetIdentifyCode = null;
    target.iv_title = null;
    target.btn_sure = null;
    target.iv_check = null;
    target.ll_bottom = null;
    target.delete_num = null;
  }
}
