/*
 * Opens the address and title passed in the intent extras, showing the title in the toolbar and
 * the page in a WebView with JavaScript and DOM storage enabled. The menu's share item passes the
 * same address and title to ShareFragment.
 */
package com.dradador.yunnanpolice.module.web;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseActivity;
import com.dradador.yunnanpolice.module.center.ShareFragment;

/**
 * The in-app web page that WebUtils.openInternal opens: a toolbar with the title and the page;
 * its share action shares the page.
 */
public class WebUI extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_FLAG = "flag";
    private String url;
    private String title;

    @Override
    protected int getLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void init() {
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_share) {
            // The first argument is false here, while MineFragment passes true for the app
            // download link.
            new ShareFragment(false, url, title, title).show(getSupportFragmentManager(), "share");
            return true;
        }
        // Other items, including home-up, go to the base handling.
        return super.onOptionsItemSelected(item);
    }
}
