/*
 * Registration screen: the user fetches an image captcha, sends its code with a phone number to
 * request an SMS code, then submits the phone number, SMS code and password. refreshPicYZ creates
 * a random key, requests the image for that key, and retries a limited number of times on failed
 * responses. captcha sends the current key with the typed image code; on success it starts the
 * countdown that locks the SMS button, and on rejection it fetches a fresh image. register
 * validates the input locally, posts the account, and closes the screen on success. Both posting
 * callbacks share parse to turn the reply into a BaseBean.
 */
package com.dradador.yunnanpolice.module.profile.register;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseActivity;
import com.dradador.yunnanpolice.base.BaseBean;
import com.dradador.yunnanpolice.module.profile.bean.VerificationResponse;
import com.dradador.yunnanpolice.util.ImageUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.Random;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Description:注册
 */
public class RegisterUI extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_title)
    TextView title;

    @Bind(R.id.et_phone)
    EditText etPhone;//手机号码
    @Bind(R.id.img_pic_yz)
    ImageView imgPicYz;//图片验证
    @Bind(R.id.et_pic)
    EditText etPic;//图片验证码
    @Bind(R.id.et_captcha)
    EditText etCaptcha;//短信验证码
    @Bind(R.id.et_password)
    EditText etPassword;//密码
    @Bind(R.id.et_confirm_password)
    EditText etConfirmPassword;//确认密码

    @Bind(R.id.bu_captcha)
    Button btnCaptcha;

    /**
     * Created once in init with a 300000 ms span and a 1000 ms step, and started only after the
     * server accepts an SMS request.
     */
    private TimeCount time;
    /**
     * Random key that ties the image currently requested to the image code later sent with the SMS
     * request. Each refresh replaces it before the new image arrives.
     */
    private String verCodeKey;
    /**
     * Counts consecutive failed image captcha responses and is reset to zero on success.
     */
    private int captchaTries;

    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
//        用toolbar代替actionbar
        setSupportActionBar(toolbar);
