/*
 * Hosts the two-step real-name check: a card-entry fragment, then a result fragment, with a
 * StepView showing progress. The static launch stores the caller's context and Handler, then
 * starts this activity. The next button checks that a number and a name were entered, checks them
 * against expectedIdInfo when one was set, and starts NameVerifyTask. That task encrypts the
 * request and posts it off the main thread. It then swaps to the result fragment, which gets the
 * response, the serial number and the stored Handler.
 */
package com.cyribex.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
import com.cyribex.util.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class RealVeriName extends PermissionActivity implements View.OnClickListener {

    private TextView titleNameView;
    private LinearLayout titleBackView;
    private StepView stepView;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private Fragment activeFragment;
    private Button nextStepButton;
    private JSONObject resultInfo;
    /**
     * Starts true and is only ever set to true by the permission callback.
     */
    private boolean permissionGranted = true;
    private LoadingDialog loadingDialog;
    /**
     * When non-null, its "num" and "name" values must equal the entered values exactly before a
     * request is sent.
     */
    private JSONObject expectedIdInfo;
    /**
     * Static, so it is shared by every instance and holds the values from the most recent launch
     * call. onClick uses hostContext for its toast, and the result fragment receives hostHandler.
     */
    private static Context hostContext;
    private static Handler hostHandler;

    public JSONObject getResultInfo() {
        return resultInfo;
    }

    public void setExpectedIdInfo(JSONObject expectedIdInfo) {
        this.expectedIdInfo = expectedIdInfo;
    }

    public JSONObject getExpectedIdInfo() {
        return expectedIdInfo;
    }

    public void setResultInfo(JSONObject resultInfo) {
        this.resultInfo = resultInfo;
    }

    public StepView getStepView() {
        return stepView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,@Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the card-entry fragment receives activity results; they are dropped while the
        // result fragment is shown.
        if(activeFragment instanceof RealNameSelectFragment){
            activeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 设置StepView步骤信息
     *
     * @param currentFragmentIndex 当前步骤
     */
    private void setupSteps(int currentFragmentIndex) {

        List<String> steps = new ArrayList<>();
        steps.add(getResources().getString(R.string.scan_card_pic));
        steps.add(getResources().getString(R.string.veri_result));

        // setDownDatas resets the view's step count to the list size, so it must run before
        // setCurrentProgress, which checks against that count.
        stepView.setDownDatas(steps);
        stepView.setCurrentProgress(currentFragmentIndex);

        // The dialog is created only here, so onClick depends on setupSteps having run in
        // onCreate.
        loadingDialog = new LoadingDialog(this, getResources().getString(R.string.veri_load));
    }

    protected static void launch(Context context, Bundle options, Handler handler) {
        launch(context, handler);
    }

    /**
     * 启动实名核验页面
     */
    protected static void launch(Context context, Handler handler) {
        // Stored before startActivity so that the new instance can read them; a later launch
        // overwrites them.
        hostContext = context;
        hostHandler = handler;
        Intent intent = new Intent(context, RealVeriName.class);
        // Needed because the caller's context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 添加Fragment
     */
    private void addFragments() {
        fragments = new ArrayList<>();
        fragments.add(new RealNameSelectFragment());
        fragments.add(new VerifyResultFragment());

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // These tags are also the keys used for putFragment and getFragment when state is saved
        // and restored.
        transaction.add(R.id.mainFragmentLayout, fragments.get(0), "csRegNameFragment");
        transaction.add(R.id.mainFragmentLayout, fragments.get(1), "scanPassFragment");

        // Both fragments stay attached to the same container, and only visibility changes between
        // steps.
        transaction.hide(fragments.get(1));
        activeFragment = fragments.get(0);
        transaction.commit();
    }

    private void initViews() {

        titleBackView = findViewById(R.id.titleBack);
        titleNameView = findViewById(R.id.titleName);
        stepView = findViewById(R.id.cardStep);
        nextStepButton = findViewById(R.id.nextStepBtn);
        titleBackView.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        titleNameView.setText(getResources().getString(R.string.nametitile));
    }

    private RealNameSelectFragment cardInfoFragment;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (!permissionGranted) {
            Toast.makeText(
                hostContext,
                hostContext.getResources().getString(R.string.unauthorized),
                Toast.LENGTH_LONG).show();
        }
        if (viewId == R.id.titleBack) {
            finish();
        } else if (viewId == R.id.nextStepBtn && activeFragment instanceof RealNameSelectFragment) {

            // Kept in a field because NameVerifyTask reads number and name from it again on its
            // background thread.
            cardInfoFragment = (RealNameSelectFragment) fragments.get(0);
            // A null value becomes an empty string, so the isEmpty checks below cover both cases.
            final String number = cardInfoFragment.getNumber() != null ? cardInfoFragment.getNumber() : "";
            final String name = cardInfoFragment.getName() != null ? cardInfoFragment.getName() : "";
            if (TextUtils.isEmpty(number)) {
                Toast.makeText(RealVeriName.this, getResources().getString(R.string.require_card_no_tips), Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(RealVeriName.this, getResources().getString(R.string.require_card_name_tips), Toast.LENGTH_LONG).show();
                return;
            }

            // For example, with expected num "X1" and an entered "X2", a toast is shown and no
            // request is made. The number is checked before the name.
            if (expectedIdInfo != null) {
                final String expectedNum = expectedIdInfo.getString("num");
                final String expectedName = expectedIdInfo.getString("name");
                if (!number.equals(expectedNum)) {
                    Toast.makeText(RealVeriName.this, getResources().getString(R.string.card_no_dismatch), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!name.equals(expectedName)) {
                    Toast.makeText(RealVeriName.this, getResources().getString(R.string.card_name_dismatch), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // Shown before the task starts; onPostExecute releases it.
            loadingDialog.show();

            new NameVerifyTask().execute();
        }
    }

    private String serialNo = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setContentView(R.layout.real_front_back);

        checkAndRequestPermissions(
            new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            },
            new PermissionCallback() {
                @Override
                public void onAllPermissionsGranted() {
                    permissionGranted = true;
                }
            }
        );

        initViews();

        // Rebuilds the fragment list from the keys written in onSaveInstanceState, in the same
        // order, so that index 0 is entry and index 1 is the result.
        if (null != savedInstanceState) {
            fragments = new ArrayList<>();
            fragmentManager = getSupportFragmentManager();
            fragments.add(fragmentManager.getFragment(savedInstanceState, "csRegNameFragment"));
            fragments.add(fragmentManager.getFragment(savedInstanceState, "scanPassFragment"));
            activeFragment = fragmentManager.getFragment(savedInstanceState, "activeFragment");
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (activeFragment instanceof RealNameSelectFragment) {
                transaction.hide(fragments.get(1));
            }
            if (activeFragment instanceof VerifyResultFragment) {
                transaction.hide(fragments.get(0));
            }

            transaction.show(activeFragment);
            transaction.commit();
            // The list index doubles as the progress value: 0 for entry, 1 for the result.
            setupSteps(fragments.indexOf(activeFragment));
        } else {
            addFragments();
            setupSteps(0);
        }

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Each fragment is saved only if it exists, so restore can get null for any key that was
        // skipped.
        if (fragments.size()>0 && fragments.get(0)!=null){
            getSupportFragmentManager().putFragment(outState, "csRegNameFragment", fragments.get(0));
        }
        if(fragments.size()>1 && fragments.get(1)!=null){
            getSupportFragmentManager().putFragment(outState, "scanPassFragment", fragments.get(1));
        }
        if(activeFragment!=null)
            getSupportFragmentManager().putFragment(outState, "activeFragment", activeFragment);
        super.onSaveInstanceState(outState);
    }

    private class NameVerifyTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject resJson = new JSONObject();
            try {

                // A new 32-character hex id for each request; it is kept in the field so
                // onPostExecute can pass it on.
                serialNo = UUID.randomUUID().toString().replace("-", "");

                Map<String, Object> paramMap = new HashMap<>();
                // The outer map carries appNo in plain form; the inner basicJson is sent only in
                // encrypted form, as "content".
                paramMap.put("appNo", AuthManager.appType);
                JSONObject basicJson = new JSONObject();
                basicJson.put("interfaceName", "business.verified.person.name");
                basicJson.put("token", AuthManager.token);
                basicJson.put("serialNo", serialNo);

                basicJson.put("idCardNo", cardInfoFragment.getNumber());
                basicJson.put("name", cardInfoFragment.getName());

                // Every config key is keyPrefix plus a suffix, so AppMetaLoader.loadMetaData must
                // have set keyPrefix first. A null prefix makes keys such as "nullplain".
                Map<String, Object> webConfig = PublishKeyLoader.loadConfig(ITOCRInitSDK.getContext());

                // The key comes from the config entry ending in "plain". The payload bytes use the
                // charset named by the R.string.c_code resource.
                String postBody = TripleDesCrypto.encryptToBase64(
                    (String) webConfig.get(AppMetaLoader.keyPrefix + "plain"),
                    basicJson.toJSONString().getBytes(ITOCRInitSDK.getContext().getResources().getString(R.string.c_code))
                );

                paramMap.put("content", postBody);


                // The endpoint is the config "url" value followed by the first entry of the
                // "interf" list.
                String respstr = HttpPoster.getInstance().postJson(
                    webConfig.get(AppMetaLoader.keyPrefix + "url") +
                        (String) ((List) webConfig.get(AppMetaLoader.keyPrefix + "interf")).get(0),
                    AuthManager.token,
                    paramMap
                );
                resJson = JSON.parseObject(respstr);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // On any exception, the empty JSONObject made above is returned instead.
            return resJson;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (null != loadingDialog) {
                loadingDialog.release();
            }

            // Runs on the main thread. It always moves to the result step, whatever the response
            // was.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(fragments.get(0));
            transaction.show(fragments.get(1));
            activeFragment = fragments.get(1);
            ((VerifyResultFragment)activeFragment).showResult(jsonObject,serialNo,hostHandler);
            nextStepButton.setVisibility(View.GONE);
            // Allows the commit even if the activity has already saved its state, since the task
            // can finish after that.
            transaction.commitAllowingStateLoss();
        }
    }


}
