/*
 * Drives a phone-number login screen with an image captcha and a WeChat sign-in path. init sets up
 * the toolbar, registers this activity with an AccountModule and fetches the first captcha.
 * refreshPicYZ picks a fresh random key each time, and login passes that key on together with the
 * typed code, so the image shown and the key sent stay paired. The AccountModule reports back
 * through notifyLoginState, which closes the screen on success or reloads the captcha on failure.
 * The WeChat path gets a union id from ShareSDK and asks the server whether a member exists, then
 * either stores that member in SharePrefManager and opens MainUI, or opens AuthRegisterActivity.
 */
package com.dradador.yunnanpolice.module.profile.login;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseActivity;
import com.dradador.yunnanpolice.helper.AccountModule;
import com.dradador.yunnanpolice.helper.SharePrefManager;
import com.dradador.yunnanpolice.module.MainUI;
import com.dradador.yunnanpolice.module.profile.bean.LoginResponse;
import com.dradador.yunnanpolice.module.profile.bean.VerificationResponse;
import com.dradador.yunnanpolice.module.profile.register.AuthRegisterActivity;
import com.dradador.yunnanpolice.module.profile.register.RegisterAgreementUI;
import com.dradador.yunnanpolice.util.ImageUtil;
import com.dradador.yunnanpolice.util.ToastUtils;
import com.dradador.yunnanpolice.widget.FullSheetDialogFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Random;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户登录
 */
public class LoginUI extends BaseActivity implements AccountModule.AccountListener {

    /**
     * These fields are package-private so that LoginUI$$ViewBinder can assign them. They are null
     * until binding has run.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_title)
    TextView title;
    @Bind(R.id.ch_auto)
    CheckBox chAuto;
    @Bind(R.id.et_loginid)
    EditText etLoginid;
    @Bind(R.id.et_pwd)
    EditText etPwd;
    @Bind(R.id.img_pic_yz)
    ImageView yzPic;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.btn_wx)
    TextView btnWx;
    @Bind(R.id.ll_wx)
    LinearLayout llWx;
    @Bind(R.id.tv_yhxy)
    TextView tvYhxy;
    @Bind(R.id.tv_yssm)
    TextView tvYssm;
    @Bind(R.id.rl_wx)
    RelativeLayout rlWx;
    /**
     * Created in init with this activity as its listener, so results of accountModule.login come
     * back through notifyLoginState.
     */
    private AccountModule accountModule;

    /**
     * Key of the most recently requested captcha, replaced at the start of every refreshPicYZ
     * call. login sends it along with the typed code.
     */
    private String verCodeKey;
    /**
     * Counts consecutive unsuccessful captcha replies. It is reset to 0 only when a captcha loads.
     */
    private int captchaTries;


    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {

        // setSupportActionBar must run before getSupportActionBar so the latter has the toolbar to
        // return. The empty default title leaves tv_title as the visible heading.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        title.setText("用户登录");

        accountModule = new AccountModule();
        accountModule.addListener(this);

        refreshPicYZ();

    }

    @OnClick(R.id.img_pic_yz)
    public void click() {
        refreshPicYZ();
    }

