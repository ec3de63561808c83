/*
 * Binds the user line and the nine entries in ENTRIES to one click handler, which routes each
 * entry to a screen, the share sheet or an ITService call. onResume refreshes the user line from
 * SharePrefManager every time the page returns, so a login done elsewhere shows at once. The four
 * ITService calls report back through resultHandler on the main thread, which writes the outcome
 * into resultView.
 */
package com.dradador.yunnanpolice.module.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyribex.core.ITService;
import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseFragment;
import com.dradador.yunnanpolice.helper.SharePrefManager;
import com.dradador.yunnanpolice.module.profile.login.LoginUI;

/**
 * My page: the user (or the way to log in), my business, feedback, settings, sharing the app and
 * the identity SDK's real-name verifications, whose result the handler shows.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Every id here must exist in frg_mine, since onViewCreated sets the listener on each one
     * without a null check.
     */
    private static final int[] ENTRIES = {R.id.tv_user, R.id.view_mybusiness, R.id.view_feedback, R.id.view_setting,
            R.id.view_share, R.id.view_card, R.id.view_name, R.id.view_pcard, R.id.view_pveri};
    private TextView userView;
    private TextView resultView;

    /**
     * Bound to the main looper, so handleMessage may touch views whatever thread sends the
     * message.
     */
    private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what 200 is shown; msg.obj must then be a JSON string with flag and serialNo,
            // where flag 1 means passed. The resultView check skips results that arrive before the
            // view is bound.
            if (msg.what == 200 && resultView != null) {
                JSONObject result = JSON.parseObject((String) msg.obj);
                resultView.setText((result.getIntValue("flag") == 1 ? "认证通过" : "认证未通过")
                        + "，流水号 " + result.getString("serialNo"));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.frg_mine;
    }

    @Override
    protected void init() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userView = view.findViewById(R.id.tv_user);
        resultView = view.findViewById(R.id.tv_verify_result);
        for (int id : ENTRIES) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SharePrefManager.isLogin()) {
            String name = SharePrefManager.getAliasName();
            // An empty alias falls back to the mobile number; the getters never return null, so
            // isEmpty needs no null check.
            userView.setText(name.isEmpty() ? SharePrefManager.getMobile() : name);
        } else {
            userView.setText("登录 / 注册");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A logged-in user tapping the name line gets no action.
        if (id == R.id.tv_user) {
            if (!SharePrefManager.isLogin()) {
                startActivity(new Intent(getActivity(), LoginUI.class));
            }
        } else if (id == R.id.view_mybusiness) {
            // Logged-out users are sent to LoginUI instead of MyBusinessUI.
            startActivity(new Intent(getActivity(), SharePrefManager.isLogin() ? MyBusinessUI.class : LoginUI.class));
        } else if (id == R.id.view_feedback) {
            startActivity(new Intent(getActivity(), FeedBackUI.class));
        } else if (id == R.id.view_setting) {
            startActivity(new Intent(getActivity(), SettingUI.class));
        } else if (id == R.id.view_share) {
            new ShareFragment(true, "http://portal.example:80/apis/app/download", "云南公安", "云南公安手机客户端")
                    .show(getFragmentManager(), "share");
        } else if (id == R.id.view_card) {
            ITService.onCard(null, resultHandler);
        } else if (id == R.id.view_name) {
            ITService.onName(null, resultHandler);
        } else if (id == R.id.view_pcard) {
            ITService.onPCard(null, resultHandler);
        } else if (id == R.id.view_pveri) {
            ITService.onPVeri(null, resultHandler);
        }
    }
}
