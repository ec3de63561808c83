/*
 * Robolectric tests for MainUI's tabs and the screens reached from the consult tab and the tab at
 * index 4: feedback, cache clearing in settings, the share sheet, web pages, my business and the
 * verification entries. Each test builds its activities directly and drives them with
 * AppTestBase's click and wait helpers. Outcomes are checked through toasts, started Intents and
 * StandInServer member records. Login state comes from loginAs, which goes through the app's own
 * account code and the server.
 */
package com.dradador.yunnanpolice.module.center;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyribex.core.RealPersonCardVeri;
import com.cyribex.core.RealPersonVeri;
import com.cyribex.core.RealVeriCard;
import com.cyribex.core.RealVeriName;
import com.dradador.yunnanpolice.AppTestBase;
import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.module.MainUI;
import com.dradador.yunnanpolice.module.consult.ConsultFragment;
import com.dradador.yunnanpolice.module.home.HomeFragment;
import com.dradador.yunnanpolice.module.profile.login.LoginUI;
import com.dradador.yunnanpolice.module.profile.register.RegisterUI;
import com.dradador.yunnanpolice.module.web.WebUI;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CenterTest extends AppTestBase {

    /**
     * Builds a fresh MainUI, selects the tab at the 0-based index, and idles so the fragment
     * switch is applied before returning.
     */
    private static MainUI openTab(int index) {
        MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void launchShowsTheTabsWithHomeFirst() {
        ActivityController<MainUI> controller = Robolectric.buildActivity(MainUI.class).setup();
        TabLayout tabs = controller.get().findViewById(R.id.main_tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("咨询", tabs.getTabAt(2).getText().toString());
        // Fragments are looked up by their tab text as tag; selecting another tab only hides the
        // home fragment, it does not remove it.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("首页") instanceof HomeFragment);
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("首页").isHidden());
    }

    @Test
    public void feedbackRefusesShortContentThenSends() {
        FeedBackUI feedback = Robolectric.buildActivity(FeedBackUI.class).setup().get();
        feedback.etTitle.setText("路灯损坏");
        // This first content is three characters long and is refused with a toast; the longer one
        // sent next is accepted, and the screen finishes.
        feedback.etContent.setText("太短了");
        shadowOf(feedback).clickMenuItem(R.id.menu_item_submit);
        waitForToast("输入问题不能少于10个字");
        feedback.etContent.setText("翠湖路口的路灯已经损坏一周，夜间通行不便。");
        shadowOf(feedback).clickMenuItem(R.id.menu_item_submit);
        waitForToast("提交成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void settingsClearsTheCache() throws Exception {
        // Built but not set up, only to reach the application's cache directory before any
        // SettingUI reads it.
        SettingUI setting = Robolectric.buildActivity(SettingUI.class).get();
        try (FileOutputStream out = new FileOutputStream(new File(setting.getApplication().getCacheDir(), "page.cache"))) {
            // 2048 zero bytes, which SettingUI reports as 2048 / 1024 = 2.00KB.
            out.write(new byte[2048]);
        }
        Robolectric.buildActivity(SettingUI.class).setup();
        // The instance checked is set up after the file was written, so its cache text counts the
        // file.
        setting = Robolectric.buildActivity(SettingUI.class).setup().get();
        assertEquals("当前共有缓存2.00KB", setting.tvCache.getText().toString());
        click(setting, R.id.view_clear);
        // Clearing asks for confirmation in a MaterialDialog; only the positive button clears the
        // cache, and the text then drops to 0B.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("当前共有缓存0B", setting.tvCache.getText().toString());
    }

    @Test
    public void shareSheetSharesTheAppAndCompletes() {
        ActivityController<MainUI> controller = Robolectric.buildActivity(MainUI.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.main_tabs)).getTabAt(4).select();
        // The share entry sits on the tab at index 4; clicking it shows a ShareFragment tagged
        // share.
        click(controller.get(), R.id.view_share);
        // the sheet keeps its targets when the app is left and resumed, and when the screen is recreated
        controller.pause().stop().start().resume();
        // After the pause, stop, start and resume cycle, the same sheet still lists four targets.
        ShareFragment shown = (ShareFragment) controller.get().getSupportFragmentManager().findFragmentByTag("share");
        assertEquals(4, ((RecyclerView) shown.getDialog().findViewById(R.id.recycler_share)).getAdapter().getItemCount());
        // recreate destroys and rebuilds the activity, so the sheet found afterwards is the one
        // the fragment manager restored, and it must rebuild its list with the same four targets.
        MainUI main = controller.recreate().get();
        ShareFragment share = (ShareFragment) main.getSupportFragmentManager().findFragmentByTag("share");
        RecyclerView targets = share.getDialog().findViewById(R.id.recycler_share);
        assertEquals(4, targets.getAdapter().getItemCount());
        // The holder is created with view type 0 and bound to position 1 by hand, outside layout;
        // clicking that target must end in the success toast.
        RecyclerView.ViewHolder wechat = targets.getAdapter().createViewHolder(targets, 0);
        targets.getAdapter().bindViewHolder(wechat, 1);
        wechat.itemView.performClick();
        waitForToast("分享成功");
    }

    @Test
    public void webPageSharesItsAddress() {
        // WebUI reads its URL and title from these extras and loads the URL into its WebView.
        android.content.Intent intent = new android.content.Intent().putExtra(WebUI.EXTRA_URL, "http://portal.example/news").putExtra(WebUI.EXTRA_TITLE, "新闻");
        WebUI web = Robolectric.buildActivity(WebUI.class, intent).setup().get();
        assertEquals("http://portal.example/news", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        shadowOf(web).clickMenuItem(R.id.menu_item_share);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getSupportFragmentManager().findFragmentByTag("share") instanceof ShareFragment);
    }

    @Test
    public void consultAsksALoggedOutUserToLogInAndReloadsOnLogin() {
        MainUI main = openTab(2);
        ConsultFragment consult = (ConsultFragment) main.getSupportFragmentManager().findFragmentByTag("咨询");
        WebView web = consult.getView().findViewById(R.id.webview);
        // Calls the fragment's WebViewClient directly, as if the page were navigating; while no
        // one is logged in, this opens LoginUI.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://portal.example/ask?q=1");
        started(main, LoginUI.class);

        loginAs("13800000001", "secret123");
        // The test posts login_succ itself. The fragment then reloads with userGuid=1001 appended,
        // and a later link such as ...ask?q=1 opens in WebUI as ...ask?q=1&userGuid=1001.
        EventBus.getDefault().post("login_succ");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("userGuid=1001"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://portal.example/ask?q=1");
        assertEquals("http://portal.example/ask?q=1&userGuid=1001", started(main, WebUI.class).getStringExtra("url"));
    }

    @Test
    public void myBusinessRoutesByIdentityStatus() {
        MainUI main = openTab(4);
        click(main, R.id.view_mybusiness);
        // With no one logged in, my business opens LoginUI.
        started(main, LoginUI.class);

        RegisterUI register = Robolectric.buildActivity(RegisterUI.class).setup().get();
        // RegisterUI fetches a captcha when it starts; waiting until the server has issued one
        // makes lastCaptchaCode the code for that picture.
        waitFor(() -> server.lastCaptchaCode() != null);
        type(register, R.id.et_phone, "18712340099");
        type(register, R.id.et_pic, server.lastCaptchaCode());
        click(register, R.id.bu_captcha);
        waitForToast("短信发送成功");
        // SMS and captcha codes are both read from the server, so the test relies on no fixed
        // codes.
        type(register, R.id.et_captcha, server.smsCode("18712340099"));
        type(register, R.id.et_password, "newpass1");
        type(register, R.id.et_confirm_password, "newpass1");
        click(register, R.id.btn_register);
        waitForToast("注册成功");
        loginAs("18712340099", "newpass1");
        click(main, R.id.view_mybusiness);
        MyBusinessUI business = Robolectric.buildActivity(MyBusinessUI.class, started(main, MyBusinessUI.class)).setup().get();
        click(business, R.id.view_myappointment);
        // The new account's identity status makes the app refuse the appointment page. After the
        // server record is set to 1, the next click starts WebUI only after a network round trip;
        // peek leaves the Intent in place for started to take.
        waitForToast("未实名认证，请进行实名认证");
        server.member("18712340099").put("identityStatus", 1);
        click(business, R.id.view_myappointment);
        waitFor(() -> shadowOf(business).peekNextStartedActivity() != null);
        assertEquals("我的办件", started(business, WebUI.class).getStringExtra("title"));

        // After switching to another account, the report entry starts WebUI right on the click,
        // with no wait.
        loginAs("13800000001", "secret123");
        click(business, R.id.view_myreport);
        assertEquals("我的举报", started(business, WebUI.class).getStringExtra("title"));
    }

    @Test
    public void myPageStartsEachVerification() {
        MainUI main = openTab(4);
        // With no one logged in, the user line shows the login prompt, yet the four verification
        // entries still start their activities through the application context.
        assertEquals("登录 / 注册", ((TextView) main.findViewById(R.id.tv_user)).getText().toString());
        click(main, R.id.view_card);
        startedFromApp(RealVeriCard.class);
        click(main, R.id.view_name);
        startedFromApp(RealVeriName.class);
        click(main, R.id.view_pcard);
        startedFromApp(RealPersonCardVeri.class);
        click(main, R.id.view_pveri);
        startedFromApp(RealPersonVeri.class);
    }
}
