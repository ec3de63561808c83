/*
 * Shows a screen whose toolbar serves as the action bar with an up arrow, and whose heading comes
 * from a separate title view.
 */
package com.dradador.yunnanpolice.module.home;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Bind;

import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseActivity;

public class WeChatUI extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.tv_title)
    TextView title;

    @Override
    protected int getLayout() {
        return R.layout.activity_wechat;
    }

    @Override
    protected void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar title is emptied so only the custom title view shows a heading.
        setTitle("");
        title.setText("公安微信");
    }

}
