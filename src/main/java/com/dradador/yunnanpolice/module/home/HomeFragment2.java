/*
 * Builds a home screen from an app list fetched over HTTP and routes each tap to a web page, a
 * native screen, or a login and identity check. init sizes the top image, creates an AccountModule
 * with this fragment as listener, sets up two three-column grids, then starts the fetch. The
 * response is split by category into two grid adapters and three tab pages. When an action needs a
 * verified identity and the stored status is not "1", the action is recorded in mType (plus mUrl
 * and mTitle for grid apps) and auth is called. notifyLoginState later replays that action once
 * the status reads "1".
 */
package com.dradador.yunnanpolice.module.home;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseFragment;
import com.dradador.yunnanpolice.base.GridDivider;
import com.dradador.yunnanpolice.helper.AccountModule;
import com.dradador.yunnanpolice.helper.SharePrefManager;
import com.dradador.yunnanpolice.module.home.adapter.HomeBelowFrgAdapter;
import com.dradador.yunnanpolice.module.home.bean.AppData;
import com.dradador.yunnanpolice.module.home.bean.AppResponse2;
import com.dradador.yunnanpolice.module.profile.login.LoginUI;
import com.dradador.yunnanpolice.module.report.ReportAgreementUI;
import com.dradador.yunnanpolice.util.Base64Util;
import com.dradador.yunnanpolice.util.BaseToolsUtils;
import com.dradador.yunnanpolice.util.WebUtils;
import com.dradador.yunnanpolice.widget.AutoViewPager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

public class HomeFragment2 extends BaseFragment implements AccountModule.AccountListener {
    @Bind(R.id.tv_title)
    TextView title;
    @Bind(R.id.img_top)
    ImageView imageView;
    @Bind(R.id.tablayout)
    TabLayout tabLayout;
    @Bind(R.id.viewpager)
    AutoViewPager viewPager;

    @Bind(R.id.recycle1)
    RecyclerView recyclerView1;

    @Bind(R.id.recycle2)
    RecyclerView recyclerView2;
    @Bind(R.id.tv_more)
    TextView tvMore;
    /**
     * Tab labels for the three pager pages, in the order of categories 3, 4 and 5. TitleAdapter
     * indexes this by position, so it needs at least as many entries as there are fragments.
     */
    private String[] titiles = {"治安服务","交警服务", "出入境服务"};
    /**
     * Filled only inside the fetch callback, with one page per category from 3 to 5. The pager
     * adapter holds this same list.
     */
    private List<Fragment> fragments=new ArrayList<>();
    private HomeBelowFrgAdapter frgAdapter1;
    private HomeBelowFrgAdapter frgAdapter2;
    private TitleAdapter adapter;
    private AccountModule accountModule;
    /**
     * Pending action for notifyLoginState: 1 opens mUrl with mTitle, 2 repeats
     * onView12389ReportClicked, and 3 repeats onViewXsjbClicked. It is set just before each auth
     * call.
     */
    private int mType;
    private String mUrl;
    private String mTitle;

