/*
 * Shows an agreement page bundled in the app's assets in a WebView, with agree and disagree
 * buttons sharing one click handler. Either button ends the activity; agree first opens the report
 * page through WebUtils.openInternal with the user's guid appended.
 */
package com.dradador.yunnanpolice.module.report;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseActivity;
import com.dradador.yunnanpolice.helper.SharePrefManager;
import com.dradador.yunnanpolice.util.WebUtils;

/**
 * The 12389 report agreement: agreeing opens the report page on the portal, disagreeing closes.
 */
public class ReportAgreementUI extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayout() {
        return R.layout.activity_register_agreement;
    }

    @Override
    protected void init() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        ((TextView) findViewById(R.id.tv_title)).setText("12389举报");
        WebView webView = findViewById(R.id.webView);
        // Sets UTF-8 as the default encoding so the Chinese text in the page displays correctly
        // when the HTML does not declare a charset.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl("file:///android_asset/report_agreement.html");
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_dis_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_agree) {
            // An empty guid, as a logged-out user has, still opens the page, with userguid left
            // blank.
            WebUtils.openInternal(this, "http://portal.example:80/apis/weixinquery/jb12389?pt=A&userguid="
                    + SharePrefManager.getGuid(), "12389举报", false);
        }
        finish();
    }
}
