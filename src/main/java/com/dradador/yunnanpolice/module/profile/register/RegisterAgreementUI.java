/*
 * Shows the bundled registration agreement page. Agreeing opens RegisterUI and closes this screen;
 * disagreeing just closes it.
 */
package com.dradador.yunnanpolice.module.profile.register;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseActivity;

public class RegisterAgreementUI extends BaseActivity {


    @Bind(R.id.webView)
    WebView webView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_title)
    TextView title;

    @Override
    protected int getLayout() {
        return R.layout.activity_register_agreement;
    }

    @Override
    protected void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clears the activity title so the toolbar shows only the text set in tv_title.
        setTitle("");
        title.setText("用户注册");
        // Loaded from the app's assets folder, so no network is needed.
        webView.loadUrl("file:///android_asset/register_agreement.html");
        //设置WebView默认文本编码
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    @OnClick(R.id.btn_agree)
    public void agree() {
        Intent intent = new Intent(this, RegisterUI.class);
        startActivity(intent);
        // Finishing removes the agreement screen, so Back from RegisterUI does not return here.
        this.finish();
    }

    @OnClick(R.id.btn_dis_agree)
    public void disAgree() {
        this.finish();
    }

}
