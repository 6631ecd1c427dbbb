/*
 * Binds the view fields of a CompressActivity to the views found by id in the given source, and
 * clears those fields again later. bind calls findRequiredView for each field, which fails at bind
 * time with the quoted field description when a view is absent. It then assigns the view, going
 * through castView for the typed fields and assigning plain View fields directly. unbind sets the
 * same twelve fields to null so the activity stops holding its views.
 */
package com.quaritor.business.compress.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaritor.lscompress.R;

public class CompressActivity$$ViewBinder<T extends CompressActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Typed fields such as ivBack and etName pass through castView, which reports a view of
        // the wrong type using the same field description; viewTop, viewPasswordLine, tv_add and
        // cl_root need no cast.
        view = finder.findRequiredView(source, R.id.s3, "field 'viewTop'");
        target.viewTop = (View) view;
        view = finder.findRequiredView(source, R.id.gt, "field 'ivBack'");
        target.ivBack = finder.castView(view, R.id.gt, "field 'ivBack'");
        view = finder.findRequiredView(source, R.id.f0, "field 'etName'");
        target.etName = finder.castView(view, R.id.f0, "field 'etName'");
        view = finder.findRequiredView(source, R.id.q7, "field 'tvPath'");
        target.tvPath = finder.castView(view, R.id.q7, "field 'tvPath'");
        view = finder.findRequiredView(source, R.id.p4, "field 'tvCompressMinetype'");
        target.tvCompressMinetype = finder.castView(view, R.id.p4, "field 'tvCompressMinetype'");
        view = finder.findRequiredView(source, R.id.p3, "field 'tvCompressCount'");
        target.tvCompressCount = finder.castView(view, R.id.p3, "field 'tvCompressCount'");
        view = finder.findRequiredView(source, R.id.p2, "field 'tvCompress'");
        target.tvCompress = finder.castView(view, R.id.p2, "field 'tvCompress'");
        view = finder.findRequiredView(source, R.id.gu, "field 'ivCheck'");
        target.ivCheck = finder.castView(view, R.id.gu, "field 'ivCheck'");
        view = finder.findRequiredView(source, R.id.rx, "field 'viewPasswordLine'");
        target.viewPasswordLine = (View) view;
        view = finder.findRequiredView(source, R.id.os, "field 'tv_add'");
        target.tv_add = (View) view;
        view = finder.findRequiredView(source, R.id.d0, "field 'cl_root'");
        target.cl_root = (View) view;
        view = finder.findRequiredView(source, R.id.f1, "field 'etPassword'");
        target.etPassword = finder.castView(view, R.id.f1, "field 'etPassword'");
    }

    /**
     * The activity reaches this through ButterKnife.unbind in onDestroy, so after onDestroy every
     * bound field is null and later callbacks must not touch them.
     */
    @Override
    public void unbind(T target) {
        target.viewTop = null;
        target.ivBack = null;
        target.etName = null;
        target.tvPath = null;
        target.tvCompressMinetype = null;
        target.tvCompressCount = null;
        target.tvCompress = null;
        target.ivCheck = null;
        target.viewPasswordLine = null;
        target.tv_add = null;
        target.cl_root = null;
        target.etPassword = null;
    }
}
