/*
 * Finds three required views in the fragment's layout and assigns them to ConsultFragment's title,
 * webView and swipeRefreshLayout fields. unbind sets all three back to null, and the fragment's
 * own null checks on swipeRefreshLayout depend on that.
 */
package com.dradador.yunnanpolice.module.consult;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradador.yunnanpolice.R;

public class ConsultFragment$$ViewBinder<T extends ConsultFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted text names the
    // field in that error, and castView converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.swipelayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipelayout, "field 'swipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // After this, callbacks that outlive the view must not touch these fields without checking for
    // null.
    target.title = null;
    target.webView = null;
    target.swipeRefreshLayout = null;
  }
}
