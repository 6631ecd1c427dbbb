/*
 * Connects ZipDetailActivity's annotated view fields and its click handler to the inflated layout.
 * bind looks up each required view by id through the finder and casts it into the matching field.
 * For the three clickable ids it attaches listeners that forward to target.onClick. unbind clears
 * the same eight fields, so bind must run after the layout exists and before any field is read.
 */
package com.quaritor.business.compress.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaritor.common.view.widget.CommonEmptyView;
import com.quaritor.lscompress.R;

public class ZipDetailActivity$$ViewBinder<T extends ZipDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing, so every field
    // assigned in bind is non-null afterwards. The quoted text names the field in that error
    // message.
    view = finder.findRequiredView(source, R.id.qp, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.qp, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ko, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.ko, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.d0, "field 'clRoot'");
    target.clRoot = finder.castView(view, R.id.d0, "field 'clRoot'");
    view = finder.findRequiredView(source, R.id.re, "field 'vEmpty'");
    target.vEmpty = finder.castView(view, R.id.re, "field 'vEmpty'");
    view = finder.findRequiredView(source, R.id.i9, "field 'llPaths'");
    target.llPaths = finder.castView(view, R.id.i9, "field 'llPaths'");
    view = finder.findRequiredView(source, R.id.p1, "field 'tvClickableTitle' and method 'onClick'");
    target.tvClickableTitle = finder.castView(view, R.id.p1, "field 'tvClickableTitle'");
    // A DebouncingOnClickListener ignores further clicks until the current one has been handled,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.n0, "field 'svPaths'");
    target.svPaths = finder.castView(view, R.id.n0, "field 'svPaths'");
    view = finder.findRequiredView(source, R.id.p_, "field 'tvDecompress' and method 'onClick'");
    target.tvDecompress = finder.castView(view, R.id.p_, "field 'tvDecompress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This id gets only a click handler and no field, so unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.gt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // After these assignments, any code that still touches a bound view gets null. It must check
    // for that or run only between bind and unbind.
    target.tvTitle = null;
    target.recyclerView = null;
    target.clRoot = null;
    target.vEmpty = null;
    target.llPaths = null;
    target.tvClickableTitle = null;
    target.svPaths = null;
    target.tvDecompress = null;
  }
}
