/*
 * Binds the agreement screen's web view, toolbar and title, and routes the agree and disagree
 * buttons to agree() and disAgree(). The buttons are found only to attach listeners and are not
 * stored, so unbind clears just the three view fields.
 */
package com.dradador.yunnanpolice.module.profile.register;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradador.yunnanpolice.R;

public class RegisterAgreementUI$$ViewBinder<T extends RegisterAgreementUI> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    // The description names only the method because btn_agree has no field on the activity.
    view = finder.findRequiredView(source, R.id.btn_agree, "method 'agree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.agree();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_dis_agree, "method 'disAgree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.disAgree();
      }
    });
  }

  /**
   * The two buttons were never assigned to fields, so there is nothing of theirs to clear here.
   */
  @Override
  public void unbind(T target) {
    target.webView = null;
    target.toolbar = null;
    target.title = null;
  }
}
