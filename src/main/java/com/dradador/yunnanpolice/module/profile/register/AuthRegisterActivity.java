/*
 * Registration screen that verifies a phone number in three network steps, then stores the
 * returned user. First it fetches a captcha image under a random key. Next it asks the server to
 * text a code to the phone, sending the typed captcha and that key. Last it posts the phone, the
 * SMS code and the unionId from the launching intent. verCodeKey is shared state: refreshPicYZ
 * writes it and sendMsg reads it, so the typed captcha must belong to the latest image. On success
 * the user is written to SharePrefManager, "login_succ" is posted on EventBus and MainUI opens.
 */
package com.dradador.yunnanpolice.module.profile.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.dradador.yunnanpolice.helper.SharePrefManager;
import com.dradador.yunnanpolice.module.MainUI;
import com.dradador.yunnanpolice.module.profile.bean.LoginResponse;
import com.dradador.yunnanpolice.module.profile.bean.VerificationResponse;
import com.dradador.yunnanpolice.util.CountDownTimerUtils;
import com.dradador.yunnanpolice.util.ImageUtil;
import com.dradador.yunnanpolice.util.ToastUtils;
import com.dradador.yunnanpolice.util.ValidateForm;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册类
 */

public class AuthRegisterActivity extends BaseActivity {

