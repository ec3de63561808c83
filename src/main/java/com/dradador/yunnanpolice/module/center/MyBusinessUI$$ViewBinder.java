/*
 * Wires MyBusinessUI: it assigns the toolbar and title fields and gives each of five entry views a
 * debounced click listener. Each listener forwards to one handler method on the activity. The
 * debounced listener ignores a click that follows right after one it has just handled, so a quick
 * double tap opens a page only once. Unbind clears the two fields but leaves the listeners on
 * their views.
 */
package com.dradador.yunnanpolice.module.center;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.dradador.yunnanpolice.R;

public class MyBusinessUI$$ViewBinder<T extends MyBusinessUI> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    // The entry views are looked up only to attach listeners; no field keeps them, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.view_myappointment, "method 'onViewMyappointmentClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewMyappointmentClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.view_myconsultation, "method 'onViewMyconsultationClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewMyconsultationClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.view_myreport, "method 'onViewMyreportClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewMyreportClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.view_mycomplaint, "method 'onViewMyComplaint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewMyComplaint();
      }
    });
    view = finder.findRequiredView(source, R.id.view_myevaluate, "method 'onViewMyEvaluate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewMyEvaluate();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.title = null;
  }
}
