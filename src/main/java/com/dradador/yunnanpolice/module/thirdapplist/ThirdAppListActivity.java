/*
 * Lists every row of the local ThirdAppInfoDao table, loaded once in init, and lets each be added
 * to or removed from the user's home grid. The button label is the stored install field itself: 安装
 * means not yet added, and any other value means added. toggle keeps the two tables in step,
 * inserting or deleting the matching UserThirdAppOrderDao row by title, then flipping and saving
 * the app's label, after which the adapter redraws.
 */
package com.dradador.yunnanpolice.module.thirdapplist;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.anye.greendao.gen.ThirdAppInfoDaoDao;
import com.anye.greendao.gen.UserThirdAppOrderDaoDao;
import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseActivity;
import com.dradador.yunnanpolice.util.GreenDaoManagerUtils;
import com.dradador.yunnanpolice.util.ImageLoader;
import com.dradador.yunnanpolice.widget.bean.ThirdAppInfoDao;
import com.dradador.yunnanpolice.widget.bean.UserThirdAppOrderDao;

import java.util.List;

/**
 * Every known app with its 安装/移除 state: 安装 puts the app on the user's home grid, 移除 takes it
 * off.
 */
public class ThirdAppListActivity extends BaseActivity {
    private ThirdAppInfoDaoDao dao;
    private UserThirdAppOrderDaoDao orderDao;
    /**
     * Loaded once; toggle changes these objects in place, so the list reflects each change without
     * reloading.
     */
    private List<ThirdAppInfoDao> apps;

    @Override
    protected int getLayout() {
        return R.layout.activity_thirdapp_list;
    }

    @Override
    protected void init() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        ((TextView) findViewById(R.id.tv_title)).setText("全部应用");
        dao = GreenDaoManagerUtils.getInstance().getDaoSession().getThirdAppInfoDaoDao();
        orderDao = GreenDaoManagerUtils.getInstance().getDaoSession().getUserThirdAppOrderDaoDao();
        apps = dao.loadAll();
        ((ListView) findViewById(R.id.list_apps)).setAdapter(new AppAdapter());
    }

    private void toggle(ThirdAppInfoDao app) {
        // Orders are matched by title, not appId; unique() returns null when none matches and
        // throws if two orders share a title.
        UserThirdAppOrderDao order = orderDao.queryBuilder()
                .where(UserThirdAppOrderDaoDao.Properties.Title.eq(app.getTitle())).build().unique();
        if ("安装".equals(app.getInstall())) {
            // Skips the insert when an order with this title already exists, so repeated taps
            // never create duplicates.
            if (order == null) {
                order = new UserThirdAppOrderDao();
                order.setAppId(app.getAppId());
                order.setTitle(app.getTitle());
                order.setIcon(app.getIcon());
                order.setStartPage(app.getStartPage());
                order.setPower(app.getPower());
                order.setAppType(app.getAppType());
                orderDao.insert(order);
            }
            app.setInstall("移除");
        } else {
            if (order != null) {
                orderDao.delete(order);
            }
            app.setInstall("安装");
        }
        // Saved after the order change so the stored label matches the order table.
        dao.update(app);
    }

    private class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public ThirdAppInfoDao getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, so every field below must be reset for the
            // current app.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_thirdapp, parent, false);
            }
            final ThirdAppInfoDao app = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_app_title)).setText(app.getTitle());
            // Icon paths are appended to a fixed server base; ImageLoader tags the view with the
            // full address, so a recycled row ignores a picture that arrives late.
            ImageLoader.getInstance().with(ThirdAppListActivity.this,
                    "http://police-service.example:80/apis" + app.getIcon(), (ImageView) convertView.findViewById(R.id.img_app));
            Button button = convertView.findViewById(R.id.btn_install);
            button.setText(app.getInstall());
            // A new listener on each bind captures this row's app, replacing the one left on a
            // recycled view.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(app);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
