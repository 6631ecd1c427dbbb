/*
 * Connects MinePage's seventeen view fields to their IDs in the inflated layout and sends clicks
 * on eight of them to MinePage.onClick, matching the @Bind and @OnClick annotations there.
 * ButterKnife.bind finds this class by the target's class name followed by $$ViewBinder, so its
 * name and package must stay in step with MinePage. bind runs from the MinePage constructor after
 * inflation, and unbind undoes it from onDestroy.
 */
package com.quaritor.business.mine.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaritor.lscompress.R;

public class MinePage$$ViewBinder<T extends MinePage> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the page itself, so every lookup searches the page's own children. The third
   * argument of each lookup only names the field in the exception thrown when the ID is missing or
   * the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null, so a layout without this ID fails at bind
    // time rather than at first use.
    view = finder.findRequiredView(source, R.id.hc, "field 'ivTop'");
    // castView casts to the field's declared type, here ImageView, so a different view class under
    // this ID fails here.
    target.ivTop = finder.castView(view, R.id.hc, "field 'ivTop'");
    view = finder.findRequiredView(source, R.id.qp, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.qp, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.gy, "field 'ivHead' and method 'onClick'");
    target.ivHead = finder.castView(view, R.id.gy, "field 'ivHead'");
    // DebouncingOnClickListener drops a click that arrives before the main thread has run the
    // re-enable it posts after the previous click, so a double tap reaches onClick once; all eight
    // listeners share that gate.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onClick, which tells the views apart by view.getId().
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.q4, "field 'tvNickname' and method 'onClick'");
    target.tvNickname = finder.castView(view, R.id.q4, "field 'tvNickname'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.px, "field 'tvId' and method 'onClick'");
    target.tvId = finder.castView(view, R.id.px, "field 'tvId'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.q0, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = finder.castView(view, R.id.q0, "field 'tvLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hd, "field 'ivUserGo' and method 'onClick'");
    target.ivUserGo = finder.castView(view, R.id.hd, "field 'ivUserGo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.r6, "field 'tvVip'");
    target.tvVip = finder.castView(view, R.id.r6, "field 'tvVip'");
    // The VIP label and arrow get no listener; taps on them are left to the enclosing flVip frame.
    view = finder.findRequiredView(source, R.id.he, "field 'ivVipGo'");
    target.ivVipGo = finder.castView(view, R.id.he, "field 'ivVipGo'");
    view = finder.findRequiredView(source, R.id.fp, "field 'flVip' and method 'onClick'");
    target.flVip = finder.castView(view, R.id.fp, "field 'flVip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.py, "field 'tvKefu'");
    target.tvKefu = finder.castView(view, R.id.py, "field 'tvKefu'");
    view = finder.findRequiredView(source, R.id.h2, "field 'ivKefuGo'");
    target.ivKefuGo = finder.castView(view, R.id.h2, "field 'ivKefuGo'");
    view = finder.findRequiredView(source, R.id.fl, "field 'flKefu' and method 'onClick'");
    target.flKefu = finder.castView(view, R.id.fl, "field 'flKefu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qi, "field 'tvSetting'");
    target.tvSetting = finder.castView(view, R.id.qi, "field 'tvSetting'");
    view = finder.findRequiredView(source, R.id.h8, "field 'ivSettingGo'");
    target.ivSettingGo = finder.castView(view, R.id.h8, "field 'ivSettingGo'");
    view = finder.findRequiredView(source, R.id.fn, "field 'flSetting' and method 'onClick'");
    target.flSetting = finder.castView(view, R.id.fn, "field 'flSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The root layout is bound last and gets no listener.
    view = finder.findRequiredView(source, R.id.l1, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.l1, "field 'rootLayout'");
  }

  /**
   * Sets every field that bind assigned to null, so after onDestroy any use of these fields sees
   * null; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.ivTop = null;
    target.tvTitle = null;
    target.ivHead = null;
    target.tvNickname = null;
    target.tvId = null;
    target.tvLogin = null;
    target.ivUserGo = null;
    target.tvVip = null;
    target.ivVipGo = null;
    target.flVip = null;
    target.tvKefu = null;
    target.ivKefuGo = null;
    target.flKefu = null;
    target.tvSetting = null;
    target.ivSettingGo = null;
    target.flSetting = null;
    target.rootLayout = null;
  }
}