    public HomeFragment2() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_home2;
    }

    @Override
    protected void init() {
        title.setText("云南公安");
        LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Height is a third of the window width, truncated. For example, a 1080-pixel-wide window
        // gives 1080 × 0.33 = 356.4, so 356. The cast assumes the image's parent is a
        // LinearLayout.
        linearParams1.height =(int) (BaseToolsUtils.getWindowsWidth(getActivity()) * 0.33);
        imageView.setLayoutParams(linearParams1);
        accountModule = new AccountModule();
        // The listener is registered before any auth call can happen, so every auth result reaches
        // notifyLoginState.
        accountModule.addListener(this);
        recyclerView1.setLayoutManager(new GridLayoutManager(getActivity(),3));
        recyclerView2.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView2.addItemDecoration(new GridDivider(getActivity(), 2,getResources().getColor(R.color.pop_normal_bg)));
        // Layout managers are set first because the fetch callback attaches adapters to both
        // grids.
        initApps();
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        imageView.setFocusable(true);
        imageView.setFocusableInTouchMode(true);
        // In touch mode requestFocus only succeeds on a view that is focusable in touch mode,
        // which is why both flags are set first. This runs on every resume.
        imageView.requestFocus();
    }

    @OnClick(R.id.view_police_news)
    public void onViewPoliceNewsClicked() {
        WebUtils.openInternal(getActivity(), "http://police-service.example:80/apis/api/gotoNewsPage/yjff", "预警防范", false);
    }

    @OnClick(R.id.view_weibo)
    public void onViewWeiboClicked() {
        WebUtils.openInternal(getActivity(), "http://weibo.example/u/0000000000", "公安微博", false);
    }

    @OnClick(R.id.view_weixin)
    public void onViewWeixinClicked() {
        Intent intent = new Intent(getActivity(), WeChatUI.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.view_xsjb)
    public void onViewXsjbClicked() {
        // Three outcomes. With no login, LoginUI opens. With identity status "1", the page opens
        // with the guid, the URL-encoded alias and the mobile as query parameters. Otherwise mType
        // 3 is stored and auth runs, so notifyLoginState can call this method again.
        if (!SharePrefManager.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginUI.class);
            getActivity().startActivity(intent);
        } else if (SharePrefManager.getIdentifyStatus().equals("1")) {
            try {
                WebUtils.openInternal(getActivity(), "http://police-service.example:80/apis/weixinquery/wxjbxsjbym?pt=A&userguid=" + SharePrefManager.getGuid()
                        + "&username=" + URLEncoder.encode(SharePrefManager.getAliasName(), "UTF-8") + "&currentMemberMobile=" + SharePrefManager.getMobile(), "线索举报", false);
            } catch (UnsupportedEncodingException e) {
                // URLEncoder.encode declares this checked exception for the charset name. If it is
                // thrown, the page is not opened.
                e.printStackTrace();
            }
        } else {
            //未实名认证：重新认证，结果在 notifyLoginState 中处理
            mType = 3;
            accountModule.auth(getActivity(), SharePrefManager.getUserName(), SharePrefManager.getPwd());
        }
    }

    @OnClick(R.id.view_law_enforcement)
    public void onViewLawEnforcementClicked() {
        WebUtils.openInternal(getActivity(), "http://203.0.113.10:48080/ZFGK/wechat/main.jsp", "执法公开", false);
    }

    @OnClick(R.id.view_12389_report)
    public void onView12389ReportClicked() {
        // Same gate as onViewXsjbClicked, but a verified user gets the native ReportAgreementUI
        // and the retry code is 2.
        if (!SharePrefManager.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginUI.class);
            getActivity().startActivity(intent);
        } else if (SharePrefManager.getIdentifyStatus().equals("1")) {
            Intent intent = new Intent(getActivity(), ReportAgreementUI.class);
            getActivity().startActivity(intent);
        } else {
            mType = 2;
            accountModule.auth(getActivity(), SharePrefManager.getUserName(), SharePrefManager.getPwd());
        }
    }
/**
 * Issues one GET with fixed query parameters. Both callbacks may arrive after the fragment has
 * left its activity, so each checks getActivity() first. A detached fragment has no context for
 * toasts, adapters or its child fragment manager.
 */
