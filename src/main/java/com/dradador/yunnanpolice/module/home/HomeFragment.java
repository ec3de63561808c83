/*
 * Drives the home screen: sizes the top banner, wires six fixed entry tiles to web pages or
 * activities, and shows a draggable grid of apps the user can reorder. The grid is backed by
 * gridList, which onResume rebuilds from the user order table (orderDao); notifyGridView then
 * appends an "add more" entry and blank padding. A network request fetches the app catalog; when
 * SharePrefManager reports a first run it seeds both the catalog table (dao) and the order table,
 * and otherwise it only adds unseen titles to the catalog. Tiles needing login or real-name
 * verification either open the login screen or call AccountModule.auth with stored credentials,
 * recording in mType, mUrl and mTitle what to open once notifyLoginState is called back.
 */
package com.dradador.yunnanpolice.module.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anye.greendao.gen.ThirdAppInfoDaoDao;
import com.anye.greendao.gen.UserThirdAppOrderDaoDao;
import com.google.gson.Gson;
import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseFragment;
import com.dradador.yunnanpolice.helper.AccountModule;
import com.dradador.yunnanpolice.helper.SharePrefManager;
import com.dradador.yunnanpolice.module.home.adapter.HomeGridAdapter;
import com.dradador.yunnanpolice.module.home.bean.AppResponse;
import com.dradador.yunnanpolice.module.profile.login.LoginUI;
import com.dradador.yunnanpolice.module.report.ReportAgreementUI;
import com.dradador.yunnanpolice.module.thirdapplist.ThirdAppListActivity;
import com.dradador.yunnanpolice.util.BaseToolsUtils;
import com.dradador.yunnanpolice.util.GreenDaoManagerUtils;
import com.dradador.yunnanpolice.util.WebUtils;
import com.dradador.yunnanpolice.widget.OceanDragGridView;
import com.dradador.yunnanpolice.widget.bean.ThirdAppInfoDao;
import com.dradador.yunnanpolice.widget.bean.UserThirdAppOrderDao;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment implements AccountModule.AccountListener{
    /**
     * The bound view fields are package-visible because the generated binder in the same package
     * assigns them directly.
     */
    @Bind(R.id.tv_title)
    TextView title;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.img_top)
    ImageView imageView;
    @Bind(R.id.grid_view)
    OceanDragGridView grid;

    /**
     * Shared with the adapter by reference and indexed by grid position: real apps first, then the
     * "添加更多" entry, then blank-title padding cells.
     */
    private List<AppResponse.AppBean> gridList = new ArrayList<>();
    /**
     * Titles already in the catalog table, gathered in savaApp to skip duplicates; it is never
     * cleared, so it only grows across calls.
     */
    private ArrayList<String> mTitleList;

    private HomeGridAdapter mGridAdapter;
    /**
     * dao is the catalog of every known app with an install label; orderDao holds the apps on the
     * user's grid in display order.
     */
    private ThirdAppInfoDaoDao dao;
    private UserThirdAppOrderDaoDao orderDao;

    private AccountModule accountModule;
    //账号登陆后的回调，1表示首页应用，2表示12389举报，3表示线索举报
    private int mType;
    /**
     * Start page and title of the power-2 grid item that triggered auth, replayed by
     * notifyLoginState when mType is 1.
     */
    private String mUrl;
    private String mTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_home;
    }

    @Override
    protected void init() {
        title.setText("云南公安");

        LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Banner height is a third of the window width, e.g. 1080 * 0.33 = 356.4, cast to 356 px.
        linearParams1.height = (int) (BaseToolsUtils.getWindowsWidth(getActivity()) * 0.33);
        imageView.setLayoutParams(linearParams1);

        mTitleList = new ArrayList<>();
        accountModule = new AccountModule();
        // Registers this fragment so AccountModule reports auth results through notifyLoginState.
        accountModule.addListener(this);

        // The request is issued before the DAOs and adapter are created below; savaApp relies on
        // them having been set by the time the response is delivered.
        initRecycleView();

        initGridViewDao();
        initGridView();
    }

    @Override
    public void onResume() {
        super.onResume();
        //让顶部图片获取焦点
        imageView.setFocusable(true);
        imageView.setFocusableInTouchMode(true);
        imageView.requestFocus();

        //刷新应用列表
        refreshThirdApp();
    }

    /**
     * 预警防范
     */
    @OnClick(R.id.view_police_news)
    public void onViewPoliceNewsClicked() {
        String url = "http://portal.example:80/apis/api/gotoNewsPage/yjff";
        WebUtils.openInternal(getActivity(), url, "预警防范", false);
    }

    /**
     * 公安微博
     */
    @OnClick(R.id.view_weibo)
    public void onViewWeiboClicked() {
        String url = "http://weibo.com/u/1000000000";
        WebUtils.openInternal(getActivity(), url, "公安微博", false);
    }

    /**
     * 微信平台
     */
    @OnClick(R.id.view_weixin)
    public void onViewWeixinClicked() {
        Intent intent = new Intent(getActivity(), WeChatUI.class);
        getActivity().startActivity(intent);
    }

    /**
     * 线索举报
     */
    @OnClick(R.id.view_xsjb)
    public void onViewXsjbClicked() {
        //一定要登陆后才能跳转
        if (!SharePrefManager.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginUI.class);
            getActivity().startActivity(intent);
            return;
        }

        //实名认证后跳转，否则自动登录
        if (SharePrefManager.getIdentifyStatus().equals("1")) {
            try {
                // Only the alias is URL-encoded as UTF-8; guid and mobile are appended as they
                // are. An encoding failure is only logged and nothing opens.
                WebUtils.openInternal(getActivity(),
                        "http://portal.example:80/apis/weixinquery/wxjbxsjbym?pt=A&userguid=" +
                                SharePrefManager.getGuid() +
                                "&username=" +
                                URLEncoder.encode(SharePrefManager.getAliasName(), "UTF-8") +
                                "&currentMemberMobile=" +
                                SharePrefManager.getMobile(), "线索举报", false);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Remembers which entry started auth so notifyLoginState opens the clue report
            // afterwards.
            mType = 3;
            accountModule.auth(getActivity(), SharePrefManager.getUserName(), SharePrefManager.getPwd());
        }


    }

    /**
     * 执法公开
     */
    @OnClick(R.id.view_law_enforcement)
    public void onViewLawEnforcementClicked() {
        String url = "http://203.0.113.10:48080/ZFGK/wechat/main.jsp";
        WebUtils.openInternal(getActivity(), url, "执法公开", false);
    }

    /**
     * 12389举报
     */
    @OnClick(R.id.view_12389_report)
    public void onView12389ReportClicked() {
        //一定要登陆后才能跳转
        if (!SharePrefManager.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginUI.class);
            getActivity().startActivity(intent);
            return;
        }

        //实名认证后跳转，否则自动登录
        if (SharePrefManager.getIdentifyStatus().equals("1")) {
            Intent intent = new Intent(getActivity(), ReportAgreementUI.class);
            getActivity().startActivity(intent);
        } else {
            // Value 2 makes notifyLoginState open the report agreement screen after auth.
            mType = 2;
            accountModule.auth(getActivity(), SharePrefManager.getUserName(), SharePrefManager.getPwd());
        }
    }

    /**
     * 请求应用列表
     */
    private void initRecycleView() {
        String url = "http://portal.example:80/apis/api/app/100/1";
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The callback can arrive after the fragment is detached, when getActivity
                        // returns null and no toast can be shown.
                        if (getActivity() != null) {
                            Toasty.normal(getActivity(), e.getMessage()).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        AppResponse appResponse = gson.fromJson(response, AppResponse.class);
                        if (appResponse != null && appResponse.isSucc()) {
                            // This local list hides the gridList field; it is passed to savaApp
                            // and never touches the displayed list directly.
                            List<AppResponse.AppBean> gridList = appResponse.getData();
                            //保存app到数据库
                            savaApp(gridList);
                        }
                    }
                });
    }


    /**
     * 首次启动时插入初始数据
     * 否则对表进行旧新对比筛选后再插入数据
     */
    private void savaApp(List<AppResponse.AppBean> appBeanList) {
        //首次启动时，初始化app
        if (SharePrefManager.isFirstTime()) {
            // The flag is cleared first, so later responses take the update branch even if an
            // insert below fails.
            SharePrefManager.setIsFirstTime(false);
            gridList.clear();
            gridList.addAll(appBeanList);
            for (int i = 0; i < gridList.size(); i++) {
                ThirdAppInfoDao thirdInfo = new ThirdAppInfoDao();
                // The app id is the item's index in the server list, and insertUserDao reuses the
                // same index for the order row, so both tables share ids on first run.
                thirdInfo.setAppId((long) i);
                thirdInfo.setTitle(gridList.get(i).getTitle());
                thirdInfo.setIcon(gridList.get(i).getIcon());
                thirdInfo.setStartPage(gridList.get(i).getStartPage());
                thirdInfo.setPower(gridList.get(i).getPower());
                thirdInfo.setAppType(gridList.get(i).getAppType());
                // First-run apps are labelled "移除" (remove) because they start on the grid, unlike
                // later additions labelled "安装" below.
                thirdInfo.setInstall("移除");
                dao.insert(thirdInfo);
                //添加到用户列表视图
                insertUserDao(i);
            }
            // Adds the "添加更多" entry and padding after the seeded apps; neither is written to the
            // tables.
            notifyGridView();
        } else {//非第一次进入程序，需要更新app
            try {
                // This branch only extends the catalog table; gridList and orderDao are left
                // untouched, and an empty catalog skips it entirely.
                if (dao.queryBuilder().build().list().size() > 0) {
                    //收集表中已有的APP标题
                    for (int i = 0; i < dao.queryBuilder().build().list().size(); i++) {
                        mTitleList.add(dao.queryBuilder().build().list().get(i).getTitle());
                    }


                    for (int i = 0; i < appBeanList.size(); i++) {
                        // Skips titles already in the catalog, the "添加更多" entry and blank titles,
                        // so only unseen apps are inserted.
                        if (!mTitleList.contains(appBeanList.get(i).getTitle()) &&
                                !appBeanList.get(i).getTitle().equals("添加更多")
                                && !appBeanList.get(i).getTitle().equals("")) {
                            ThirdAppInfoDao thirdInfo = new ThirdAppInfoDao();
                            // The id is recomputed from the row count after each insert, e.g. with
                            // 5 rows the next two new apps get ids 6 and 7.
                            thirdInfo.setAppId((long) (dao.queryBuilder().build().list().size() + 1));
                            thirdInfo.setTitle(appBeanList.get(i).getTitle());
                            thirdInfo.setIcon(appBeanList.get(i).getIcon());
                            thirdInfo.setStartPage(appBeanList.get(i).getStartPage());
                            thirdInfo.setPower(appBeanList.get(i).getPower());
                            thirdInfo.setAppType(appBeanList.get(i).getAppType());
                            thirdInfo.setInstall("安装");
                            dao.insert(thirdInfo);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure during the update, including a null title, is only logged and the
                // remaining server apps are not inserted.
                e.printStackTrace();
            }
        }

    }

    /**
     * 插入用户目前的第三方App数据表
     *
     * @param i 需要插入的下标
     */
    public void insertUserDao(int i) {
        // Reads the app at position i of gridList and stores i as its id, so the order rows record
        // display positions.
        UserThirdAppOrderDao userDao = new UserThirdAppOrderDao();
        userDao.setAppId((long) i);
        userDao.setTitle(gridList.get(i).getTitle());
        userDao.setIcon(gridList.get(i).getIcon());
        userDao.setStartPage(gridList.get(i).getStartPage());
        userDao.setPower(gridList.get(i).getPower());
        userDao.setAppType(gridList.get(i).getAppType());
        orderDao.insert(userDao);
    }


    /**
     * 数据更新后重新加载GridView
     */
    public void notifyGridView() {
        //添加更多 按钮
        AppResponse.AppBean add_more = new AppResponse.AppBean();
        add_more.setTitle("添加更多");
        // Appended after the real apps, so every real app sits before it; onChange relies on this
        // when it rewrites orderDao.
        gridList.add(add_more);
        mGridAdapter.notifyDataSetChanged();
        //每行显示4个APP，不足4个就添加空白格
        int size = gridList.size();
        // Pads the list to a multiple of 4, e.g. size 6: 6 % 4 = 2, so 2 blank cells are added;
        // size 8 gives 4, which adds none.
        int null_count = 4 - size % 4;
        if (null_count != 4) {
            for (int k = 0; k < null_count; k++) {
                AppResponse.AppBean item = new AppResponse.AppBean();
                item.setTitle("");
                gridList.add(item);
            }
        }
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化数据表
     */
    public void initGridViewDao() {
        // Both DAOs come from the shared session held by GreenDaoManagerUtils.
        dao = GreenDaoManagerUtils.getInstance().getDaoSession().getThirdAppInfoDaoDao();
        orderDao = GreenDaoManagerUtils.getInstance().getDaoSession().getUserThirdAppOrderDaoDao();
    }

    /**
     * 首页gridView
     */
    public void initGridView() {
        mGridAdapter = new HomeGridAdapter(getActivity());
        mGridAdapter.setmList(gridList);
        grid.setAdapter(mGridAdapter);
        //去掉点击背景色
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // 设置item高度（宽度等分）
        mGridAdapter.setRowHeight((int) ((BaseToolsUtils.getWindowsWidth(getActivity()) / 4) * 0.8));

        //item 点击事件,除却-添加更多-，其余跳转对应的界面
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index gridList directly, so the "添加更多" entry and padding cells can be
                // clicked too.
                AppResponse.AppBean gridItem = gridList.get(position);

                // Blank padding cells have empty titles and do nothing when clicked.
                if (gridItem != null && !TextUtils.isEmpty(gridItem.getTitle())) {

                    // While any cell is in delete state, a click on any non-blank cell only leaves
                    // that state and does not open the app.
                    if (mGridAdapter.getDeleteIndex() >= 0) {// 当前是删除状态，此时点击item会作为取消删除状态
                        mGridAdapter.setDeleteIndex(-1);
                        mGridAdapter.notifyDataSetChanged();
                    } else if (gridItem.getTitle().equals("添加更多")) {//点击添加更多选项时，跳转到应用列表
                        getActivity().startActivity(new Intent(getActivity(), ThirdAppListActivity.class));
                    } else if (gridItem.getPower() == 1) {
                        if (!SharePrefManager.isLogin()) {//未登录跳转到登录页面
                            Intent intent = new Intent(getActivity(), LoginUI.class);
                            getActivity().startActivity(intent);
                        } else {//如果是则跳转link，给userguid
                            WebUtils.openInternal(getActivity(),
                                    "http://portal.example:80/apis"
                                            + gridItem.getStartPage() + "?userguid=" + SharePrefManager.getGuid(),
                                    gridItem.getTitle(), false);
                        }
                    } else if (gridItem.getPower() == 2) {//需要登录并实名认证
                        if (!SharePrefManager.isLogin()) {
                            Intent intent = new Intent(getActivity(), LoginUI.class);
                            getActivity().startActivity(intent);
                        } else if (SharePrefManager.getIdentifyStatus().equals("1")) {
                            try {
                                WebUtils.openInternal(getActivity(),
                                        "http://portal.example:80/apis"
                                                + gridItem.getStartPage() +
                                                "?pt=A" +
                                                "&userguid=" + SharePrefManager.getGuid() + "" +
                                                "&username=" + URLEncoder.encode(SharePrefManager.getAliasName(), "UTF-8") + "" +
                                                "&currentMemberMobile=" + SharePrefManager.getMobile(),
                                        gridItem.getTitle(), false);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mType = 1;
                            mUrl = gridItem.getStartPage();
                            mTitle = gridItem.getTitle();
                            accountModule.auth(getActivity(), SharePrefManager.getUserName(), SharePrefManager.getPwd());
                        }
                    } else if (gridItem.getPower() == 0) {//常规界面，不需要登陆即可使用，配合app_type进行第三方的跳转
                        //普通启动页面
                        if (gridItem.getAppType().equals("2")) {
                            WebUtils.openInternal(getActivity(), "http://portal.example:80/apis"
                                    + gridItem.getStartPage(), gridItem.getTitle(), false);
                        } else if (gridItem.getAppType().equals("3")) {
                            WebUtils.openInternal(getActivity(), gridItem.getStartPage(), gridItem.getTitle(), false);
                        }
                    }
                }
            }
        });

        //拖动GridView排序
        grid.setOnChangeListener(new OceanDragGridView.OnChanageListener() {

            // 拖动结束后清除删除状态和隐藏项
            @Override
            public void afterChange() {
                // Called when a drag ends; resets both the delete and hidden markers so every cell
                // shows normally.
                if (mGridAdapter != null) {
                    mGridAdapter.setDeleteIndex(-1);
                    mGridAdapter.setItemHide(-1);
                }
            }

            //前一个位置，移动的位置
            @Override
            public boolean onChange(int from, int to) {
                boolean result = false;
                // 新位置必须大于1且小于固定列的位置
                if ((mGridAdapter == null
                        || (to > 1 && to < mGridAdapter.getUnMoveIndex()))
                        && from >= 0) {
                    AppResponse.AppBean temp = gridList.get(from);
                    // Adjacent swaps carry the dragged item to its target, e.g. from 2 to 4 swaps
                    // (2,3) then (3,4), shifting the old items at 3 and 4 up to 2 and 3.
                    if (from < to) {
                        for (int i = from; i < to; i++) {
                            Collections.swap(gridList, i, i + 1);
                        }
                    } else if (from > to) {
                        for (int i = from; i > to; i--) {
                            Collections.swap(gridList, i, i - 1);
                        }
                    }
                    gridList.set(to, temp);
                    // The dragged cell stays marked and hidden at its new position until
                    // afterChange clears both markers.
                    mGridAdapter.setDeleteIndex(to);// 删除、拖动公用下标
                    mGridAdapter.setItemHide(to);
                    // The order table is rebuilt from the new sequence, storing each app's
                    // position as its id.
                    orderDao.deleteAll();
                    for (int i = 0; i < gridList.size(); i++) {
                        // Stops at the "添加更多" entry so it and the padding cells after it are never
                        // saved as apps.
                        if (gridList.get(i).getTitle().equals("添加更多")) {
                            break;
                        } else {
                            insertUserDao(i);
                        }
                    }
                    // true reports to the grid that the move was applied; refused moves return
                    // false and leave gridList and the table unchanged.
                    result = true;
                }
                return result;
            }
        });


        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //长按进入删除状态
                if (!gridList.get(position).getTitle().equals("添加更多") &&
                        !TextUtils.isEmpty(gridList.get(position).getTitle())) {
                    mGridAdapter.setDeleteIndex(position);
                    mGridAdapter.notifyDataSetChanged();
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

    }

    /**
     * 从用户数据表刷新第三方应用
     */
    private void refreshThirdApp() {
        try {
            // Rebuilds the grid from the order table on each resume; each field read reruns the
            // query and takes row i.
            gridList.clear();
            if (orderDao.queryBuilder().build().list().size() > 0) {
                for (int i = 0; i < orderDao.queryBuilder().build().list().size(); i++) {
                    AppResponse.AppBean dateBean = new AppResponse.AppBean();
                    dateBean.setIcon(orderDao.queryBuilder().build().list().get(i).getIcon());
                    dateBean.setTitle(orderDao.queryBuilder().build().list().get(i).getTitle());
                    dateBean.setUrl(orderDao.queryBuilder().build().list().get(i).getUrl());
                    dateBean.setStartPage(orderDao.queryBuilder().build().list().get(i).getStartPage());
                    dateBean.setPower(orderDao.queryBuilder().build().list().get(i).getPower());
                    dateBean.setAppType(orderDao.queryBuilder().build().list().get(i).getAppType());
                    gridList.add(dateBean);
                }
            }
            // Runs even when the table is empty, leaving just the "添加更多" entry and three blank
            // cells.
            notifyGridView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyLoginState(int state) {
        // Only state 0 is acted on; any other state is ignored and mType keeps its value.
        switch (state) {
            case 0:
                // If the account is still not verified after auth, a toast asks for real-name
                // verification and nothing opens.
                if (!SharePrefManager.getIdentifyStatus().equals("1")) {
                    Toasty.normal(getActivity(), "未实名认证，请进行实名认证").show();
                } else {
                    // Reopens whatever entry set mType before auth; mType is not reset, so a later
                    // callback with state 0 repeats the last choice.
                    if (mType == 1) {
                        try {
                            WebUtils.openInternal(getActivity(),
                                    "http://portal.example:80/apis"
                                            + mUrl +
                                            "?pt=A" +
                                            "&userguid=" + SharePrefManager.getGuid() + "" +
                                            "&username=" + URLEncoder.encode(SharePrefManager.getAliasName(), "UTF-8") + "" +
                                            "&currentMemberMobile=" + SharePrefManager.getMobile(),
                                    mTitle, false);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (mType == 2) {
                        Intent intent = new Intent(getActivity(), ReportAgreementUI.class);
                        getActivity().startActivity(intent);
                    } else if (mType == 3) {
                        try {
                            WebUtils.openInternal(getActivity(),
                                    "http://portal.example:80/apis/weixinquery/wxjbxsjbym?pt=A&userguid=" +
                                            SharePrefManager.getGuid() +
                                            "&username=" +
                                            URLEncoder.encode(SharePrefManager.getAliasName(), "UTF-8") +
                                            "&currentMemberMobile=" +
                                            SharePrefManager.getMobile(), "线索举报", false);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
