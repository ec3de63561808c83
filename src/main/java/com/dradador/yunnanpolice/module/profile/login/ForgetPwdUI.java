/*
 * Runs the forgotten-password screen, where the user enters a phone number, the new password
 * twice, the text of a captcha image and an SMS code. init sets up the toolbar and the countdown,
 * then loads the first captcha under a random key. getCode sends the phone number, key and captcha
 * text to request an SMS and locks the SMS button for 300 seconds on success. commitForgetPwd
 * validates the form, sends the phone number, new password and SMS code in a PUT, and closes the
 * screen on success. verCodeKey is shared state: each captcha fetch replaces it, and the SMS
 * request sends whichever key was set last.
 */
package com.dradador.yunnanpolice.module.profile.login;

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
import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseActivity;
import com.dradador.yunnanpolice.base.BaseBean;
import com.dradador.yunnanpolice.module.profile.bean.VerificationResponse;
import com.dradador.yunnanpolice.util.ImageUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Random;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ForgetPwdUI extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_title)
    TextView title;
    @Bind(R.id.et_mobile)
    EditText etMobile;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @Bind(R.id.et_pic)
    EditText etPic;
    @Bind(R.id.img_pic_yz)
    ImageView imgPicYz;
    @Bind(R.id.et_captcha)
    EditText etCaptcha;
    @Bind(R.id.btn_captcha)
    Button btnCaptcha;
    @Bind(R.id.btn_modify)
    Button btnModify;
    /**
     * Key of the latest captcha request; it is replaced just before each fetch is sent.
     */
    private String verCodeKey;
    /**
     * Counts consecutive failed captcha replies and is reset to 0 on success.
     */
    private int captchaTries;

    /**
     * Body of the SMS request; Gson writes its three fields as JSON keys with these names.
     */
    public class PhoneCodeBean{
        String phone;
        String verCodeKey;
        String verCode;

        public PhoneCodeBean(String phone, String verCodeKey, String verCode) {
            this.phone = phone;
            this.verCodeKey = verCodeKey;
            this.verCode = verCode;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_forgetpwd;
    }

    /**
     * Runs with the views already bound. It creates time before getCode can start it and requests
     * the first captcha straight away.
     */
    @Override
    protected void init() {

        //init title
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        title.setText("忘记密码");

        //TimeCount继承CountDownTimer
        //第一个参数是总的毫秒数，第二个是计算的间隔
        time = new TimeCount(300000, 1000);

        //刷新验证图片
        refreshPicYZ();
    }

    public void refreshPicYZ() {
        Random random = new Random();
        // Random key from 0 to 999999 as text, such as "48213". It forms the end of the captcha
        // URL and is sent again with the SMS request.
        verCodeKey = random.nextInt(1000000)+"";
        String url = "http://police-service.example:80/apis/base/captcha/"
                        + verCodeKey;
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toasty.normal(ForgetPwdUI.this, e.getMessage()).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                try {
                    VerificationResponse verificationResponse = gson.fromJson(
                            response, VerificationResponse.class);
                    if (verificationResponse != null) {
                        if (verificationResponse.isSucc()) {
                            captchaTries = 0;
                            // The image arrives as Base64 text, and literal backslash-n pairs are
                            // removed before it is decoded.
                            imgPicYz.setImageBitmap(ImageUtil
                                    .base64ToBitmap(verificationResponse
                                            .getData().replace("\\n", "")));
                        } else if (++captchaTries < 3) {
                            refreshPicYZ();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @OnClick(R.id.img_pic_yz)
    public void imgYZ() {
        // A tap on the image fetches a new one under a new key.
        refreshPicYZ();
    }

    //定时器，每隔多长时间回调一次，类似handler的效果
    private TimeCount time;

    /**
     * The checks run in order and only the first failure is reported. The two password fields must
     * match here too, so two empty password fields pass this check.
     */
    @OnClick(R.id.btn_captcha)
    public void getCode() {
        //手机
        if (TextUtils.isEmpty(etMobile.getText())) {
            Toasty.normal(this,"手机号码不能为空").show();
        }
        else if(TextUtils.isEmpty(etPic.getText())) {
            Toasty.normal(this,"图片验证码不能为空").show();
        }
        else if(!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            Toasty.normal(this,"保持密码一致").show();
        }
        else {
            String url = "http://police-service.example:80/apis/member/user/sendsms";
            // Sends the phone number, captcha key and typed captcha text as JSON. The new password
            // is not part of this request.
            OkHttpUtils.postString().url(url)
                    .content(new Gson().toJson(new PhoneCodeBean(etMobile.getText().toString(),verCodeKey,etPic.getText().toString())))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toasty.normal(ForgetPwdUI.this, e.getMessage()).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    Log.d("zlz",response);
                    BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                    if (baseBean != null) {
                        if (baseBean.isSucc()) {
                            // Success starts the 300-second lock on the SMS button.
                            Toasty.normal(ForgetPwdUI.this,"短信发送成功").show();
                            //启动计时器
                            time.start();
                        } else {
                            // Known error codes show a message, and any failure then loads a new
                            // captcha, so the user has to type the new image's text before trying
                            // again.
                            if (baseBean.getCode() == 911003){
                                Toasty.normal(ForgetPwdUI.this,"验证码无效").show();
                            }
                            if (baseBean.getCode() == 211003) {
                                Toasty.normal(ForgetPwdUI.this,"验证码无效").show();
                            }
                            if (baseBean.getCode() == 915001) {
                                Toasty.normal(ForgetPwdUI.this,"短信发送失败").show();
                            }
                            refreshPicYZ();
                        }
                    }
                }
            });
        }

    }

    /**
     * Validates in this order and reports only the first problem. The phone format is checked
     * last, so an empty SMS field is reported before a malformed number.
     */
    @OnClick(R.id.btn_modify)
    public void commitForgetPwd() {
        if (TextUtils.isEmpty(etMobile.getText())) {
            Toasty.normal(this,"手机号码不能为空").show();
        }
        else if (TextUtils.isEmpty(etPassword.getText())) {
            Toasty.normal(this,"密码不能为空").show();
        }
        else if(!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            Toasty.normal(this,"两次输入的密码不同").show();
        }
        else if(TextUtils.isEmpty(etPic.getText())) {
            Toasty.normal(this,"图片验证码不能为空").show();
        }
        else if(TextUtils.isEmpty(etCaptcha.getText())) {
            Toasty.normal(this,"短信验证码不能为空").show();
        }
        //验证手机号码格式是否正确
        else if(!Pattern.matches("^1(3|4|5|6|7|8|9)\\d{9}$", etMobile.getText().toString().trim())) {

            // The pattern accepts 11 digits that start with 1 and have 3 to 9 as the second digit.
            // 13812345678 passes, while 12812345678 and 1381234567 fail; the value is trimmed
            // before the match.
            Toasty.normal(this, "请输入正确的手机号").show();
        }
        else {
            // Only the phone number, new password and SMS code go into the JSON body of this PUT;
            // the captcha key and text are not sent.
            String url = "http://police-service.example:80/apis/member/forget";
            Gson gson = new Gson();
            HashMap<String,String> paramsMap = new HashMap<>();
            // The JSON key is spelled acountId as written, so renaming it changes the request
            // body.
            paramsMap.put("acountId", etMobile.getText().toString());
            paramsMap.put("newpassword", etPassword.getText().toString());
            paramsMap.put("smscode",etCaptcha.getText().toString());
            String strEntity = gson.toJson(paramsMap);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strEntity);
            OkHttpUtils
                    .put()
                    .url(url)
                    .requestBody(body)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toasty.normal(ForgetPwdUI.this, e.getMessage()).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            Log.d("zlz",response);
                            BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                            if (baseBean != null) {
                                if (baseBean.isSucc()) {
                                    Toasty.normal(ForgetPwdUI.this,"修改成功").show();
                                    // The screen closes only after the server reports success.
                                    finish();
                                } else {

                                    // Failures with any other code show no message.
                                    if (baseBean.getCode()==211003)
                                        Toasty.normal(ForgetPwdUI.this,"验证码失效").show();
                                    if (baseBean.getCode()==211013)
                                        Toasty.normal(ForgetPwdUI.this,"短信验证码不正确").show();
                                    if (baseBean.getCode()==211012)
                                        Toasty.normal(ForgetPwdUI.this,"注册手机号已存在").show();
                                }
                            }
                        }
                    });
        }
    }

    //获取验证码按钮的倒计时
    public class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            //参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        /**
         * Called about once a second. Integer division turns 299600 ms left into 299 in the label,
         * and the button stays disabled for the whole countdown.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            btnCaptcha.setEnabled(false);
            //防止计时过程中重复点击
            btnCaptcha.setText(millisUntilFinished / 1000 + "秒后重新获取");
            btnCaptcha.setTextColor(Color.parseColor("#C3C3C3"));

        }

        @Override
        public void onFinish() {
            // Restores the label, the enabled state and the color once the 300 seconds have run
            // out.
            btnCaptcha.setText("获取验证码");
            btnCaptcha.setEnabled(true);
            btnCaptcha.setTextColor(Color.parseColor("#4dadff"));
        }
    }
}
