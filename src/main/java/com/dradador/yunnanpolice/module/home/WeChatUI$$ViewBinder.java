/*
 * Binds WeChatUI's toolbar and title views into its fields once the layout is set, failing at bind
 * time if either id is missing. unbind clears both fields.
 */
package com.dradador.yunnanpolice.module.home;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradador.yunnanpolice.R;

public class WeChatUI$$ViewBinder<T extends WeChatUI> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string is used only in the error raised for a missing or mistyped view.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.title = null;
  }
}
