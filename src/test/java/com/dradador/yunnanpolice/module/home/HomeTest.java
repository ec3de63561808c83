/*
 * Robolectric tests for MainUI's two home fragments: the app grid with its order and install state
 * stored through greenDAO, the app list screen, the service fragment's lists, the shortcut
 * buttons, and a failed list request that arrives late. Stored rows are read back through the DAO
 * session after each DAO's identity scope is cleared, so the assertions see the database and not
 * entities cached in memory. openHome builds MainUI and waits until both the stored order and the
 * grid are filled. The controller field keeps that activity for started-activity checks and for
 * pause and resume.
 */
package com.dradador.yunnanpolice.module.home;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.anye.greendao.gen.ThirdAppInfoDaoDao;
import com.anye.greendao.gen.UserThirdAppOrderDaoDao;
import com.dradador.yunnanpolice.AppTestBase;
import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.module.MainUI;
import com.dradador.yunnanpolice.module.home.adapter.HomeGridAdapter;
import com.dradador.yunnanpolice.module.profile.login.LoginUI;
import com.dradador.yunnanpolice.module.report.ReportAgreementUI;
import com.dradador.yunnanpolice.module.thirdapplist.ThirdAppListActivity;
import com.dradador.yunnanpolice.module.web.WebUI;
import com.dradador.yunnanpolice.util.GreenDaoManagerUtils;
import com.dradador.yunnanpolice.widget.bean.ThirdAppInfoDao;
import com.dradador.yunnanpolice.widget.bean.UserThirdAppOrderDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Set by openHome or by the service and failure tests; the started-activity checks read from
     * its activity.
     */
    private ActivityController<MainUI> controller;

    private HomeFragment openHome() {
        return openHome(5);
    }

    /**
     * apps is the expected number of stored order rows, while the grid always counts 8 cells: for
     * example 5 apps, a trailing entry at index 5 that opens the app list, and cells with empty
     * titles up to index 7.
     */
    private HomeFragment openHome(int apps) {
        controller = Robolectric.buildActivity(MainUI.class).setup();
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag("首页");
        waitFor(() -> orderTitles().size() == apps && home.grid.getAdapter().getCount() == 8);
        return home;
    }

    private static UserThirdAppOrderDaoDao orders() {
        return GreenDaoManagerUtils.getInstance().getDaoSession().getUserThirdAppOrderDaoDao();
    }

    private static ThirdAppInfoDaoDao apps() {
        return GreenDaoManagerUtils.getInstance().getDaoSession().getThirdAppInfoDaoDao();
    }

    private static List<String> orderTitles() {
        List<String> titles = new ArrayList<>();
        // detachAll clears the DAO's identity scope, so loadAll builds entities freshly from the
        // stored rows.
        orders().detachAll();
        for (UserThirdAppOrderDao order : orders().loadAll()) {
            titles.add(order.getTitle());
        }
        return titles;
    }

    private static String install(String title) {
        apps().detachAll();
        // unique() returns null when no row has the title, which makes getInstall throw; more than
        // one match makes unique() itself throw.
        return apps().queryBuilder().where(ThirdAppInfoDaoDao.Properties.Title.eq(title)).unique().getInstall();
    }

    private static String gridTitle(HomeFragment home, int position) {
        return ((HomeGridAdapter) home.grid.getAdapter()).getItem(position).getTitle();
    }

    @Test
    public void homeGridStoresTheAppListAndOpensAppsByPower() {
        HomeFragment home = openHome();
        assertEquals("户籍办理", gridTitle(home, 0));
        assertEquals("添加更多", gridTitle(home, 5));
        assertEquals("", gridTitle(home, 7));
        assertEquals("移除", install("出入境"));

        // Items are clicked with a null view and the id equal to the position. Positions 0 and 1
        // open WebUI at their stored URLs, position 2 needs a login, and position 5 opens the app
        // list.
        home.grid.performItemClick(null, 0, 0);
        assertEquals("http://portal.example:80/apis/api/page/hj", started(controller.get(), WebUI.class).getStringExtra("url"));
        home.grid.performItemClick(null, 1, 1);
        assertEquals("http://portal.example/crj", started(controller.get(), WebUI.class).getStringExtra("url"));
        home.grid.performItemClick(null, 2, 2);
        started(controller.get(), LoginUI.class);
        home.grid.performItemClick(null, 5, 5);
        started(controller.get(), ThirdAppListActivity.class);

        // This account is not verified, so position 3 is refused with a toast. After switching
        // accounts, position 2 opens WebUI with userguid=1001 appended.
        loginAs("13800000002", "secret456");
        home.grid.performItemClick(null, 3, 3);
        waitForToast("未实名认证，请进行实名认证");
        loginAs("13800000001", "secret123");
        home.grid.performItemClick(null, 2, 2);
        assertTrue(started(controller.get(), WebUI.class).getStringExtra("url").endsWith("/api/page/jt?userguid=1001"));
    }

    @Test
    public void draggedOrderIsKeptInTheDatabase() {
        HomeFragment home = openHome();
        // The grid's children exist only after layout, and this idle lets layout finish before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View first = home.grid.getChildAt(0);
        View third = home.grid.getChildAt(2);
        long now = SystemClock.uptimeMillis();
        // A held press: down on cell 0, one second of looper time so the long press fires and
        // dragging starts, then a move and release over cell 2.
        home.grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first.getLeft() + 5, first.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, third.getLeft() + 5, third.getTop() + 5, 0));
        home.grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, third.getLeft() + 5, third.getTop() + 5, 0));

        // The drop is stored at once: the app that was at index 1 moves to first and the dragged
        // app ends at index 2; resume reloads the grid in that stored order.
        assertEquals("出入境", orderTitles().get(0));
        assertEquals("户籍办理", orderTitles().get(2));
        controller.pause().resume();
        assertEquals("户籍办理", gridTitle(home, 2));
    }

    @Test
    public void deletedAppLeavesTheGridAndIsOfferedAgainInTheAppList() {
        HomeFragment home = openHome();
        shadowOf(Looper.getMainLooper()).idle();
        View cell = home.grid.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // A long press released without moving leaves the grid in edit mode, which shows the
        // delete mark on the pressed cell.
        home.grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell.getLeft() + 5, cell.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, cell.getLeft() + 5, cell.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View mark = home.grid.getChildAt(1).findViewById(R.id.img_del);
        assertEquals(View.VISIBLE, mark.getVisibility());
        mark.performClick();

        // The next app moves up to index 1, its order row is gone, the app list marks it for
        // install again, and a fresh MainUI then waits for 4 stored apps.
        assertEquals("交通违法", gridTitle(home, 1));
        assertTrue(!orderTitles().contains("出入境"));
        assertEquals("安装", install("出入境"));
        HomeFragment again = openHome(4);
        assertEquals("交通违法", gridTitle(again, 1));
    }

    @Test
    public void appListInstallsAnAppOntoTheGrid() {
        HomeFragment home = openHome();
        ThirdAppListActivity list = Robolectric.buildActivity(ThirdAppListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.list_apps);
        // Row 4 of the app list is built directly by the adapter; each click on its button flips
        // the stored install value and adds or removes the order row.
        View row = listView.getAdapter().getView(4, null, listView);
        assertEquals("移除", ((TextView) row.findViewById(R.id.btn_install)).getText().toString());
        row.findViewById(R.id.btn_install).performClick();
        assertEquals("安装", install("身份证办理"));
        assertTrue(!orderTitles().contains("身份证办理"));

        // The row is rebuilt after the first click so that its button reflects the new stored
        // state.
        row = listView.getAdapter().getView(4, null, listView);
        row.findViewById(R.id.btn_install).performClick();
        assertEquals("移除", install("身份证办理"));
        // The grid picks up the reinstalled app only on resume, at index 4, the last of the 5 app
        // slots.
        controller.pause().resume();
        assertEquals("身份证办理", gridTitle(home, 4));
    }

    @Test
    public void secondHomeGroupsByCateSortsByGuidAndOpensByUserState() {
        controller = Robolectric.buildActivity(MainUI.class).setup();
        android.support.design.widget.TabLayout tabs = controller.get().findViewById(R.id.main_tabs);
        tabs.getTabAt(1).select();
        // The service fragment is tagged with its tab text. Its lists are filled asynchronously,
        // so the test waits for an adapter before counting.
        HomeFragment2 home = (HomeFragment2) controller.get().getSupportFragmentManager().findFragmentByTag("服务");
        waitFor(() -> home.recyclerView1.getAdapter() != null);
        assertEquals(2, home.recyclerView1.getAdapter().getItemCount());
        assertEquals("居住证", title(home.recyclerView1, 0));
        assertEquals("户口迁移", title(home.recyclerView1, 1));
        assertEquals("行驶证", title(home.recyclerView2, 0));
        assertEquals(3, home.tabLayout.getTabCount());
        assertEquals("出入境服务", home.tabLayout.getTabAt(2).getText().toString());

        // Holders are bound by hand. The first item of the upper list needs a login, the second
        // item of the lower list opens its URL directly, and the more link also needs a login.
        holder(home.recyclerView1, 0).itemView.findViewById(R.id.content_home_below).performClick();
        started(controller.get(), LoginUI.class);
        holder(home.recyclerView2, 1).itemView.findViewById(R.id.content_home_below).performClick();
        assertEquals("http://portal.example/jsz", started(controller.get(), WebUI.class).getStringExtra("url"));
        home.tvMore.performClick();
        started(controller.get(), LoginUI.class);
    }

    @Test
    public void bothHomesSurviveAFailedListArrivingAfterTheScreenIsGone() throws Exception {
        // Every request is answered with 502 after 300 ms, so the failure arrives after the
        // activity has been destroyed; the test passes if idling a full second afterwards throws
        // nothing.
        answerAll(502, "bad gateway", 300);
        controller = Robolectric.buildActivity(MainUI.class).setup();
        ((android.support.design.widget.TabLayout) controller.get().findViewById(R.id.main_tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        idleFor(1000);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView view, int position) {
        RecyclerView.Adapter adapter = view.getAdapter();
        // Creates and binds a holder outside layout with view type 0, so any position can be read
        // without scrolling.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(view, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String title(RecyclerView view, int position) {
        return ((TextView) holder(view, position).itemView.findViewById(R.id.tv_home_below)).getText().toString();
    }

    @Test
    public void shortcutsOpenTheirPagesOrAskForLogin() {
        HomeFragment home = openHome();
        View root = home.getView();
        // The news, microblog, WeChat and law-enforcement shortcuts open without a login; both
        // report entries open LoginUI until an account is logged in.
        click(root, R.id.view_police_news);
        assertEquals("预警防范", started(controller.get(), WebUI.class).getStringExtra("title"));
        click(root, R.id.view_weibo);
        assertEquals("公安微博", started(controller.get(), WebUI.class).getStringExtra("title"));
        click(root, R.id.view_weixin);
        started(controller.get(), WeChatUI.class);
        click(root, R.id.view_law_enforcement);
        assertEquals("执法公开", started(controller.get(), WebUI.class).getStringExtra("title"));
        click(root, R.id.view_xsjb);
        started(controller.get(), LoginUI.class);
        click(root, R.id.view_12389_report);
        started(controller.get(), LoginUI.class);

        // Once logged in, the 12389 entry opens its agreement screen, and the other report entry
        // opens WebUI with userguid=1001 in the URL.
        loginAs("13800000001", "secret123");
        click(root, R.id.view_12389_report);
        started(controller.get(), ReportAgreementUI.class);
        click(root, R.id.view_xsjb);
        assertTrue(started(controller.get(), WebUI.class).getStringExtra("url").contains("userguid=1001"));

        ReportAgreementUI report = Robolectric.buildActivity(ReportAgreementUI.class).setup().get();
        // Agreeing starts the report page in WebUI and finishes the agreement screen.
        click(report, R.id.btn_agree);
        assertEquals("12389举报", started(report, WebUI.class).getStringExtra("title"));
        assertTrue(report.isFinishing());
        WeChatUI wechat = Robolectric.buildActivity(WeChatUI.class).setup().get();
        assertEquals("公安微信", wechat.title.getText().toString());
    }
}