//        给左上角显示那个箭头
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
//        不显示默认标题
        setTitle("");

        title.setText("注册");
        time = new TimeCount(300000, 1000);//倒计时300秒

        // Because the key is assigned synchronously, verCodeKey is set before any SMS request can
        // be made.
        refreshPicYZ();

    }

    public void refreshPicYZ() {
        String key = "";
        Random rand = new Random();
        // rand.nextInt(1000000) gives 0 to 999999, so the key is that number as decimal text; for
        // example, 482 yields "482".
        verCodeKey = key + rand.nextInt(1000000);
        String url = "http://api.example:80/apis/base/captcha/" + verCodeKey;
        // The POST carries no body; the key travels only as the last path segment of the URL.
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toasty.normal(RegisterUI.this, e.getMessage()).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                try {
                    VerificationResponse bean = gson.fromJson(response, VerificationResponse.class);
                    if (bean != null) {
                        if (bean.isSucc()) {
                            captchaTries = 0;
                            // The replace removes literal backslash-n pairs (two characters, not
                            // newline characters) from the base64 text before it is decoded and
                            // shown.
                            imgPicYz.setImageBitmap(ImageUtil.base64ToBitmap(bean.getData().replace("\\n", "")));
                        } else if (++captchaTries < 3) {
                            refreshPicYZ();
                        }
                    }
                } catch (Exception ex) {

                }

            }
        });
    }

    @OnClick(R.id.img_pic_yz)
    public void imgYZ() {
        refreshPicYZ();
    }


    @OnClick(R.id.bu_captcha)
    public void captcha() {
        // Only emptiness is checked on this path; the phone format is not checked before sending.
        if (TextUtils.isEmpty(etPhone.getText())) {
            Toasty.normal(this, "手机号码不能为空").show();
        } else {
            String url = "http://api.example:80/apis/member/reg/sendsms";
            OkHttpUtils
                    .postString()
                    .url(url)
                    .content(new Gson().toJson(new PhoneCodeBean(etPhone.getText().toString(), verCodeKey, etPic.getText().toString())))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toasty.normal(RegisterUI.this, e.getMessage()).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            Log.d("RegisterUI",response);
                            BaseBean<Object> bean = parse(gson, response);
                            if (bean != null) {
                                if (bean.isSucc()) {
                                    Toasty.normal(RegisterUI.this, "短信发送成功").show();
                                    // The timer's first tick disables the button until onFinish,
                                    // so no new SMS can be requested for 300 seconds.
                                    time.start();
                                } else {
                                    // Each listed code gets its own message, and two of them share
                                    // the same text. Other codes show no message, but every
                                    // rejected request still reaches the image refresh below.
                                    if (bean.getCode() == 911003) {
                                        Toasty.normal(RegisterUI.this, "验证码无效").show();
                                    }
                                    if (bean.getCode() == 211003) {
                                        Toasty.normal(RegisterUI.this, "验证码无效").show();
                                    }
                                    if (bean.getCode() == 915001) {
                                        Toasty.normal(RegisterUI.this, "短信发送失败").show();
                                    }
                                    // After any rejection, a new image and key are fetched, so the
                                    // next request is paired with a fresh image.
                                    refreshPicYZ();
                                }
                            }
                        }
                    });
        }
    }


    @OnClick(R.id.btn_register)
    public void register() {
        // Checks run in order and stop at the first failure: empty phone, SMS code, password,
        // confirm password, then password length, phone format, and password match.
        if (TextUtils.isEmpty(etPhone.getText())) {
            Toasty.normal(this, "手机号码不能为空").show();
        } else if (TextUtils.isEmpty(etCaptcha.getText())) {
            Toasty.normal(this, "手机验证码不能为空").show();
        } else if (TextUtils.isEmpty(etPassword.getText())) {
            Toasty.normal(this, "密码不能为空").show();
        } else if (TextUtils.isEmpty(etConfirmPassword.getText())) {
            Toasty.normal(this, "确认密码不能为空").show();
        } else {
            // Length counts the untrimmed text: 5 characters fail, 6 and 20 pass, and 21 fail.
            if (etPassword.getText().toString().length() < 6 || etPassword.getText().toString().length() > 20) {
                Toasty.normal(this, "请输入6-20位密码").show();
                return;
            }
            // The phone must be exactly 11 digits: a 1, then a digit from 3 to 9, then nine more.
            // "13812345678" passes, "12812345678" fails on its second digit, and a 10-digit number
            // fails on length. Surrounding spaces are trimmed for this check.
            boolean isNum = Pattern.matches("^1(3|4|5|6|7|8|9)\\d{9}$", etPhone.getText().toString().trim());
            if (!isNum) {
                Toasty.normal(this, "请输入正确的手机号").show();
            } else {
                if (etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                    String url = "http://api.example:80/apis/member/";
                    OkHttpUtils
                            .postString()
                            .url(url)
                            .content(new Gson().toJson(new RegisterBean(etPhone.getText().toString(), etPassword.getText().toString(), "AN", etCaptcha.getText().toString())))
                            .mediaType(MediaType.parse("application/json; charset=utf-8"))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toasty.normal(RegisterUI.this, e.getMessage()).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Gson gson = new Gson();
                                    Log.d("RegisterUI",response);
                                    BaseBean<Object> bean = parse(gson, response);
                                    if (bean != null) {
                                        if (bean.isSucc()) {
                                            Toasty.normal(RegisterUI.this, "注册成功").show();
                                            // The screen closes only on success; after a failure
                                            // the user stays on it with their input intact.
                                            finish();
                                        } else {
                                            // Only three codes get a message; any other rejection
                                            // ends with no feedback.
                                            if (bean.getCode() == 211003) {
                                                Toasty.normal(RegisterUI.this, "验证码失效").show();
                                            }
                                            if (bean.getCode() == 211013) {
                                                Toasty.normal(RegisterUI.this, "短信验证码不正确").show();
                                            }
                                            if (bean.getCode() == 211012) {
                                                Toasty.normal(RegisterUI.this, "注册手机号已存在").show();
                                            }
                                        }
                                    }
                                }
                            });
                } else {
                    Toasty.normal(this, "两次密码不一致").show();
                }
            }
        }
    }


    /** The server's answer, or null, with a message, when it is not JSON. */
    private BaseBean<Object> parse(Gson gson, String response) {
        try {
            // Gson returns null for an empty body, which callers also treat as no answer. Only
            // malformed JSON shows the message; other exceptions pass on to the caller.
            return gson.fromJson(response, BaseBean.class);
        } catch (JsonSyntaxException e) {
            Toasty.normal(this, "网络异常，请稍后重试").show();
            return null;
        }
    }

    /**
     * Request body for the SMS request. Its field names become JSON keys, so renaming a field
     * changes what the server receives.
     */
    public class PhoneCodeBean {
        String phone;
        String verCodeKey;
        String verCode;

        public PhoneCodeBean(String phone, String verCodeKey, String verCode) {
            this.phone = phone;
            this.verCodeKey = verCodeKey;
            this.verCode = verCode;
        }
    }

    /**
     * Registration request body. The fields serialize under their names exactly as spelled,
     * including acountId.
     */
    public class RegisterBean {
        String acountId;
        String password;
        String source;
        String smscode;

        public RegisterBean(String acountId, String password, String source, String smscode) {
            this.acountId = acountId;
            this.password = password;
            this.source = source;
            this.smscode = smscode;
        }
    }

    //验证码倒计时
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Undoes what onTick set: the label, the enabled state and the text color.
            btnCaptcha.setText("获取验证码");
            btnCaptcha.setEnabled(true);
            btnCaptcha.setTextColor(Color.parseColor("#4dadff"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnCaptcha.setEnabled(false);//设置不可点击
            // Integer division truncates, so 299600 ms left shows as 299.
            btnCaptcha.setText((millisUntilFinished / 1000) + "秒后重新获取");//设置倒计时时间
            btnCaptcha.setTextColor(Color.parseColor("#C3C3C3"));
        }
    }


}
