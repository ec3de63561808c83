/*
 * Shows the app's current cache size on the settings screen and lets the user clear the cache
 * after a confirmation dialog, then shows the new size. Measuring failures are only printed, so
 * the label keeps its earlier text and the screen carries on.
 */
package com.dradador.yunnanpolice.module.center;

import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseActivity;
import com.dradador.yunnanpolice.util.SystemUtil;

/**
 * 系统设置
 */

public class SettingUI extends BaseActivity {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_title)
    TextView title;
    @Bind(R.id.tv_cache)
    TextView tvCache;

    @Override
    protected int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        title.setText("系统设置");
        // If measuring throws, the label keeps its layout text and the screen still opens.
        try {
            tvCache.setText("当前共有缓存"+SystemUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @OnClick(R.id.view_clear)
    public void onViewClicked() {
        new MaterialDialog.Builder(this)
                .title(R.string.clearchae)
                .content(R.string.clearchae_confirm)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .negativeColorRes(R.color.black)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SystemUtil.clearAllCache(SettingUI.this);
                        try {
                            // Measured again after clearing so the label shows what remains, not
                            // the size from before.
                            tvCache.setText("当前共有缓存"+SystemUtil.getTotalCacheSize(SettingUI.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }
}
