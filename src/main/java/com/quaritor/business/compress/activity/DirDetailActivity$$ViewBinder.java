/*
 * Connects the directory screen's fields to views in its inflated layout and routes the taps of
 * fourteen of those views into the screen's single onClick method. bind looks up each view by id,
 * casts it to the field's declared type, stores it on the target, and for clickable views attaches
 * a listener that forwards to target.onClick(View). unbind reverses only the field assignments.
 * Nothing here decides what a tap does: the target's onClick switches on the view id, so the ids
 * wired here must match the cases handled there.
 */
package com.quaritor.business.compress.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaritor.lscompress.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class DirDetailActivity$$ViewBinder<T extends com.quaritor.business.compress.activity.DirDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the target's content view is set, because every lookup searches the already
   * inflated hierarchy. findRequiredView throws if an id is absent, and its message is built from
   * the quoted description, so a layout that drops any of these ids fails at bind time rather than
   * later with a null field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Views that only display state are cast and stored without a listener; castView checks the
    // view against the field's type, and its error message uses the same description.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.qp, "field 'tvTitle'"), R.id.qp, "field 'tvTitle'");
    // The local view is reused for each lookup that needs both a field and a click listener, so
    // the listener attaches to the same instance that is stored on the target.
    view = finder.findRequiredView(source, R.id.gt, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.gt, "field 'ivBack'");
    // DebouncingOnClickListener filters out rapid repeat taps before doClick runs, so each
    // accepted tap reaches target.onClick at most once. Every listener in this method forwards the
    // clicked view unchanged, and onClick tells the buttons apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pi, "field 'tvEdit' and method 'onClick'");
    target.tvEdit = finder.castView(view, R.id.pi, "field 'tvEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gs, "field 'ivAdd' and method 'onClick'");
    target.ivAdd = finder.castView(view, R.id.gs, "field 'ivAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list, empty-state text and spacer are stored only; their behaviour is set up in the
    // activity after binding.
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.ko, "field 'recyclerView'"), R.id.ko, "field 'recyclerView'");
    target.tvEmptyTips = finder.castView(finder.findRequiredView(source, R.id.po, "field 'tvEmptyTips'"), R.id.po, "field 'tvEmptyTips'");
    target.sCenter = finder.castView(finder.findRequiredView(source, R.id.l4, "field 'sCenter'"), R.id.l4, "field 'sCenter'");
    view = finder.findRequiredView(source, R.id.pq, "field 'tvEmptyZip' and method 'onClick'");
    target.tvEmptyZip = finder.castView(view, R.id.pq, "field 'tvEmptyZip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pn, "field 'tvEmptyPic' and method 'onClick'");
    target.tvEmptyPic = finder.castView(view, R.id.pn, "field 'tvEmptyPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pk, "field 'tvEmptyDoc' and method 'onClick'");
    target.tvEmptyDoc = finder.castView(view, R.id.pk, "field 'tvEmptyDoc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pp, "field 'tvEmptyVideo' and method 'onClick'");
    target.tvEmptyVideo = finder.castView(view, R.id.pp, "field 'tvEmptyVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pl, "field 'tvEmptyDownload' and method 'onClick'");
    target.tvEmptyDownload = finder.castView(view, R.id.pl, "field 'tvEmptyDownload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pm, "field 'tvEmptyFloder' and method 'onClick'");
    target.tvEmptyFloder = finder.castView(view, R.id.pm, "field 'tvEmptyFloder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.oz, "field 'tvBottomShare' and method 'onClick'");
    target.tvBottomShare = finder.castView(view, R.id.oz, "field 'tvBottomShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pj, "field 'tvEmptyAudio' and method 'onClick'");
    target.tvEmptyAudio = finder.castView(view, R.id.pj, "field 'tvEmptyAudio'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.p1, "field 'tvClickableTitle' and method 'onClick'");
    target.tvClickableTitle = finder.castView(view, R.id.p1, "field 'tvClickableTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These containers are stored without listeners; the activity toggles their visibility and,
    // for the breadcrumb row, adds and removes children at runtime.
    target.rlEmpty = finder.castView(finder.findRequiredView(source, R.id.kw, "field 'rlEmpty'"), R.id.kw, "field 'rlEmpty'");
    target.llEdit = finder.castView(finder.findRequiredView(source, R.id.i5, "field 'llEdit'"), R.id.i5, "field 'llEdit'");
    target.clRoot = finder.castView(finder.findRequiredView(source, R.id.d0, "field 'clRoot'"), R.id.d0, "field 'clRoot'");
    target.llPaths = finder.castView(finder.findRequiredView(source, R.id.i9, "field 'llPaths'"), R.id.i9, "field 'llPaths'");
    target.svPaths = finder.castView(finder.findRequiredView(source, R.id.n0, "field 'svPaths'"), R.id.n0, "field 'svPaths'");
    // These two views get a listener but no field, so the activity can only react to their taps,
    // not reach them directly. They are the rename and delete actions of the edit bar.
    view = finder.findRequiredView(source, R.id.ox, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.oy, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only the field references set in bind; the click listeners stay attached to the views
   * and still point at the target.
   */
  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.ivBack = null;
    target.tvEdit = null;
    target.ivAdd = null;
    target.recyclerView = null;
    target.tvEmptyTips = null;
    target.sCenter = null;
    target.tvEmptyZip = null;
    target.tvEmptyPic = null;
    target.tvEmptyDoc = null;
    target.tvEmptyVideo = null;
    target.tvEmptyDownload = null;
    target.tvEmptyFloder = null;
    target.tvBottomShare = null;
    target.tvEmptyAudio = null;
    target.tvClickableTitle = null;
    target.rlEmpty = null;
    target.llEdit = null;
    target.clRoot = null;
    target.llPaths = null;
    target.svPaths = null;
  }
}
