/*
 * Runs a three-step identity check inside one activity: the user scans an ID card and enters its
 * details, captures a portrait, then sees the verification result. Step fragments share one
 * container and are shown or hidden, while activeFragment and the step indicator track the current
 * step. Card scans arrive through the VerifyResultHolder setters. The static launch call must come
 * first, because it stores the context and the Handler that the result fragment later receives.
 * Once the portrait activity returns its result, a background task builds an encrypted request
 * from the card fields and images, posts it, and shows the response.
 */
package com.cyribex.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyribex.R;
import com.cyribex.base.PermissionActivity;
import com.cyribex.util.BitmapRotator;
import com.cyribex.util.BitmapUtils;
import com.cyribex.util.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * desc   : 实人认证
 */
final public class RealPersonVeri extends PermissionActivity implements VerifyResultHolder, View.OnClickListener {

    // app上下文
    private static Context appContext;

    /*************************************** UI组件 *****************************************/
    // 标题返回按钮
    private LinearLayout titleBackLayout;
    // 标题名称
    private TextView titleText;
    // 步骤指示控件
    private StepView stepView;
    // 下一步按钮
    private Button nextButton;
    // 加载处理动画
    private LoadingDialog loadingDialog;

    /*************************************** 组件管理 *****************************************/
    // fragment管理器
    private FragmentManager fragmentManager;
    // fragment列表
    private List<Fragment> fragments;
    // 当前显示fragment
    private Fragment activeFragment;

    /*************************************** 数据 *****************************************/
    // 授权成功
    private boolean authorized = true;
    // 身份证信息
    private IdCardSelectFragment cardInfo;
    // 认证结果处理句柄
    private static Handler handler;
    // 流水号
    String serialNo = "";
    // 采集的头像
    private String headImgPath = null;
    // 正面认证结果集
    private JSONObject frontCard;
    // 反面认证结果集
    private JSONObject backCard;

    /**************************************** 初始化 ******************************************/
    private void setupStepView(int index) {
        // The labels are in display order: index 0 is card scanning, 1 is portrait capture and 2
        // is the result. Any index passed in must match a fragment position in fragments. The
        // loading dialog is also created here, so submitVerification fails with a null dialog if
        // this has not run.
        List<String> lists = new ArrayList<>();
        lists.add(getResources().getString(R.string.scan_card_pic));
        lists.add(getResources().getString(R.string.v_toget));
        lists.add(getResources().getString(R.string.veri_result));
        stepView.setDownDatas(lists);
        stepView.setCurrentProgress(index);
        loadingDialog = new LoadingDialog(this,getResources().getString(R.string.veri_load1));
    }

    /**
     * Passes only the context and handler on to launch.
     */
    protected static void launchWithBundle(Context context, Bundle bundle, Handler inhandler) {
        launch(context,inhandler);
    }