    /**
     * 从服务器获取验证码
     */
    public void refreshPicYZ() {
        Random random = new Random();
        // nextInt(1000000) yields 0 to 999999 and is turned into text without padding. For
        // example, 42 becomes the key "42" and 123456 becomes "123456".
        verCodeKey = random.nextInt(1000000) + "";
        String url = "http://police-service.example:80/apis/base/captcha/" + verCodeKey;

        OkHttpUtils
                .post()
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure only shows the exception message. The previous image
                        // stays on screen while verCodeKey already holds the new key.
                        Toasty.normal(LoginUI.this, e.getMessage()).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Gson gson = new Gson();
                        try {
                            VerificationResponse verificationResponse = gson.fromJson(response,
                                    VerificationResponse.class);

                            if (verificationResponse != null) {
                                // On success the retry counter resets and the Base64 payload is
                                // decoded into the captcha image.
                                if (verificationResponse.isSucc()) {
                                    captchaTries = 0;
                                    // The Java literal "\\n" is a backslash followed by n. This
                                    // strips those two-character sequences from the text before
                                    // decoding, not real line breaks.
                                    yzPic.setImageBitmap(ImageUtil
                                            .base64ToBitmap(verificationResponse.getData().replace(
                                                    "\\n", "")));
                                } else if (++captchaTries < 3) {
                                    // The pre-increment bounds automatic retries: failures move
                                    // the counter to 1, 2 and 3, and only the first two trigger
                                    // another request, so one chain makes at most three requests.
                                    // Because the counter resets only on success, once it reaches
                                    // 3 later failures are not retried either.
                                    refreshPicYZ();
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 用户登录
     */
    @OnClick(R.id.btn_login)
    public void login() {
        // Checks run in a fixed order and stop at the first failure: empty id, empty password,
        // phone format, empty captcha code.
        if (TextUtils.isEmpty(etLoginid.getText().toString())) {
            Toasty.normal(this, "请输入手机号码！").show();
        } else if (TextUtils.isEmpty(etPwd.getText().toString())) {
            Toasty.normal(this, "请输入密码！").show();
        } else if (!Pattern.matches("^1(3|4|5|6|7|8|9)\\d{9}$", etLoginid.getText()
                .toString().trim())) {
            // The pattern accepts exactly 11 digits, a 1 followed by a digit from 3 to 9, tested
            // on the trimmed text. "13812345678" passes, while "12812345678" and "1381234567" do
            // not.
            Toasty.normal(this, "请输入正确的手机号").show();
        } else if (TextUtils.isEmpty(etCode.getText().toString())) {
            Toasty.normal(this, "请输入验证码！").show();
        } else {

            // The key sent is whatever refreshPicYZ generated last. The outcome arrives later
            // through notifyLoginState.
            accountModule.login(this, etLoginid.getText().toString(), etPwd.getText().toString(),
                    verCodeKey, etCode.getText().toString());
        }
    }

    /**
     * 用户注册
     */
    @OnClick(R.id.btn_register)
    public void register() {
        // The login screen is not finished, so going back from the agreement screen returns here.
        Intent intent = new Intent(LoginUI.this, RegisterAgreementUI.class);
        startActivity(intent);
    }

    /**
     * 忘记密码
     */
    @OnClick(R.id.forgetpwd)
    public void forgetPWD() {
        Intent intent = new Intent(LoginUI.this, ForgetPwdUI.class);
        startActivity(intent);
    }

    @Override
    public void notifyLoginState(int state) {
        // States 0 and 1 are the only handled values; any other state does nothing.
        switch (state) {
            case 0:
                Toasty.normal(this, "登录成功！").show();
                // The plain "login_succ" string is broadcast on the default EventBus for
                // subscribers elsewhere, and finish then closes the login screen.
                EventBus.getDefault().post(new String("login_succ"));
                finish();
                break;

            case 1:
                Toasty.normal(this, "登录失败！").show();
                // A failed attempt gets a new key and image, so the next try is checked against a
                // fresh pair.
                refreshPicYZ();
                break;

            default:
                break;
        }
    }

    @OnClick(R.id.btn_login_byWechat)
    public void aliPayLogin() {

        final Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        wx.SSOSetting(false);
        // With a still-valid authorization, the stored union id is used directly, the
        // authorization is removed, and the method returns without reaching showUser. Otherwise a
        // listener is set and the showUser call at the end starts the flow.
        if (wx.isAuthValid()) {
            Log.d("xsm", "unionid " + wx.getDb().get("unionid"));

            isExistUser(wx.getDb().get("unionid"));
            //如果授权了，移除授权
            wx.removeAccount(true);
            return;

        } else {
            wx.setPlatformActionListener(new PlatformActionListener() {

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    //错误回调
                    Log.d("zlz", throwable.toString());
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    //成功回调
                    platform.getDb().getUserName();
                    platform.getDb().getUserIcon();
                    // Here the union id comes from the result map of the completed action, not
                    // from the platform's stored data.
                    final String unionId = (String) res.get("unionid");
                    //查询是否已有该unionId的用户
                    isExistUser(unionId);
                    final String openId = (String) res.get("openid");
                    Log.d("zlz", unionId);
                    System.out.println("unionid===" + unionId);
                    System.out.println("openid===" + openId);
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    //取消回调
                    Log.d("zlz", "cancel");

                }
            });
        }

        // Reached only when no valid authorization existed. Its outcome arrives in the listener
        // set above.
        wx.showUser(null);
    }

    private void isExistUser(final String unionId) {

        // Asks the server whether a member exists for the union id, which is placed in the URL
        // path as is.
        OkHttpUtils.get()
                .url("http://police-service.example:80/apis/member/isExistsMember/" + unionId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toasty.normal(LoginUI.this, e.getMessage()).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        LoginResponse baseBean;
                        try {
                            // A malformed body is handled like an empty one: both end in the
                            // network-error toast below.
                            baseBean = new Gson().fromJson(response, LoginResponse.class);
                        } catch (JsonSyntaxException e) {
                            baseBean = null;
                        }
                        if (baseBean != null) {
                            if (baseBean.isSucc()) {
                                // Auto-login and auto-refresh are switched off before the member's
                                // name, password, guid, token, phone and WeChat open id are
                                // written and the login flag is set.
                                SharePrefManager.setAutoLogin(false);
                                SharePrefManager.setAutoRefresh(false);
                                LoginResponse.DataBean user = baseBean.getData();

                                SharePrefManager.setUserName(user.getRealName());
                                SharePrefManager.setPwd(user.getPassword());
                                SharePrefManager.setguid(user.getGuid());
                                SharePrefManager.setUserToken(user.getUserToken());

                                // Identity status is saved only when the member status object is
                                // present. Appending "" turns its value into a string.
                                if (user.getMemberStatus() != null) {
                                    SharePrefManager.setIdentifyStatus(user.getMemberStatus()
                                            .getIdentityStatus() + "");
                                }

                                SharePrefManager.setAliasName(user.getRealName());
                                SharePrefManager.setMobile(user.getAcountId());
                                SharePrefManager.setLogin(true);
                                SharePrefManager.setWxOpenId(user.getWxOpenId());
                                // Broadcasts the same event as notifyLoginState, then opens
                                // MainUI. This screen is not finished here.
                                EventBus.getDefault().post(new String("login_succ"));
                                startActivity(new Intent(LoginUI.this, MainUI.class));

                            } else {
                                // An unsuccessful reply shows the server's message and opens
                                // AuthRegisterActivity with the union id as the "unionId" extra.
                                ToastUtils.showToast(baseBean.getMsg());
                                startActivity(new Intent(LoginUI.this, AuthRegisterActivity.class)
                                        .putExtra("unionId", unionId));
                            }
                        } else {
                            ToastUtils.showToast("网络异常，请稍后重试");
                        }
                    }
                });
    }

    @OnClick({R.id.ll_wx, R.id.tv_yhxy, R.id.tv_yssm})
    public void onViewClicked(View view) {
        // ll_wx starts the same WeChat flow as the dedicated button. The two text links each open
        // a FullSheetDialogFragment filled from the login_yhxy or login_yssm string, both under
        // the fragment tag "yn".
        switch (view.getId()) {
            case R.id.ll_wx:
                aliPayLogin();
                break;
            case R.id.tv_yhxy:
                new FullSheetDialogFragment("用户协议", R.string.login_yhxy).show(getSupportFragmentManager(), "yn");
                break;
            case R.id.tv_yssm:
                new FullSheetDialogFragment("隐私声明", R.string.login_yssm).show(getSupportFragmentManager(), "yn");
                break;
        }
    }
}
