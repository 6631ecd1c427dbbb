/*
 * Binds the activity's view fields to views found by resource id in the given source, and attaches
 * click handling. bind looks up each required view, casts it to the field's type and stores it.
 * For the back icon, the confirm text and the clickable title, it also installs a debounced
 * listener that forwards to target.onClick. unbind clears every field that bind set, so the two
 * are used as a pair over the activity's lifetime.
 */
package com.quaritor.business.compress.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaritor.lscompress.R;

public class FileSelectorActivity$$ViewBinder<T extends FileSelectorActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // a missing view shows up at bind time rather than as a later null field.
    view = finder.findRequiredView(source, R.id.qp, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.qp, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.gt, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.gt, "field 'ivBack'");
    // The listener is attached before view is reassigned to the next lookup.
    // DebouncingOnClickListener drops rapid repeat clicks before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.q5, "field 'tv_ok' and method 'onClick'");
    target.tv_ok = finder.castView(view, R.id.q5, "field 'tv_ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ko, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.ko, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.p1, "field 'tvClickableTitle' and method 'onClick'");
    target.tvClickableTitle = finder.castView(view, R.id.p1, "field 'tvClickableTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.re, "field 'v_empty'");
    target.v_empty = finder.castView(view, R.id.re, "field 'v_empty'");
    view = finder.findRequiredView(source, R.id.d0, "field 'clRoot'");
    target.clRoot = finder.castView(view, R.id.d0, "field 'clRoot'");
    view = finder.findRequiredView(source, R.id.i9, "field 'llPaths'");
    target.llPaths = finder.castView(view, R.id.i9, "field 'llPaths'");
    view = finder.findRequiredView(source, R.id.n0, "field 'svPaths'");
    target.svPaths = finder.castView(view, R.id.n0, "field 'svPaths'");
  }

  /**
   * Nulls exactly the fields bind assigned. The listeners stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.ivBack = null;
    target.tv_ok = null;
    target.recyclerView = null;
    target.tvClickableTitle = null;
    target.v_empty = null;
    target.clRoot = null;
    target.llPaths = null;
    target.svPaths = null;
  }
}