    protected static void launch(Context context, Handler inhandler) {
        // Context and handler are kept in static fields because the system creates the activity
        // instance and the Intent cannot carry a Handler. Each launch overwrites the values left
        // by the previous one.
        appContext = context;
        handler = inhandler;
        Intent intent = new Intent(context,RealPersonVeri.class);
        // NEW_TASK is needed when the caller's context is not an activity, such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Only the card-scan and result fragments are created here, under the tags that onClick later
     * looks up with findFragmentByTag. The portrait fragment comes later: onClick inserts it at
     * index 1, so the list becomes card, portrait, result.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        IdCardSelectFragment idCardSelectFragment = new IdCardSelectFragment();
        fragments.add(idCardSelectFragment);
        fragments.add(new VerifyResultFragment());
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.mainFragmentLayout,fragments.get(0),"csRegFragment");
        fragmentTransaction.add(R.id.mainFragmentLayout,fragments.get(1),"scanPassFragment");
        fragmentTransaction.hide(fragments.get(1));
        activeFragment = fragments.get(0);
        fragmentTransaction.commit();
    }

    /*************************************** 初始化组件数据 ***************************************/
    private void initViews() {
        titleBackLayout = findViewById(R.id.titleBack);
        titleText = findViewById(R.id.titleName);
        stepView = findViewById(R.id.cardStep);
        nextButton = findViewById(R.id.nextStepBtn);
        titleBackLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.ptitle));
    }

    /**************************************** 实现回调数据接口 ****************************************/
    @Override
    public JSONObject getResultInfo() {
        // Returns the back-side scan stored by setResultInfo. The front-side scan travels through
        // the ExpectedIdInfo pair instead.
        return backCard;
    }

    @Override
    public void setExpectedIdInfo(JSONObject jsonObject) {
        this.frontCard = jsonObject;
    }

    @Override
    public JSONObject getExpectedIdInfo() {
        return frontCard;
    }

    @Override
    public void setResultInfo(JSONObject jsonObject) {
        this.backCard = jsonObject;
    }

    public StepView getStepView() {
        return stepView;
    }

    public void submitVerification() {
        // The dialog is shown here and released in the task's onPostExecute, so it stays up for
        // the whole request.
        loadingDialog.show();
        new PersonVerifyTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by the active step. On the portrait step the result code decides what
        // happens. On the card step the result is forwarded so that fragment can take its scan
        // results.
        try {
            if (activeFragment instanceof PortraitFragment) {
                switch (resultCode) {
                    // Result code 10072 from the portrait step closes the whole flow.
                    case 10072:
                        //结束自己
                        finish();
                        break;
                    case 10345:
                        // 头像采集完成，提交认证
                        headImgPath = data.getStringExtra("headImgPath");
                        submitVerification();
                        activeFragment.onActivityResult(requestCode, resultCode, data);
                        break;
                    default:
                        break;
                }
            } else if(activeFragment instanceof IdCardSelectFragment){
                activeFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            // Any exception, for example a null data Intent with code 10345, is only printed, and
            // the activity stays on its current step.
            e.printStackTrace();
        }
    }

    /****************************************** onClick的实现 ******************************************/
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (!authorized) {
            Toast.makeText(appContext, appContext.getResources().getString(R.string.unauthorized), Toast.LENGTH_LONG).show();
        }

        // Back from the portrait step returns to card scanning. From any other step it closes the
        // activity.
        if(id == R.id.titleBack) {
            IdCardSelectFragment cardFragment = (IdCardSelectFragment) fragmentManager.findFragmentByTag("csRegFragment");
            PortraitFragment portraitFragment = (PortraitFragment) fragmentManager.findFragmentByTag("vsRegFragment");
            VerifyResultFragment resultFragment = (VerifyResultFragment) fragmentManager.findFragmentByTag("scanPassFragment");
            if(portraitFragment != null && portraitFragment.isVisible()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(portraitFragment);
                transaction.hide(resultFragment);
                transaction.show(cardFragment);
                // the next step adds a new portrait fragment
                transaction.remove(portraitFragment);
                // Removing the portrait entry shifts the result fragment back to index 1. The list
                // is again card, result, so the next-step insert at index 1 works a second time.
                fragments.remove(portraitFragment);
                activeFragment = fragments.get(0);
                stepView.setCurrentProgress(0);
                nextButton.setVisibility(View.VISIBLE);
                transaction.commit();
            } else {
                finish();
            }
        } else if (id == R.id.nextStepBtn) {
            if(activeFragment instanceof IdCardSelectFragment) {
                // cardInfo holds the card fragment. Its entered fields are read here and again by
                // PersonVerifyTask on the background thread.
                cardInfo = (IdCardSelectFragment) fragments.get(0);
                String cardNo = "";
                // Null fields become empty strings, so the isEmpty checks below report them with a
                // toast instead of equals failing later.
                if (cardInfo.getCardNo() != null) {
                    cardNo = cardInfo.getCardNo();
                }
                String name = "";
                if (cardInfo.getName() != null) {
                    name = cardInfo.getName();
                }

                // Checks run in a fixed order: front scan, back scan, number entered, name
                // entered, then comparison with the OCR values. The first failure shows its toast
                // and stops.
                if (this.frontCard == null) {
                    Toast.makeText(this,getResources().getString(R.string.please_scan_card_front),Toast.LENGTH_LONG).show();
                    return;
                } else if (this.backCard == null) {
                    Toast.makeText(this,getResources().getString(R.string.please_scan_card_back),Toast.LENGTH_LONG).show();
                    return;
                }

                if (TextUtils.isEmpty(cardNo)) {
                    Toast.makeText(this,getResources().getString(R.string.require_card_no_tips),Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this,getResources().getString(R.string.require_card_name_tips),Toast.LENGTH_LONG).show();
                    return;
                }

                //ITOCR OCR 身份证校验
                String ocrIdCardNo = this.frontCard.getString("num");
                String ocrName = this.frontCard.getString("name");
                // The entered values must exactly equal the "num" and "name" fields of the front
                // scan. A single trailing space in the entered number is enough to fail the match.
                if (!cardNo.equals(ocrIdCardNo)) {
                    Toast.makeText(this,getResources().getString(R.string.card_no_dismatch),Toast.LENGTH_LONG).show();
                    return;
                }
                if (!name.equals(ocrName)) {
                    Toast.makeText(this,getResources().getString(R.string.card_name_dismatch),Toast.LENGTH_LONG).show();
                    return;
                }

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                PortraitFragment portraitFragment = new PortraitFragment();
                // Inserting at index 1 pushes the result fragment to index 2. The hide call below
                // and the task's onPostExecute rely on that position.
                fragments.add(1,portraitFragment);

                transaction.add(R.id.mainFragmentLayout,fragments.get(1),"vsRegFragment");
                transaction.hide(fragments.get(0));
                transaction.hide(fragments.get(2));
                transaction.show(fragments.get(1));
                activeFragment = fragments.get(1);
                stepView.setCurrentProgress(1);
                // The next button is hidden because this step moves on through onActivityResult,
                // not through a click.
                nextButton.setVisibility(View.GONE);
                transaction.commit();
            }
        }
    }

    /****************************************** 生命周期 ********************************************/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();

        setContentView(R.layout.real_front_back);

        // The callback sets authorized once every permission is granted. onClick shows an
        // unauthorized toast whenever it is false.
        checkAndRequestPermissions(new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        }, new PermissionCallback() {
            @Override
            public void onAllPermissionsGranted() {
                authorized = true;
            }
        });

        // initViews must run before either branch, because setupStepView uses stepView.
        initViews();

        if(savedInstanceState != null) {
            // On recreation the fragments are fetched back from the manager under the keys written
            // in onSaveInstanceState, not created anew. The list is rebuilt as card, portrait,
            // result, and the two scans are parsed back from their saved JSON strings.
            fragments = new ArrayList<>();
            fragmentManager = getSupportFragmentManager();

            fragments.add(fragmentManager.getFragment(savedInstanceState,"csRegFragment"));
            fragments.add(fragmentManager.getFragment(savedInstanceState,"vsRegFragment"));
            fragments.add(fragmentManager.getFragment(savedInstanceState,"scanPassFragment"));

            activeFragment = fragmentManager.getFragment(savedInstanceState,"activeFragment");
            frontCard = JSON.parseObject(savedInstanceState.getString("frontCard"));
            backCard = JSON.parseObject(savedInstanceState.getString("backCard"));
            cardInfo = (IdCardSelectFragment) fragments.get(0);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Only the fragment that was active before recreation is left visible.
            if(activeFragment instanceof IdCardSelectFragment) {
                transaction.hide(fragments.get(1));
                transaction.hide(fragments.get(2));
            }
            if(activeFragment instanceof PhotoCaptureFragment) {
                transaction.hide(fragments.get(0));
                transaction.hide(fragments.get(2));
            }
            if(activeFragment instanceof VerifyResultFragment) {
                transaction.hide(fragments.get(0));
                transaction.hide(fragments.get(1));
            }
            transaction.show(activeFragment);
            transaction.commit();

            // The step number comes from the active fragment's list position. For example, the
            // result fragment at index 2 puts the indicator on step 2.
            setupStepView(fragments.indexOf(activeFragment));
        } else {
            initFragments();
            setupStepView(0);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Fragments are saved under the same keys onCreate reads back. The size checks avoid index
        // errors when the list is shorter.
        if(fragments.size() > 0 && fragments.get(0) != null) {
            getSupportFragmentManager().putFragment(outState,"csRegFragment",fragments.get(0));
        }
        if(fragments.size() > 1 && fragments.get(1) != null) {
            getSupportFragmentManager().putFragment(outState,"vsRegFragment",fragments.get(1));
        }
        // the result fragment is always the last one, before and after the portrait step is added
        if(fragments.size() > 1 && fragments.get(fragments.size() - 1) != null) {
            getSupportFragmentManager().putFragment(outState,"scanPassFragment",fragments.get(fragments.size() - 1));
        }
        // Scans are stored as JSON strings because a JSONObject is not put into the Bundle
        // directly.
        outState.putString("frontCard", JSON.toJSONString(frontCard));
        outState.putString("backCard", JSON.toJSONString(backCard));
        if(activeFragment != null) {
            getSupportFragmentManager().putFragment(outState,"activeFragment",activeFragment);
        }
        super.onSaveInstanceState(outState);
    }

    /************************************* 内部类 ***********************************************/
    @SuppressLint("StaticFieldLeak")
    private class PersonVerifyTask extends AsyncTask<String,Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            // If anything in the try block throws, the result stays an empty JSONObject, and the
            // result fragment receives that.
            JSONObject result = new JSONObject();
            try {
                // A new serial is made for every submission: a UUID with its dashes removed, which
                // is 32 hex characters. It is written on the background thread and read again in
                // onPostExecute.
                serialNo = UUID.randomUUID().toString().replace("-","");
                Map<String,String> postData = new HashMap<>();
                postData.put("appNo", AuthManager.appType);
                JSONObject realVerData = new JSONObject();
                realVerData.put("interfaceName","business.verified.real.person");
                realVerData.put("token",AuthManager.token);
                realVerData.put("serialNo",serialNo);
                realVerData.put("idCardNo",cardInfo.getCardNo());
                realVerData.put("expirationDate",cardInfo.getValidDate());
                realVerData.put("issueAuthority",cardInfo.getIssueOrg());
                realVerData.put("xm",cardInfo.getName());
                realVerData.put("xb",cardInfo.getSex());
                realVerData.put("mz",cardInfo.getNation());
                // Strips the 年, 月 and 日 markers from the birth date, so "1990年01月02日" is sent as
                // "19900102".
                realVerData.put("csrq",cardInfo.getBirth().replace("年","")
                        .replace("月","").replace("日",""));
                realVerData.put("zz",cardInfo.getAddress());
                //正面证件照
                Bitmap cardBitmap = BitmapRotator.loadBitmap(frontCard.getString("imgPath"),getResources().getInteger(R.integer.pic_size));
                // Each image is encoded to Base64 and recycled before the next one is loaded, so
                // only one decoded bitmap is held at a time. All images are scaled with the same
                // pic_size integer resource.
                String idCardBackImg = BitmapUtils.bitmapToBase64(cardBitmap);
                cardBitmap.recycle();
                realVerData.put("idCardBackImg",idCardBackImg);
                //反面证件照
                cardBitmap = BitmapRotator.loadBitmap(backCard.getString("imgPath"),getResources().getInteger(R.integer.pic_size));
                String idCardFrontImg = BitmapUtils.bitmapToBase64(cardBitmap);
                cardBitmap.recycle();
                realVerData.put("idCardFrontImg",idCardFrontImg);
                //头像
                cardBitmap = BitmapFactory.decodeFile(headImgPath);
                // An empty portrait path sends an empty string. decodeFile returns null for a file
                // it cannot decode, which is why the recycle below is guarded.
                realVerData.put("presentImg",TextUtils.isEmpty(headImgPath) ? "" : BitmapUtils.bitmapToBase64(cardBitmap));
                if (cardBitmap != null) {
                    cardBitmap.recycle();
                }
                //留底照
                cardBitmap = BitmapRotator.loadBitmap(frontCard.getString("headPath"),getResources().getInteger(R.integer.pic_size));
                String personImg = BitmapUtils.bitmapToBase64(cardBitmap);
                cardBitmap.recycle();
                realVerData.put("personImg",personImg);

                // The loaded config supplies the cipher key, the base URL and the interface list,
                // each under a name that starts with AppMetaLoader.keyPrefix.
                Map<String,Object> publishKeys = PublishKeyLoader.loadConfig(ITOCRInitSDK.getContext());
                // The payload JSON is turned into bytes using the charset named by
                // R.string.c_code, encrypted by TripleDesCrypto into Base64, and sent as "content"
                // next to "appNo".
                postData.put("content",TripleDesCrypto.encryptToBase64((String) publishKeys.get(AppMetaLoader.keyPrefix + "plain"),
                        realVerData.toJSONString().getBytes(ITOCRInitSDK.getContext().getResources().getString(R.string.c_code))));
                // The target URL is the configured base URL joined with the first entry of the
                // interface list.
                String resp = HttpPoster.getInstance().postJson(publishKeys.get(AppMetaLoader.keyPrefix + "url") + ((List<String>)publishKeys.get(AppMetaLoader.keyPrefix + "interf")).get(0),AuthManager.token,postData);
                result = JSON.parseObject(resp);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The captured portrait file is deleted whether or not the request succeeded, so a
                // retry needs a new capture.
                if(headImgPath != null) {
                    File headImgFile = new File(headImgPath);
                    if(headImgFile.exists()) {
                        headImgFile.delete();
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            // Runs on the UI thread. It closes the dialog, switches to the result fragment at
            // index 2 and hands it the response, the serial and the handler stored by launch.
            if(loadingDialog != null) {
                loadingDialog.release();
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(fragments.get(0));
            transaction.hide(fragments.get(1));
            transaction.show(fragments.get(2));
            activeFragment = fragments.get(2);
            ((VerifyResultFragment)activeFragment).showResult(jsonObject,serialNo,handler);
            nextButton.setVisibility(View.GONE);
            // The task can finish after the activity has saved its state. A plain commit would
            // throw in that case, while commitAllowingStateLoss does not.
            transaction.commitAllowingStateLoss();
        }
    }
}
