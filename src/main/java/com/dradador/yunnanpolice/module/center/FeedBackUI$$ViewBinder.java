/*
 * Copies four views from the feedback layout into the matching FeedBackUI fields on bind, and
 * clears those same fields on unbind so the activity stops holding the views. Each lookup goes
 * through findRequiredView, so a layout that lacks any of these ids fails during bind rather than
 * leaving a field null.
 */
package com.dradador.yunnanpolice.module.center;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dradador.yunnanpolice.R;

public class FeedBackUI$$ViewBinder<T extends FeedBackUI> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView converts the found view to the field's declared type, and the description string
    // names the field in the error if the lookup or cast fails.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
    target.etTitle = finder.castView(view, R.id.et_title, "field 'etTitle'");
  }

  /**
   * Nulls exactly the four fields set in bind; no listeners were attached, so nothing else needs
   * undoing.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.title = null;
    target.etContent = null;
    target.etTitle = null;
  }
}
