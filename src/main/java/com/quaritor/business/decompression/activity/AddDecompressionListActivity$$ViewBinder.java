/*
 * Binds AddDecompressionListActivity's annotated fields and click handler for ButterKnife. bind
 * looks each resource id up in the source, casts the view into the matching target field, and on
 * the title, back, tips-close and decompress views installs a listener that forwards to
 * target.onClick. unbind nulls every field again, so the activity stops referencing its views
 * after ButterKnife.unbind.
 */
package com.quaritor.business.decompression.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaritor.common.view.widget.CommonEmptyView;
import com.quaritor.lscompress.R;

/**
 * Fields are assigned directly, which is why the activity's bound fields are package-private
 * rather than private.
 */
public class AddDecompressionListActivity$$ViewBinder<T extends AddDecompressionListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string ends up in the error that findRequiredView raises when the id is
    // absent from the inflated layout.
    view = finder.findRequiredView(source, R.id.qp, "field 'tvTitle' and method 'onClick'");
    target.tvTitle = finder.castView(view, R.id.qp, "field 'tvTitle'");
    // DebouncingOnClickListener ignores a click that comes right after another, so a fast double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gt, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.gt, "field 'ivBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.h9, "field 'iv_tips_close' and method 'onClick'");
    target.iv_tips_close = finder.castView(view, R.id.h9, "field 'iv_tips_close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that are only displayed get a field but no listener.
    target.tv_tips = finder.castView((View) finder.findRequiredView(source, R.id.qo, "field 'tv_tips'"), R.id.qo, "field 'tv_tips'");
    target.flTitle = finder.castView((View) finder.findRequiredView(source, R.id.fo, "field 'flTitle'"), R.id.fo, "field 'flTitle'");
    target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.kp, "field 'recyclerView'"), R.id.kp, "field 'recyclerView'");
    target.vEmpty = finder.castView((View) finder.findRequiredView(source, R.id.re, "field 'vEmpty'"), R.id.re, "field 'vEmpty'");
    view = finder.findRequiredView(source, R.id.p_, "field 'tvDecompress' and method 'onClick'");
    target.tvDecompress = finder.castView(view, R.id.p_, "field 'tvDecompress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rootLayout = finder.castView((View) finder.findRequiredView(source, R.id.l1, "field 'rootLayout'"), R.id.l1, "field 'rootLayout'");
  }

  /**
   * Listeners set in bind stay on the views; only the activity's references are cleared.
   */
  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.ivBack = null;
    target.iv_tips_close = null;
    target.tv_tips = null;
    target.flTitle = null;
    target.recyclerView = null;
    target.vEmpty = null;
    target.tvDecompress = null;
    target.rootLayout = null;
  }
}
