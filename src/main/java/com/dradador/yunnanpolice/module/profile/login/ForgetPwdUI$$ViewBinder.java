/*
 * Wires ForgetPwdUI's annotated fields and click methods to its views. bind looks up each id in
 * the source, casts the view to the field's type and stores it on the target. For the captcha
 * image, the SMS button and the submit button it also installs a debounced click listener that
 * calls imgYZ, getCode or commitForgetPwd. unbind sets the ten view fields back to null.
 */
package com.dradador.yunnanpolice.module.profile.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradador.yunnanpolice.R;

public class ForgetPwdUI$$ViewBinder<T extends com.dradador.yunnanpolice.module.profile.login.ForgetPwdUI> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is a required one, so a layout that lacks any of these ids makes bind fail. The
   * quoted text names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.et_mobile, "field 'etMobile'");
    target.etMobile = finder.castView(view, R.id.et_mobile, "field 'etMobile'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword'");
    target.etConfirmPassword = finder.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'");
    view = finder.findRequiredView(source, R.id.et_pic, "field 'etPic'");
    target.etPic = finder.castView(view, R.id.et_pic, "field 'etPic'");
    view = finder.findRequiredView(source, R.id.img_pic_yz, "field 'imgPicYz' and method 'imgYZ'");
    target.imgPicYz = finder.castView(view, R.id.img_pic_yz, "field 'imgPicYz'");
    // DebouncingOnClickListener drops taps that repeat in quick succession, so a burst of taps on
    // the captcha image gives one imgYZ call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.imgYZ();
      }
    });
    view = finder.findRequiredView(source, R.id.et_captcha, "field 'etCaptcha'");
    target.etCaptcha = finder.castView(view, R.id.et_captcha, "field 'etCaptcha'");
    view = finder.findRequiredView(source, R.id.btn_captcha, "field 'btnCaptcha' and method 'getCode'");
    target.btnCaptcha = finder.castView(view, R.id.btn_captcha, "field 'btnCaptcha'");
    // Same debounced wiring. getCode runs its own field checks before any SMS request is made.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.getCode();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_modify, "field 'btnModify' and method 'commitForgetPwd'");
    target.btnModify = finder.castView(view, R.id.btn_modify, "field 'btnModify'");
    // Submit button; commitForgetPwd runs its validation chain before sending anything.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.commitForgetPwd();
      }
    });
  }

  /**
   * Only the view fields are set to null. The click listeners installed in bind are not removed
   * here.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.title = null;
    target.etMobile = null;
    target.etPassword = null;
    target.etConfirmPassword = null;
    target.etPic = null;
    target.imgPicYz = null;
    target.etCaptcha = null;
    target.btnCaptcha = null;
    target.btnModify = null;
  }
}
