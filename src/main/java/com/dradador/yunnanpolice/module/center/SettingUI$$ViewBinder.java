/*
 * Assigns the toolbar, title and cache-size label fields of SettingUI and routes clicks on the
 * clear-cache view to onViewClicked through a debounced listener. Unbind nulls the three fields
 * but leaves the listener on its view.
 */
package com.dradador.yunnanpolice.module.center;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.dradador.yunnanpolice.R;

public class SettingUI$$ViewBinder<T extends SettingUI> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_cache, "field 'tvCache'");
    target.tvCache = finder.castView(view, R.id.tv_cache, "field 'tvCache'");
    // The clear view is not kept in a field; only its click listener is attached.
    view = finder.findRequiredView(source, R.id.view_clear, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.title = null;
    target.tvCache = null;
  }
}
