/*
 * Wires the login screen's layout into a LoginUI instance. bind looks up each required view in the
 * given source, casts it into the matching field and attaches debounced click listeners that call
 * back into the activity. unbind nulls those fields again. The binder keeps no state of its own,
 * so the target's fields stay null until bind has run.
 */
package com.dradador.yunnanpolice.module.profile.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradador.yunnanpolice.R;

public class LoginUI$$ViewBinder<T extends LoginUI> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an error naming the quoted field or method when the id
   * is absent from source. A layout change that drops any of these ids therefore breaks binding
   * instead of leaving a null field. The description strings only feed that error message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView casts to the field's declared type, so a layout view of a different class fails
    // here rather than at first use.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.ch_auto, "field 'chAuto'");
    target.chAuto = finder.castView(view, R.id.ch_auto, "field 'chAuto'");
    view = finder.findRequiredView(source, R.id.et_loginid, "field 'etLoginid'");
    target.etLoginid = finder.castView(view, R.id.et_loginid, "field 'etLoginid'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.img_pic_yz, "field 'yzPic' and method 'click'");
    target.yzPic = finder.castView(view, R.id.img_pic_yz, "field 'yzPic'");
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has been
    // released, so a fast double tap on the captcha image triggers only one refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click();
      }
    });
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.btn_wx, "field 'btnWx'");
    target.btnWx = finder.castView(view, R.id.btn_wx, "field 'btnWx'");
    view = finder.findRequiredView(source, R.id.ll_wx, "field 'llWx' and method 'onViewClicked'");
    target.llWx = finder.castView(view, R.id.ll_wx, "field 'llWx'");
    // ll_wx, tv_yhxy and tv_yssm all route to onViewClicked. The clicked view p0 is passed on so
    // the target can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_yhxy, "field 'tvYhxy' and method 'onViewClicked'");
    target.tvYhxy = finder.castView(view, R.id.tv_yhxy, "field 'tvYhxy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_yssm, "field 'tvYssm' and method 'onViewClicked'");
    target.tvYssm = finder.castView(view, R.id.tv_yssm, "field 'tvYssm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wx, "field 'rlWx'");
    target.rlWx = finder.castView(view, R.id.rl_wx, "field 'rlWx'");
    // From here on, views are bound only for their clicks and have no field. unbind therefore has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.register();
      }
    });
    view = finder.findRequiredView(source, R.id.forgetpwd, "method 'forgetPWD'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forgetPWD();
      }
    });
    // The view with id btn_login_byWechat calls aliPayLogin, the same method that ll_wx reaches
    // through onViewClicked.
    view = finder.findRequiredView(source, R.id.btn_login_byWechat, "method 'aliPayLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.aliPayLogin();
      }
    });
  }

  /**
   * Clears only the field references. Listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.title = null;
    target.chAuto = null;
    target.etLoginid = null;
    target.etPwd = null;
    target.yzPic = null;
    target.etCode = null;
    target.btnWx = null;
    target.llWx = null;
    target.tvYhxy = null;
    target.tvYssm = null;
    target.rlWx = null;
  }
}