private void initApps() {
    Log.d("home","http://police-service.example:80/apis/apphub/app/list?ps=100&pi=1");
    OkHttpUtils.get()
            .url("http://police-service.example:80/apis/apphub/app/list?ps=100&pi=1")
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (getActivity() != null) {
                        Toasty.normal(getActivity(), e.getMessage()).show();
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (getActivity() == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    // If parsing yields null or isSucc is false, no grids or tabs are built and no
                    // message is shown.
                    AppResponse2 appResponse = gson.fromJson(response, AppResponse2.class);
                    if (appResponse != null &&
                            appResponse.isSucc()) {
                        List<AppData> apps = new ArrayList<>();
                        List<AppData> appDatas = appResponse.getData().getList();
                        if (appDatas!=null){
                            List<AppData> appDatas1=new ArrayList<>();
                            List<AppData> appDatas2=new ArrayList<>();
                            List<AppData> appDatas3=new ArrayList<>();
                            List<AppData> appDatas4=new ArrayList<>();
                            List<AppData> appDatas5=new ArrayList<>();
                            // Buckets apps by getCate: categories 1 and 2 feed the two grids, and
                            // 3 to 5 feed the tab pages. Any other category is dropped, and so is
                            // any app whose state is "0".
                            for(AppData appData:appDatas){
                                switch (appData.getCate()){
                                    case 1:
                                        if (!appData.getState().equals("0"))
                                            appDatas1.add(appData);
                                        break;
                                    case 2:
                                        if (!appData.getState().equals("0"))
                                            appDatas2.add(appData);
                                        break;
                                    case 3:
                                        if (!appData.getState().equals("0"))
                                            appDatas3.add(appData);
                                        break;
                                    case 4:
                                        if (!appData.getState().equals("0"))
                                            appDatas4.add(appData);
                                        break;
                                    case 5:
                                        if (!appData.getState().equals("0"))
                                            appDatas5.add(appData);
                                        break;
                                }
                            }
                            // Each bucket is sorted in place by numeric guid before it is handed
                            // to an adapter.
                            sortIntMethod(appDatas1);
                            sortIntMethod(appDatas2);
                            sortIntMethod(appDatas3);
                            sortIntMethod(appDatas4);
                            sortIntMethod(appDatas5);
                            setData(appDatas1,appDatas2);
                            // These casts hold because each bucket was created as an ArrayList
                            // above.
                            fragments.add(HomeBelowFragment.newInstance((ArrayList<AppData>) appDatas3));
                            fragments.add(HomeBelowFragment.newInstance((ArrayList<AppData>) appDatas4));
                            fragments.add(HomeBelowFragment.newInstance((ArrayList<AppData>) appDatas5));
                            // The child fragment manager is used because the pages live inside
                            // this fragment. setupWithViewPager then takes the tab labels from
                            // getPageTitle.
                            adapter = new TitleAdapter(getChildFragmentManager(), fragments, titiles);
                            viewPager.setAdapter(adapter);
                            tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            tabLayout.setupWithViewPager(viewPager);
                    }  }
                }
            });
}
    /**
     * Both grids route taps by getUser_state. "1" needs only a login, "2" needs a login and
     * identity status "1", and "0" opens getStartpage directly. Any other value does nothing.
     */
    public void setData(List<AppData> list1,List<AppData> list2){
        frgAdapter1 = new HomeBelowFrgAdapter(getActivity(),(ArrayList<AppData>) list1);
        frgAdapter2 = new HomeBelowFrgAdapter(getActivity(),(ArrayList<AppData>) list2);
        recyclerView1.setAdapter(frgAdapter1);
        recyclerView2.setAdapter(frgAdapter2);
        frgAdapter1.setOnItemClickListener(new HomeBelowFrgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AppData appData) {
                //1、判断是否需要登录
                if (appData.getUser_state().equals("1")){
                    //2、判断是否登录
                    if (!SharePrefManager.isLogin()) {
                        Intent intent = new Intent(getActivity(), LoginUI.class);
                        getActivity().startActivity(intent);
                    } else {
                        // The entry page takes two path segments: the Base64 of the user token and
                        // the Base64 of the app's start page. Each is turned into bytes with the
                        // platform default charset, so the start page is not passed in plain form.
                        String url = "http://police-service.example:80/webchat/#/app/login/" + (Base64Util.encode(SharePrefManager.getUserToken().getBytes()))+"/"+(Base64Util.encode(appData.getStartpage().getBytes()));
                        Log.d("home1",appData.getStartpage() +"需要登录");
                        WebUtils.openInternal(getActivity(), url,appData.getTitle(), false);

                    }
                }else if (appData.getUser_state().equals("2")){
                    //判断是否登录
                    if (!SharePrefManager.isLogin()){
                        Intent intent = new Intent(getActivity(), LoginUI.class);
                        getActivity().startActivity(intent);
                        //登录判断是否实名制
                    }else if (SharePrefManager.getIdentifyStatus().equals("1")){
                        try {
                            String url = "http://police-service.example:80/webchat/#/app/login/" + (Base64Util.encode(SharePrefManager.getUserToken().getBytes()))+"/"+(Base64Util.encode(appData.getStartpage().getBytes()));
                            WebUtils.openInternal(getActivity(),url,appData.getTitle(),false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //没有实名制
                    } else{
                        // The URL is built now, with the current token, and stored along with the
                        // title so notifyLoginState can open it once auth reports a verified
                        // identity.
                        mType = 1;
                        mUrl = "http://police-service.example:80/webchat/#/app/login/" + (Base64Util.encode(SharePrefManager.getUserToken().getBytes()))+"/"+(Base64Util.encode(appData.getStartpage().getBytes()));
                        mTitle = appData.getTitle();
                        accountModule.auth(getActivity(), SharePrefManager.getUserName(), SharePrefManager.getPwd());
                    }
                    //不需要登录配置
                }else if (appData.getUser_state().equals("0")){
                    WebUtils.openInternal(getActivity(), appData.getStartpage(),appData.getTitle(), false);
                    Log.d("home1",appData.getStartpage() +"不需要登录");
                }

            }
        });
        // Same rules as the first grid's listener. Only the adapter differs.
        frgAdapter2.setOnItemClickListener(new HomeBelowFrgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AppData appData) {
                //1、判断是否需要登录
                if (appData.getUser_state().equals("1")){
                    //2、判断是否登录
                    if (!SharePrefManager.isLogin()) {
                        Intent intent = new Intent(getActivity(), LoginUI.class);
                        getActivity().startActivity(intent);
                    } else {
                        String url = "http://police-service.example:80/webchat/#/app/login/" + (Base64Util.encode(SharePrefManager.getUserToken().getBytes()))+"/"+(Base64Util.encode(appData.getStartpage().getBytes()));
                        Log.d("home1",appData.getStartpage() +"需要登录");
                        WebUtils.openInternal(getActivity(), url,appData.getTitle(), false);

                    }
                }else if (appData.getUser_state().equals("2")){
                    //判断是否登录
                    if (!SharePrefManager.isLogin()){
                        Intent intent = new Intent(getActivity(), LoginUI.class);
                        getActivity().startActivity(intent);
                        //登录判断是否实名制
                    }else if (SharePrefManager.getIdentifyStatus().equals("1")){
                        try {
                            String url = "http://police-service.example:80/webchat/#/app/login/" + (Base64Util.encode(SharePrefManager.getUserToken().getBytes()))+"/"+(Base64Util.encode(appData.getStartpage().getBytes()));
                            WebUtils.openInternal(getActivity(),url,appData.getTitle(),false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //没有实名制
                    } else{
                        mType = 1;
                        mUrl = "http://police-service.example:80/webchat/#/app/login/" + (Base64Util.encode(SharePrefManager.getUserToken().getBytes()))+"/"+(Base64Util.encode(appData.getStartpage().getBytes()));
                        mTitle = appData.getTitle();
                        accountModule.auth(getActivity(), SharePrefManager.getUserName(), SharePrefManager.getPwd());
                    }
                    //不需要登录配置
                }else if (appData.getUser_state().equals("0")){
                    WebUtils.openInternal(getActivity(), appData.getStartpage(),appData.getTitle(), false);
                    Log.d("home1",appData.getStartpage() +"不需要登录");
                }

            }
        });
    }

    @Override
    public void notifyLoginState(int state) {
        switch (state) {
            case 0:
                if (!SharePrefManager.getIdentifyStatus().equals("1")) {
                    Toasty.normal(getActivity(), "未实名认证，请进行实名认证").show();
                } else {
                    if (mType==1){
                        try {
                            WebUtils.openInternal(getActivity(),mUrl,mTitle,false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mType == 2) {
                        onView12389ReportClicked();
                    } else if (mType == 3) {
                        onViewXsjbClicked();
                    }
                }
                break;

            default:
                break;
        }
    }
    /**
     * Sorts the given list in place and returns that same list. The comparator parses both guids
     * as int and orders them ascending, so "9" comes before "10", where string order would put
     * "10" first. A guid that is not a whole number makes parseInt throw NumberFormatException out
     * of the sort.
     */
    public List sortIntMethod(List listss) {
        Collections.sort(listss, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                AppData stu1=(AppData)o1;
                AppData stu2=(AppData)o2;
                return Integer.parseInt(stu1.getGuid())>Integer.parseInt(stu2.getGuid())?1:(Integer.parseInt(stu1.getGuid())==Integer.parseInt(stu2.getGuid())?0:-1);
            }
        });
        return listss;
    }

    /**
     * Serves pages from the shared fragments list and titles from titiles, both read by position.
     * getCount follows the fragment list, not the title array.
     */
    public class TitleAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private String[] titles;

        public TitleAdapter(FragmentManager fm, List<Fragment> mFragments, String[] titles) {
            super(fm);
            this.fragments = mFragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {//返回页面的数量
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
    @OnClick(R.id.tv_more)
    public void more(){
        String url="http://police-service.example:80/webchat/#/matter";
        if (!SharePrefManager.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginUI.class);
            getActivity().startActivity(intent);
        } else {
                    String finalurl = "http://police-service.example:80/webchat/#/app/login/" + (Base64Util.encode(SharePrefManager.getUserToken().getBytes())) + "/" + (Base64Util.encode(url.getBytes()));
                    WebUtils.openInternal(getActivity(), finalurl,"更多", false);
                }
            }

}