    @Bind(R.id.v_back)
    View vBack;
    @Bind(R.id.v_close)
    View vClose;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.et_phone)
    EditText etPhone;//手机号
    @Bind(R.id.et_imgcode)
    EditText etImgcode;//图形验证码
    @Bind(R.id.img_verificationcode)
    ImageView imgVerificationcode;//图形验证码图片
    @Bind(R.id.et_code)
    EditText etCode;//短信验证码
    @Bind(R.id.btn_sendsms)
    Button btnSendsms;//短信验证码按钮
    @Bind(R.id.tv_location)
    TextView tvLocation;
    @Bind(R.id.btn_login)
    Button btnLogin;
    /**
     * Created in init and used to parse the register response; the other two callbacks make their
     * own Gson.
     */
    private Gson gson;
    private String randomNumber;
    /**
     * Drives btnSendsms; it is started only after the server confirms the SMS was sent.
     */
    private CountDownTimerUtils countDownTimer;
    private String unionId;
    /**
     * Decimal string of 0 to 999999 that names the captcha on the server; each refresh replaces
     * it.
     */
    private String verCodeKey;
    /**
     * Counts captcha responses in a row that said not-succ; a good response resets it to zero.
     */
    private int captchaTries;

    /**
     * Passed to the countdown helper; any message it gets cancels the running countdown.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_auth_register;
    }

    @Override
    protected void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitle.setText("验证手机号");
        gson = new Gson();
        unionId = getIntent().getStringExtra("unionId");
        refreshPicYZ();
        // 2 * 60 * 1000 = 120000 ms with a 1000 ms tick, so the countdown on btnSendsms lasts 120
        // ticks.
        countDownTimer = new CountDownTimerUtils(btnSendsms, 2 * 60 * 1000, 1000,handler);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep updating btnSendsms after the activity is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @OnClick({R.id.btn_login, R.id.btn_sendsms, R.id.img_verificationcode,R.id.tv_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sendsms://发送短信
                sendMsg();
                break;
            case R.id.img_verificationcode:
                refreshPicYZ();//刷新图形验证码
                break;
            case R.id.btn_login://注册
                doRegister();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the phone, the image captcha and the SMS code in that order, and only the first empty
     * one is reported. The phone and SMS code are checked untrimmed, so a field holding only
     * spaces passes and is then sent as an empty string after trim.
     */
    private void doRegister() {
        if (etPhone.getText().toString().equals("") || etPhone.getText().toString() == null) {
            ToastUtils.showToast("请输入手机号");
        } else if (TextUtils.isEmpty(etImgcode.getText().toString().trim())) {
            ToastUtils.showToast("请输入图形验证码");
            return;
        } else if (etCode.getText().toString().equals("") || etCode.getText().toString() == null) {
            ToastUtils.showToast("请输入验证码");
        } else {
            String url = "http://gazwfw.yn.gov.cn:80/apis/member/wx/user-info";
            Map<String, String> map = new HashMap<>();
            // Body keys are acountId, syncId and smscode; syncId carries the unionId from the
            // intent, which may be null if the extra was absent.
            map.put("acountId", etPhone.getText().toString().trim());
            map.put("syncId", unionId);
            map.put("smscode",etCode.getText().toString().trim());
            // Sent as a JSON string body with a UTF-8 JSON media type rather than as form fields.
            OkHttpUtils.postString().url(url)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(new Gson().toJson(map))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, final Exception e, int id) {
                            Toasty.normal(AuthRegisterActivity.this, e.getMessage()).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Gson returns null for an empty response, which is what sends control
                            // to the network-error toast below.
                            LoginResponse baseBean = gson.fromJson(response,
                                    LoginResponse.class);
                            if (baseBean != null) {
                                if (baseBean.isSucc()) {
                                    //更新用户信息到sp
                                    SharePrefManager.setAutoLogin(false);//自动登录状态失效
                                    SharePrefManager.setAutoRefresh(false);//自动刷新状态失效

                                    LoginResponse.DataBean appUser = baseBean.getData();

                                    SharePrefManager.setUserName(appUser.getRealName());
                                    SharePrefManager.setPwd(appUser.getPassword());
                                    SharePrefManager.setguid(appUser.getGuid());
                                    SharePrefManager.setUserToken(appUser.getUserToken());
                                    // memberStatus may be absent; in that case the stored identity
                                    // status is left unchanged. The int status is saved as a
                                    // string.
                                    if (appUser.getMemberStatus() != null) {
                                        SharePrefManager.setIdentifyStatus(appUser.getMemberStatus().getIdentityStatus() + "");
                                    }
                                    SharePrefManager.setAliasName(appUser.getRealName());
                                    SharePrefManager.setMobile(appUser.getAcountId());
                                    SharePrefManager.setLogin(true);
                                    SharePrefManager.setWxOpenId(appUser.getWxOpenId());
                                    // Other screens that listen on EventBus can react to the new
                                    // login.
                                    EventBus.getDefault().post(new String("login_succ"));
                                    // This activity is not finished, so it stays under MainUI in
                                    // the back stack.
                                    startActivity(new Intent(AuthRegisterActivity.this, MainUI.class));
                                } else {
                                    ToastUtils.showToast(baseBean.getMsg());
                                }
                            } else {
                                ToastUtils.showToast("网络异常，请稍后重试");
                            }
                        }
                    });
        }
    }

    /**
     * Requests an SMS code only when the phone matches the pattern and a captcha was typed; on
     * success it starts the resend countdown.
     */
    private void sendMsg() {
        final ValidateForm validateForm = new ValidateForm();
        // The pattern needs 11 digits that start with 13 to 19: 13812345678 passes, while
        // 12812345678 and 1381234567 fail.
        validateForm.add(this, "^(13|14|15|16|17|18|19)\\d{9}$", etPhone, null, "请输入手机号", "请输入正确的手机号");
        // On validation failure this method does nothing further; any message comes from
        // ValidateForm.
        if (!validateForm.validateForm()) {

        } else {
            if (etImgcode.getText().toString().equals("") || etImgcode.getText().toString() == null) {
                ToastUtils.showToast("请输入图形验证码");
                return;
            }
            String url = "http://gazwfw.yn.gov.cn:80/apis/member/bind/sendsms";
            Map<String, String> map = new HashMap<>();
            map.put("phone", etPhone.getText().toString().trim());
            map.put("unionId", unionId);
            // verCodeKey ties the typed captcha to the image the user saw, because refreshPicYZ
            // fetched that image under this key.
            map.put("verCodeKey", verCodeKey);
            map.put("verCode", etImgcode.getText().toString().trim());
            OkHttpUtils.postString().url(url)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(new Gson().toJson(map))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, final Exception e, int id) {
                            Toasty.normal(AuthRegisterActivity.this, e.getMessage()).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            Log.d("zlz",response);
                            BaseBean baseBean = gson.fromJson(response,
                                    BaseBean.class);
                            if (baseBean != null) {
                                if (baseBean.isSucc()) {
                                    Toasty.normal(AuthRegisterActivity.this,"短信发送成功").show();
                                    // Starting here rather than on tap means a rejected request
                                    // never locks the button.
                                    countDownTimer.start();
                                } else {
                                    // Only these three codes get a message; any other failure code
                                    // shows no toast but still reaches the captcha refresh below.
                                    if(baseBean.getCode() == 911003){
                                        Toasty.normal(AuthRegisterActivity.this,"验证码无效").show();
                                    }
                                    if(baseBean.getCode() == 211003){
                                        Toasty.normal(AuthRegisterActivity.this,"验证码无效").show();
                                    }
                                    if(baseBean.getCode() == 915001){
                                        Toasty.normal(AuthRegisterActivity.this,"短信发送失败").show();
                                    }
                                    // After any rejection a new key and image are fetched, so the
                                    // user must type the new captcha before retrying.
                                    refreshPicYZ();
                                }
                            }
                        }
                    });
        }
    }


    /**
     * 获取新的验证码
     */

    public void refreshPicYZ() {
        // Each call makes a new key, so an image from an earlier call no longer matches
        // verCodeKey. For example, nextInt returning 42 gives key "42" and the URL .../captcha/42,
        // with no zero padding.
        Random rd = new Random();
        verCodeKey = rd.nextInt(1000000) + "";
        String url = "http://gazwfw.yn.gov.cn:80/apis/base/captcha" + "/" + verCodeKey;
        // Posted with no body; the key in the path is the only input.
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, final Exception e, int id) {
                Toasty.normal(AuthRegisterActivity.this, e.getMessage()).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                try {
                    VerificationResponse verificationResponse = gson.fromJson(response, VerificationResponse.class);
                    if (verificationResponse != null) {
                        if (verificationResponse.isSucc()) {
                            captchaTries = 0;
                            String baseImg = verificationResponse.getData();
                            // The data is base64 text; the two-character sequence backslash-n is
                            // removed from it before it is decoded into the bitmap.
                            imgVerificationcode.setImageBitmap(ImageUtil.base64ToBitmap(baseImg.replace("\\n", "")));
                        } else if (++captchaTries < 3) {
                            //获取失败，重新获取（连续失败三次后停止，点击图片可再取）
                            refreshPicYZ();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
