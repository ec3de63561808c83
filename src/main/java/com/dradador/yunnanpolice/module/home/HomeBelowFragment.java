/*
 * Shows a two-column grid of app entries passed in through fragment arguments and opens a tapped
 * entry according to its user_state. State "0" opens the start page directly. State "1" requires
 * login, then opens a portal URL whose last two path segments are the Base64-encoded user token
 * and start page. State "2" also requires identity status "1"; otherwise the URL and title are
 * stored, AccountModule.auth is called, and notifyLoginState finishes the open. newInstance stores
 * the list, onCreate reads it back, and init builds the adapter from it.
 */
package com.dradador.yunnanpolice.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import butterknife.Bind;

import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseFragment;
import com.dradador.yunnanpolice.base.GridDivider2;
import com.dradador.yunnanpolice.helper.AccountModule;
import com.dradador.yunnanpolice.helper.SharePrefManager;
import com.dradador.yunnanpolice.module.home.adapter.HomeBelowFrgAdapter;
import com.dradador.yunnanpolice.module.home.bean.AppData;
import com.dradador.yunnanpolice.module.profile.login.LoginUI;
import com.dradador.yunnanpolice.util.Base64Util;
import com.dradador.yunnanpolice.util.WebUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class HomeBelowFragment extends BaseFragment implements AccountModule.AccountListener {
    /**
     * The Bundle key that newInstance writes and onCreate reads.
     */
    public static final String APPS = "apps";

    @Bind(R.id.recyclerview_homeitem) RecyclerView recyclerView;
    /**
     * Stays null when no arguments were set, and the adapter then receives null.
     */
    private ArrayList<AppData> datas;
    private HomeBelowFrgAdapter frgAdapter;
    private AccountModule accountModule;
    private int mType;
    private String mUrl;
    private String mTitle;

    /**
     * Passing the list through arguments lets Android restore it when it recreates the fragment; a
     * fragment made with the plain constructor has no list.
     */
    public static HomeBelowFragment newInstance(ArrayList<AppData> appDatas) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(APPS, appDatas);
        HomeBelowFragment frg = new HomeBelowFragment();
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments datas is left null.
        if(arguments != null){
            datas = arguments.getParcelableArrayList(APPS);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_home_below;
    }

    @Override
    protected void init() {
        accountModule = new AccountModule();
        accountModule.addListener(this);
        frgAdapter = new HomeBelowFrgAdapter(getActivity(), datas);
        // The span count of 2 matches the column count given to GridDivider2.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridDivider2(getActivity(), 2, getResources().getColor(R.color.pop_normal_bg)));
        recyclerView.setAdapter(frgAdapter);

        frgAdapter.setOnItemClickListener(new HomeBelowFrgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AppData appData) {
                /**
                 * 0 是不需要登录的
                 *1 是需要登录的
                 * 2是要登录认证的，就是未实名认证就不让看了。
                 */
                if(appData.getUser_state().equals("1")){
                    // Only the login screen is opened; nothing stores the tapped entry, so the
                    // user must tap it again after logging in.
                    if(!SharePrefManager.isLogin()){
                        Intent intent = new Intent(getActivity(),LoginUI.class);
                        getActivity().startActivity(intent);
                    }else {
                        // getBytes uses the platform default charset before encoding; the token
                        // and start page become the two path segments after "login/".
                        String s = Base64Util.encode(SharePrefManager.getUserToken().getBytes());
                        String startpage = Base64Util.encode(appData.getStartpage().getBytes());
                        String url = "http://portal.example:80/webchat/#/app/login/" +s+"/"+startpage;
                        Log.d("zlz1",appData.getStartpage()+"需要登录");
                        WebUtils.openInternal(getActivity(), url, appData.getTitle(), true);
                    }
                }else if(appData.getUser_state().equals("2")){
                    if(!SharePrefManager.isLogin()){
                        Intent intent = new Intent(getActivity(),LoginUI.class);
                        getActivity().startActivity(intent);
                    }else {
                        // Status "1" is treated as verified, and the page opens at once.
                        if(SharePrefManager.getIdentifyStatus().equals("1")){
                            try {
                                String s = Base64Util.encode(SharePrefManager.getUserToken().getBytes());
                                String startpage = Base64Util.encode(appData.getStartpage().getBytes());
                                String url = "http://portal.example:80/webchat/#/app/login/" +s+"/"+startpage;
                                Log.d("zlz1",appData.getStartpage()+"需要实名");
                                WebUtils.openInternal(getActivity(), url, appData.getTitle(), true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            // mType 1 marks a pending open for notifyLoginState; it is never reset
                            // in this code, so each later state-0 result with status "1" reopens
                            // the last stored URL.
                            mType =1;
                            mUrl = "http://portal.example:80/webchat/#/app/login/"+ Base64Util.encode(SharePrefManager.getUserToken().getBytes()) + "/" + Base64Util.encode(appData.getStartpage().getBytes());
                            mTitle = appData.getTitle();
                            // The result arrives through notifyLoginState, which uses mUrl and
                            // mTitle.
                            accountModule.auth(getActivity(),SharePrefManager.getUserName(),SharePrefManager.getPwd());
                        }
                    }
                }else if(appData.getUser_state().equals("0")){
                    // The start page opens as it is, with no token. Values other than "0", "1" and
                    // "2" match no branch, so the tap does nothing.
                    WebUtils.openInternal(getActivity(), appData.getStartpage(), appData.getTitle(), false);
                    Log.d("zlz1",appData.getStartpage()+"不需要登录");
                }
            }
        });
    }

    @Override
    public void notifyLoginState(int state) {
        switch (state){
            case 0:{
                // Identity status is read again after auth, so a now-verified user gets the stored
                // page.
                if(SharePrefManager.getIdentifyStatus().equals("1")){
                    if(mType == 1){
                        try {
                            WebUtils.openInternal(getActivity(),mUrl,mTitle,true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Shown for any state-0 result while status is not "1", whatever mType is.
                    Toasty.normal(getActivity(),"未实名认证，请进行实名认证").show();
                }
            }
            // Other states are ignored.
            break;
            default:
        }
    }
}
