/*
 * Robolectric tests for login, captcha refresh, WeChat login and phone binding, the agreement
 * sheets, registration and password reset against StandInServer. One test registers this instance
 * on the default EventBus to collect posted String events. The After method unregisters it and
 * clears the WeChat union id system property, which the WeChat tests set before tapping the WeChat
 * button; without it the tap logs no one in. Captcha and SMS codes are read from the server only
 * when needed, because each failure makes the app fetch a new picture.
 */
package com.dradador.yunnanpolice.module.profile;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.yunnanpolice.AppTestBase;
import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.helper.SharePrefManager;
import com.dradador.yunnanpolice.module.MainUI;
import com.dradador.yunnanpolice.module.profile.login.ForgetPwdUI;
import com.dradador.yunnanpolice.module.profile.login.LoginUI;
import com.dradador.yunnanpolice.module.profile.register.AuthRegisterActivity;
import com.dradador.yunnanpolice.module.profile.register.RegisterAgreementUI;
import com.dradador.yunnanpolice.module.profile.register.RegisterUI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {
    /**
     * Filled by onEvent only while this instance is registered on EventBus.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @After
    public void clearWechatAccount() {
        System.clearProperty("sharesdk.wechat.unionid");
        // Only the login test registers this instance, hence the check.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private static LoginUI openLogin() {
        // Waits for the first captcha picture, so the server has issued a code before any test
        // reads lastCaptchaCode.
        LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
        ImageView captcha = login.findViewById(R.id.img_pic_yz);
        waitFor(() -> captcha.getDrawable() != null);
        return login;
    }

    @Test
    public void loginChecksFieldsThenSucceedsOrFails() {
        EventBus.getDefault().register(this);
        LoginUI login = openLogin();
        // Checks happen in order: an empty phone, then a phone of the wrong format, then a missing
        // captcha, each click fixing one more field.
        click(login, R.id.btn_login);
        waitForToast("请输入手机号码！");
        type(login, R.id.et_loginid, "12345");
        type(login, R.id.et_pwd, "secret456");
        click(login, R.id.btn_login);
        waitForToast("请输入正确的手机号");
        type(login, R.id.et_loginid, "19912345678");
        click(login, R.id.btn_login);
        waitForToast("请输入验证码！");
        type(login, R.id.et_loginid, "13800000002");

        // the captcha goes with the login: a wrong code fails, and each failure brings a new picture
        ImageView captcha = login.findViewById(R.id.img_pic_yz);
        // Pictures are compared by identity: a new captcha means a new Drawable object.
        Object first = captcha.getDrawable();
        type(login, R.id.et_code, "wrong");
        type(login, R.id.et_pwd, "secret456");
        click(login, R.id.btn_login);
        waitForToast("登录失败！");
        assertFalse(SharePrefManager.isLogin());
        waitFor(() -> captcha.getDrawable() != first);

        Object second = captcha.getDrawable();
        type(login, R.id.et_code, server.lastCaptchaCode());
        type(login, R.id.et_pwd, "wrong-password");
        // The expected toast has the same text as the last one, so the toasts are reset; otherwise
        // waitForToast would pass at once on the old toast.
        ShadowToast.reset();
        click(login, R.id.btn_login);
        waitForToast("登录失败！");
        assertFalse(SharePrefManager.isLogin());
        waitFor(() -> captcha.getDrawable() != second);

        type(login, R.id.et_code, server.lastCaptchaCode());
        type(login, R.id.et_pwd, "secret456");
        click(login, R.id.btn_login);
        waitForToast("登录成功！");
        assertTrue(login.isFinishing());
        assertEquals("13800000002", SharePrefManager.getMobile());
        // This account's identify status is stored as the string 0, and the login_succ event must
        // have reached this subscriber.
        assertEquals("0", SharePrefManager.getIdentifyStatus());
        assertTrue(events.contains("login_succ"));
    }

    @Test
    public void captchaRefreshesOnTap() {
        LoginUI login = openLogin();
        ImageView captcha = login.findViewById(R.id.img_pic_yz);
        Object first = captcha.getDrawable();
        captcha.performClick();
        waitFor(() -> captcha.getDrawable() != first);
    }

    @Test
    public void wechatLoginOfABoundAccountLogsIn() {
        System.setProperty("sharesdk.wechat.unionid", "wx-union-1001");
        LoginUI login = openLogin();
        click(login, R.id.btn_login_byWechat);
        // WeChat login completes asynchronously, so the test waits for the login flag before
        // checking the stored alias and the MainUI start.
        waitFor(SharePrefManager::isLogin);
        assertEquals("张三", SharePrefManager.getAliasName());
        started(login, MainUI.class);

        // a second tap, while the first authorization still holds, looks the account up once
        SharePrefManager.setLogin(false);
        click(login, R.id.btn_login_byWechat);
        waitFor(SharePrefManager::isLogin);
        started(login, MainUI.class);
        idleFor(500);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wechatLoginWithoutAccountDoesNothing() {
        LoginUI login = openLogin();
        click(login, R.id.btn_login_byWechat);
        // With the property unset, the user is still logged out right after the click's idle.
        assertFalse(SharePrefManager.isLogin());
    }

    @Test
    public void wechatLoginOfAnUnknownAccountBindsAPhone() {
        System.setProperty("sharesdk.wechat.unionid", "wx-union-new");
        LoginUI login = openLogin();
        click(login, R.id.btn_login_byWechat);
        Intent[] next = new Intent[1];
        // The Intent is kept by assigning inside the condition, because getNextStartedActivity
        // consumes it.
        waitFor(() -> (next[0] = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(AuthRegisterActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("用户不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The bind screen is built from the exact Intent LoginUI sent.
        AuthRegisterActivity bind = Robolectric.buildActivity(AuthRegisterActivity.class, next[0]).setup().get();
        ImageView picture = bind.findViewById(R.id.img_verificationcode);
        waitFor(() -> picture.getDrawable() != null);
        type(bind, R.id.et_phone, "13900000003");
        // Sending the SMS first needs a picture code; a wrong code is refused by the server and
        // brings a new picture, and the right code sends the SMS.
        click(bind, R.id.btn_sendsms);
        waitForToast("请输入图形验证码");
        Object refused = picture.getDrawable();
        type(bind, R.id.et_imgcode, "wrong");
        click(bind, R.id.btn_sendsms);
        waitForToast("验证码无效");
        waitFor(() -> picture.getDrawable() != refused);
        type(bind, R.id.et_imgcode, server.lastCaptchaCode());
        click(bind, R.id.btn_sendsms);
        waitForToast("短信发送成功");
        type(bind, R.id.et_code, server.smsCode("13900000003"));
        click(bind, R.id.btn_login);
        waitFor(SharePrefManager::isLogin);
        assertEquals("13900000003", SharePrefManager.getMobile());
        // Binding stores the WeChat union id on the new member as syncId.
        assertEquals("wx-union-new", server.member("13900000003").getString("syncId"));
        started(bind, MainUI.class);
    }

    @Test
    public void agreementSheetsShowTheirTexts() {
        ActivityController<LoginUI> controller = Robolectric.buildActivity(LoginUI.class).setup();
        // The sheet is shown under tag yn and must survive recreate with its title and text.
        click(controller.get(), R.id.tv_yssm);
        LoginUI login = controller.recreate().get();
        Fragment sheet = login.getSupportFragmentManager().findFragmentByTag("yn");
        assertNotNull(sheet);
        View view = sheet.getView();
        assertEquals("隐私声明", ((TextView) view.findViewById(R.id.tv_sheet_title)).getText().toString());
        assertEquals(login.getString(R.string.login_yssm), ((TextView) view.findViewById(R.id.tv_sheet_text)).getText().toString());
    }

    @Test
    public void registerRefusesAWrongSmsCodeAndAcceptsTheRightOne() {
        LoginUI login = openLogin();
        click(login, R.id.btn_register);
        RegisterAgreementUI agreement = Robolectric.buildActivity(RegisterAgreementUI.class, started(login, RegisterAgreementUI.class)).setup().get();
        click(agreement, R.id.btn_agree);
        RegisterUI register = Robolectric.buildActivity(RegisterUI.class, started(agreement, RegisterUI.class)).setup().get();
        assertTrue(agreement.isFinishing());
        // Waits for both the server's code and the picture, so the code read later matches the one
        // shown.
        waitFor(() -> server.lastCaptchaCode() != null && ((ImageView) register.findViewById(R.id.img_pic_yz)).getDrawable() != null);

        type(register, R.id.et_phone, "16600000001");
        ImageView picture = register.findViewById(R.id.img_pic_yz);
        Object refused = picture.getDrawable();
        type(register, R.id.et_pic, "wrong");
        click(register, R.id.bu_captcha);
        waitForToast("验证码无效");
        waitFor(() -> picture.getDrawable() != refused);
        type(register, R.id.et_pic, server.lastCaptchaCode());
        click(register, R.id.bu_captcha);
        waitForToast("短信发送成功");

        String sms = server.smsCode("16600000001");
        // Picks a code that differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(register, R.id.et_captcha, sms.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_password, "newpass1");
        type(register, R.id.et_confirm_password, "newpass1");
        click(register, R.id.btn_register);
        waitForToast("短信验证码不正确");
        type(register, R.id.et_captcha, sms);
        click(register, R.id.btn_register);
        waitForToast("注册成功");
        // The server record holds the password exactly as it was typed.
        assertEquals("newpass1", server.member("16600000001").getString("password"));

        // Registering again with a phone that already has an account is refused with a toast.
        type(register, R.id.et_phone, "13800000001");
        click(register, R.id.btn_register);
        waitForToast("注册手机号已存在");
    }

    @Test
    public void registerStopsAskingAFailingCaptchaAndSurvivesABadAnswer() throws Exception {
        // Every request gets status 200 with succ false and code 500; exactly three requests are
        // made during the half second of idling that follows.
        AtomicInteger requests = answerAll(200, "{\"succ\":false,\"code\":500}", 0);
        RegisterUI register = Robolectric.buildActivity(RegisterUI.class).setup().get();
        idleFor(500);
        assertEquals(3, requests.get());

        // A body that is not JSON, sent for the SMS request, must end in the error toast.
        answerAll(200, "<html>bad gateway</html>", 0);
        type(register, R.id.et_phone, "13900000001");
        click(register, R.id.bu_captcha);
        waitForToast("网络异常，请稍后重试");
    }

    @Test
    public void passwordResetChangesThePassword() {
        LoginUI login = openLogin();
        click(login, R.id.forgetpwd);
        ForgetPwdUI forget = Robolectric.buildActivity(ForgetPwdUI.class, started(login, ForgetPwdUI.class)).setup().get();
        waitFor(() -> ((ImageView) forget.findViewById(R.id.img_pic_yz)).getDrawable() != null);
        type(forget, R.id.et_mobile, "13800000002");
        type(forget, R.id.et_password, "changed99");
        type(forget, R.id.et_confirm_password, "changed98");
        type(forget, R.id.et_pic, server.lastCaptchaCode());
        click(forget, R.id.btn_captcha);
        // A confirmation that does not match is refused before any SMS is sent; once it matches,
        // the SMS goes out and the reset stores the new password on the server.
        waitForToast("保持密码一致");
        type(forget, R.id.et_confirm_password, "changed99");
        click(forget, R.id.btn_captcha);
        waitForToast("短信发送成功");
        type(forget, R.id.et_captcha, server.smsCode("13800000002"));
        click(forget, R.id.btn_modify);
        waitForToast("修改成功");
        assertTrue(forget.isFinishing());
        assertEquals("changed99", server.member("13800000002").getString("password"));
    }
}
