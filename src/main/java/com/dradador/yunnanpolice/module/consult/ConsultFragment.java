/*
 * Shows a consulting web page in a WebView with pull-to-refresh, and intercepts every navigation
 * to any URL other than the start page. A user who is not logged in is sent to the login screen. A
 * logged-in user whose identity status is "1" gets the URL opened internally with their guid
 * appended. Otherwise the URL is stored and AccountModule.auth is called, and notifyLoginState
 * with state 0 later opens the stored URL or shows a toast. A "login_succ" string posted on the
 * EventBus rebuilds the start URL with the current guid and reloads it.
 */
package com.dradador.yunnanpolice.module.consult;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;

import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseFragment;
import com.dradador.yunnanpolice.helper.AccountModule;
import com.dradador.yunnanpolice.helper.SharePrefManager;
import com.dradador.yunnanpolice.module.profile.login.LoginUI;
import com.dradador.yunnanpolice.util.WebUtils;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConsultFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AccountModule.AccountListener {

    @Bind(R.id.webview) WebView webView;
    @Bind(R.id.tv_title) TextView title;
    @Bind(R.id.swipelayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The start page; shouldOverrideUrlLoading compares each URL against it by exact string match,
     * so it must be rebuilt whenever the guid changes.
     */
    private String mUrl;
    /**
     * Set only when auth is started; if notifyLoginState reports state 0 before any link was
     * stored, the opened URL starts with "null".
     */
    private String askQuestionUrl;
    private AccountModule accountModule;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_consult;
    }

    @Override
    protected void init() {
        setHasOptionsMenu(true);
        title.setText("咨询服务");
        getActivity().setTitle("");
        mUrl = getUrl();
        // Registered here and unregistered in onDestroy, so posted strings reach this fragment
        // between those two calls.
        EventBus.getDefault().register(this);

        accountModule = new AccountModule();
        accountModule.addListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(this);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Set the zoom effect of embedded WebView functionality does
        webView.getSettings().setSupportZoom(true);
        //will set up to display zoom buttons
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the exact start URL loads in place; any other URL, even the same page with
                // a different query, is handled here and true is returned so the WebView does not
                // load it.
                if (!url.equals(mUrl)) {

                    if(SharePrefManager.isLogin()){
                        if(SharePrefManager.getIdentifyStatus().equals("1")){
                            // Appends with "&", so the link must already carry a query string,
                            // e.g. "…/ask?id=5" becomes "…/ask?id=5&userGuid=<guid>".
                            WebUtils.openInternal(getActivity(), url + "&userGuid="+SharePrefManager.getGuid(), "我要提问", false);
                        }else {
                            askQuestionUrl = url;
                            // The result comes back through notifyLoginState, which reads
                            // askQuestionUrl.
                            accountModule.auth(getActivity(),SharePrefManager.getUserName(),SharePrefManager.getPwd());
                        }
                    }else {
                        Intent intent = new Intent(getActivity(),LoginUI.class);
                        getActivity().startActivity(intent);
                    }
                    return true;
                }
                // Reached only for mUrl itself, letting the WebView load it normally.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Checked because page callbacks can arrive after unbind has cleared the field.
                if(swipeRefreshLayout != null){
                    swipeRefreshLayout.setRefreshing(true);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error stops the load instead of proceeding.
                handler.cancel();
            }
        });
        webView.loadUrl(mUrl);
    }

    @Override
    public void onRefresh() {
        // The spinner is shown and hidden by onPageStarted and onPageFinished, not here.
        webView.reload();
    }

    protected String getUrl() {
        // The guid is read on each call, so the URL changes after the user logs in.
        return "http://portal.example:80/apis/weixin/wx_member/bszx/index?pt=A" + "&userGuid="+ SharePrefManager.getGuid();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onURLEventBus(String msg) {
        // Every String posted on the default bus arrives here; only "login_succ" acts.
        if (msg.equals("login_succ")) {
            webView.clearHistory();
            // Reassigning mUrl keeps the interception check matching the reloaded page.
            webView.loadUrl(mUrl = getUrl());
        }
    }

    @Override
    public void notifyLoginState(int state) {
        switch (state){
            // Only state 0 acts; identity status is read again after auth.
            case 0:
                if(SharePrefManager.getIdentifyStatus().equals("1")){
                    WebUtils.openInternal(getActivity(), askQuestionUrl + "&userGuid="+SharePrefManager.getGuid(), "我要提问", false);
                }else {
                    Toasty.normal(getActivity(),"未实名认证，请进行实名认证").show();
                }
                break;
            default:
                break;
        }

    }
}
