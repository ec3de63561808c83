/*
 * Builds the main screen's tab bar from the five labels in TABS and swaps fragments in one
 * container as tabs are chosen. Each fragment is created lazily on its first selection and is then
 * only hidden and shown, so its state survives switching tabs. current holds the visible index; it
 * starts at -1 so the first show has nothing to hide.
 */
package com.dradador.yunnanpolice.module;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseActivity;
import com.dradador.yunnanpolice.module.center.MineFragment;
import com.dradador.yunnanpolice.module.consult.ConsultFragment;
import com.dradador.yunnanpolice.module.home.HomeFragment;
import com.dradador.yunnanpolice.module.home.HomeFragment2;
import com.dradador.yunnanpolice.module.message.MessageFragment;

/**
 * The main screen: bottom tabs for the two home screens, consulting, messages and my page.
 */
public class MainUI extends BaseActivity {
    private static final String[] TABS = {"首页", "服务", "咨询", "消息", "我的"};
    /**
     * Indexed like TABS; a null slot means that tab's fragment has not been made yet.
     */
    private final Fragment[] fragments = new Fragment[TABS.length];
    private int current = -1;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        TabLayout tabs = findViewById(R.id.main_tabs);
        for (String tab : TABS) {
            tabs.addTab(tabs.newTab().setText(tab));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is attached after the tabs are added, so the first tab's automatic
        // selection never reaches it; this call shows that tab by hand.
        show(0);
    }

    private void show(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = create(index);
            transaction.add(R.id.main_container, fragments[index], TABS[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // commitNow applies the hide and add or show before this method returns, so the fragment
        // recorded in current is the one actually on screen.
        transaction.commitNow();
        current = index;
    }

    /**
     * Positions follow TABS, with 0 and 1 as the two home screens; any index from 4 up falls to
     * MineFragment.
     */
    private static Fragment create(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new HomeFragment2();
            case 2:
                return new ConsultFragment();
            case 3:
                return new MessageFragment();
            default:
                return new MineFragment();
        }
    }
}
