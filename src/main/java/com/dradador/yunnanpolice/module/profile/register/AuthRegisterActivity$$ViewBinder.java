/*
 * Binds the phone-verification screen's views to the activity's fields by id. It also routes taps
 * on the captcha image, the SMS button, the location text and the register button to
 * onViewClicked. bind looks up every view before the activity uses it, and unbind clears the same
 * eleven fields afterwards.
 */
package com.dradador.yunnanpolice.module.profile.register;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradador.yunnanpolice.R;

/**
 * T can be AuthRegisterActivity or a subclass, so one binder serves both and all fields are
 * reached directly on target.
 */
public class AuthRegisterActivity$$ViewBinder<T extends AuthRegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each lookup's description string is what ButterKnife
    // puts in its error when the id is missing from the layout.
    View view;
    // vBack and vClose are plain View fields, so the found view is assigned without a castView
    // step.
    view = finder.findRequiredView(source, R.id.v_back, "field 'vBack'");
    target.vBack = view;
    view = finder.findRequiredView(source, R.id.v_close, "field 'vClose'");
    target.vClose = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_imgcode, "field 'etImgcode'");
    target.etImgcode = finder.castView(view, R.id.et_imgcode, "field 'etImgcode'");
    // The description names both the field and the click method, so a missing view reports both
    // uses of this id.
    view = finder.findRequiredView(source, R.id.img_verificationcode, "field 'imgVerificationcode' and method 'onViewClicked'");
    target.imgVerificationcode = finder.castView(view, R.id.img_verificationcode, "field 'imgVerificationcode'");
    // DebouncingOnClickListener drops a second tap that arrives before the first is handled, so
    // one tap makes one captcha request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.btn_sendsms, "field 'btnSendsms' and method 'onViewClicked'");
    target.btnSendsms = finder.castView(view, R.id.btn_sendsms, "field 'btnSendsms'");
    // Debouncing matters here because each tap on btnSendsms posts an SMS request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_location gets a listener too, but onViewClicked has no case for its id, so its taps end
    // in the default branch.
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation' and method 'onViewClicked'");
    target.tvLocation = finder.castView(view, R.id.tv_location, "field 'tvLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The register button goes through the same onViewClicked dispatcher, which tells the buttons
    // apart by view id.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views
   * themselves.
   */
  @Override
  public void unbind(T target) {
    target.vBack = null;
    target.vClose = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.etPhone = null;
    target.etImgcode = null;
    target.imgVerificationcode = null;
    target.etCode = null;
    target.btnSendsms = null;
    target.tvLocation = null;
    target.btnLogin = null;
  }
}
