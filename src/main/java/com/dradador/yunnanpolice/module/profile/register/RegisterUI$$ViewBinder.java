/*
 * Connects the RegisterUI screen's fields and click handlers to views found by id in the given
 * source, and later releases those field references. bind looks up each required view and stores
 * it in the matching field. For the image captcha, the SMS code button and the register button, it
 * also attaches a listener that calls the screen's handler. unbind only clears the fields.
 */
package com.dradador.yunnanpolice.module.profile.register;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradador.yunnanpolice.R;

public class RegisterUI$$ViewBinder<T extends RegisterUI> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes the description string when the id is
    // absent, so every listed view must exist in the layout for bind to finish. castView then
    // hands the view back as the field's type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.img_pic_yz, "field 'imgPicYz' and method 'imgYZ'");
    target.imgPicYz = finder.castView(view, R.id.img_pic_yz, "field 'imgPicYz'");
    // The debouncing listener drops clicks that arrive in quick succession, so a fast double tap
    // triggers the captcha refresh once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgYZ();
      }
    });
    view = finder.findRequiredView(source, R.id.et_pic, "field 'etPic'");
    target.etPic = finder.castView(view, R.id.et_pic, "field 'etPic'");
    view = finder.findRequiredView(source, R.id.et_captcha, "field 'etCaptcha'");
    target.etCaptcha = finder.castView(view, R.id.et_captcha, "field 'etCaptcha'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword'");
    target.etConfirmPassword = finder.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'");
    view = finder.findRequiredView(source, R.id.bu_captcha, "field 'btnCaptcha' and method 'captcha'");
    target.btnCaptcha = finder.castView(view, R.id.bu_captcha, "field 'btnCaptcha'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.captcha();
      }
    });
    // The register button is looked up only to attach its click handler. It has no field, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_register, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the screen's view references. The click listeners set in bind stay
    // on the views.
    target.toolbar = null;
    target.title = null;
    target.etPhone = null;
    target.imgPicYz = null;
    target.etPic = null;
    target.etCaptcha = null;
    target.etPassword = null;
    target.etConfirmPassword = null;
    target.btnCaptcha = null;
  }
}
