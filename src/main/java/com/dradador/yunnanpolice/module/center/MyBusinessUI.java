/*
 * Opens the user's personal service pages in an internal web view through a login route. The route
 * carries the Base64-encoded user token and the Base64-encoded target page address. The first
 * three entries open directly only when the stored identity status is "1". Otherwise they record
 * which entry was tapped in type and ask AccountModule to authenticate with the stored user name
 * and password, and notifyLoginState opens the recorded page later. The complaint and evaluation
 * entries open without this check.
 */
package com.dradador.yunnanpolice.module.center;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseActivity;
import com.dradador.yunnanpolice.helper.AccountModule;
import com.dradador.yunnanpolice.helper.SharePrefManager;
import com.dradador.yunnanpolice.util.Base64Util;
import com.dradador.yunnanpolice.util.WebUtils;

import es.dmoral.toasty.Toasty;

/**
 * 我的服务
 */

public class MyBusinessUI extends BaseActivity implements AccountModule.AccountListener {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_title)
    TextView title;
    /**
     * Created in init with this activity registered as its listener, so auth results come back
     * through notifyLoginState.
     */
    private AccountModule accountModule;
    /**
     * Page to open after authentication: 0 for the appointment entry, 1 for consultation, 2 for
     * report; written just before each auth call and read only in notifyLoginState.
     */
    private int type;

    @Override
    protected int getLayout() {
        return R.layout.activity_mybusiness;
    }

    @Override
    protected void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        title.setText("我的业务");
        accountModule = new AccountModule();
        accountModule.addListener(this);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @Bind fields and @OnClick handlers to this activity once the superclass
        // onCreate has returned.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.view_myappointment)
    public void onViewMyappointmentClicked() {
//打开登录H5页面
        if (SharePrefManager.getIdentifyStatus().equals("1")) {
            // Token and destination are each Base64-encoded and appended as two path segments
            // after the login route.
            String url = "http://portal.example:80/webchat/#/app/login/"+ Base64Util.encode(SharePrefManager.getUserToken().getBytes())+"/"+Base64Util.encode("http://portal.example/webchat/#/user/user-matter".getBytes());
            Log.d("zlz1","我的办件");
            WebUtils.openInternal(MyBusinessUI.this, url,"我的办件",false);
        }
        else
        {
            // Recorded before auth so the later callback knows which of the three pages was
            // requested.
            type=0;
            accountModule.auth(MyBusinessUI.this, SharePrefManager.getUserName(), SharePrefManager.getPwd());
        }
    }

    @OnClick(R.id.view_myconsultation)
    public void onViewMyconsultationClicked() {
        if (SharePrefManager.getIdentifyStatus().equals("1")) {
            String url = "http://portal.example:80/webchat/#/app/login/"+ Base64Util.encode(SharePrefManager.getUserToken().getBytes())+"/"+Base64Util.encode("http://portal.example/webchat/#/user/consult".getBytes());
            Log.d("zlz1","我的办件");
            WebUtils.openInternal(MyBusinessUI.this, url,"我的咨询",false);
        }
        else {
            type=1;
            accountModule.auth(MyBusinessUI.this, SharePrefManager.getUserName(), SharePrefManager.getPwd());
        }

    }

    @OnClick(R.id.view_myreport)
    public void onViewMyreportClicked() {
        if (SharePrefManager.getIdentifyStatus().equals("1")) {
            String url = "http://portal.example:80/webchat/#/app/login/"+ Base64Util.encode(SharePrefManager.getUserToken().getBytes())+"/"+Base64Util.encode("http://portal.example/webchat/#/user/report".getBytes());
            Log.d("zlz1","我的办件");
            WebUtils.openInternal(MyBusinessUI.this, url,"我的举报",false);
        }
        else {
            type=2;
            accountModule.auth(MyBusinessUI.this, SharePrefManager.getUserName(), SharePrefManager.getPwd());
        }
    }

    @OnClick(R.id.view_mycomplaint)
    public void onViewMyComplaint() {
        // No identity check happens here; the stored token goes into the route as it is.
        String url = "http://portal.example:80/webchat/#/app/login/"+ Base64Util.encode(SharePrefManager.getUserToken().getBytes())+"/"+Base64Util.encode("http://portal.example/webchat/#/user/illegalReport".getBytes());
        WebUtils.openInternal(MyBusinessUI.this, url,"我的投诉",false);
    }

    @OnClick(R.id.view_myevaluate)
    public void onViewMyEvaluate() {
        // Same route shape as the other entries, only the destination page differs.
        String url = "http://portal.example:80/webchat/#/app/login/"+ Base64Util.encode(SharePrefManager.getUserToken().getBytes())+"/"+Base64Util.encode("http://portal.example/webchat/#/user/myevaluation".getBytes());
        WebUtils.openInternal(MyBusinessUI.this, url,"我的评价",false);
    }

    @Override
    public void notifyLoginState(int state) {
        // State 0 re-reads the identity status. If it is still not "1", a toast asks for real-name
        // verification; otherwise the page recorded in type opens. Any other state, 1 included,
        // does nothing.
        switch (state)
        {
            case 0:
                if (!SharePrefManager.getIdentifyStatus().equals("1")) {
                    Toasty.normal(this,"未实名认证，请进行实名认证").show();
                }
                else {
                    // type starts at 0, so a state-0 callback that arrives before any click opens
                    // the appointment page.
                    if (type==0)
                    {
                        String url = "http://portal.example:80/webchat/#/app/login/"+ Base64Util.encode(SharePrefManager.getUserToken().getBytes())+"/"+Base64Util.encode("http://portal.example/webchat/#/user/user-matter".getBytes());
                        WebUtils.openInternal(MyBusinessUI.this, url, "我的办件",false);
                    }
                    else if (type==1)
                    {
                        String url = "http://portal.example:80/webchat/#/app/login/"+ Base64Util.encode(SharePrefManager.getUserToken().getBytes())+"/"+Base64Util.encode("http://portal.example/webchat/#/user/consult".getBytes());
                        WebUtils.openInternal(MyBusinessUI.this, url,"我的咨询",false);
                    }
                    else if (type==2)
                    {
                        String url = "http://portal.example:80/webchat/#/app/login/" + Base64Util.encode(SharePrefManager.getUserToken().getBytes())+"/"+Base64Util.encode("http://portal.example/webchat/#/user/report".getBytes());
                        WebUtils.openInternal(MyBusinessUI.this, url,"我的举报",false);
                    }
                }
                break;
            case 1:

                break;
        }
    }
}
