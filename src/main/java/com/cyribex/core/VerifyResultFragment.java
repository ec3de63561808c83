/*
 * Displays the outcome of a real-name verification and reports it to the handler as message 200,
 * whose obj is a JSON string with "flag" (0 or 1) and "serialNo". onAttach records which of four
 * host activity types owns the fragment, and showResult advances that host's step view. Success
 * needs code "0" and a content field that decrypts with the publish.key "plain" key to JSON with
 * certification true. onCreateView must run before showResult, because the layouts and tips text
 * are bound there.
 */
package com.cyribex.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyribex.R;

import java.util.Map;

/**
 * Shows the verification result and reports it to the caller's handler.
 */
public final class VerifyResultFragment extends Fragment {

    private LinearLayout successLayout;
    private LinearLayout failLayout;
    private JSONObject result;
    private TextView tipsText;
    /**
     * onAttach sets only the field for the first matching instanceof check; showResult uses
     * whichever is non-null to pick the step view to advance.
     */
    private RealVeriCard veriCardActivity;
    private RealVeriName veriNameActivity;
    private RealPersonCardVeri personCardActivity;
    private RealPersonVeri personActivity;

    /**
     * 0:实名认证失败 1：实名认证成功
     */
    public void showResult(JSONObject result, String serialNo, Handler handler) {
        JSONObject jsonObject = new JSONObject();
        // Starts as failure; only the certification-true path switches flag to 1, so exceptions
        // and every other branch report 0.
        jsonObject.put("flag", 0);
        jsonObject.put("serialNo", serialNo);
        // Card and name hosts move to step 1, and the two person hosts move to step 2.
        if (veriCardActivity != null && !veriCardActivity.isSubmitted()) {//如果正在审核中，此处不改变进度
            veriCardActivity.getStepView().setCurrentProgress(1);
        } else if (veriNameActivity != null) {
            veriNameActivity.getStepView().setCurrentProgress(1);
        } else if (personCardActivity != null) {
            personCardActivity.getStepView().setCurrentProgress(2);
        } else if (personActivity != null) {
            personActivity.getStepView().setCurrentProgress(2);
        }

        try {
            this.result = result;
            // Loaded anew on each call, which rereads and decodes the asset every time.
            Map<String, Object> publishKeys = PublishKeyLoader.loadConfig(ITOCRInitSDK.getContext());
            if (result != null && result.containsKey("code") && "0".equals(result.getString("code"))) {
                if (result.containsKey("content") && !TextUtils.isEmpty(result.getString("content"))) {
                    byte[] contentBytes = TripleDesCrypto.decryptBytes(
                            (String) publishKeys.get(AppMetaLoader.keyPrefix + "plain"),
                            result.getString("content")
                    );
                    // The decrypted bytes are read with the c_code charset, the same one used when
                    // decoding publish.key.
                    JSONObject jsonData = JSON.parseObject(new String(contentBytes, ITOCRInitSDK.getContext().getResources().getString(R.string.c_code)));
                    // A missing certification key counts as failure; if the key is present, its
                    // boolean value decides.
                    boolean isSuccess = jsonData.containsKey("certification") && jsonData.getBoolean("certification");
                    if (isSuccess) {
                        failLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.VISIBLE);
                        jsonObject.put("flag", 1);
                    } else {
                        successLayout.setVisibility(View.GONE);
                        failLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    successLayout.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                }
            } else if ("10014".equals(result.getString("code"))) {//认证不通过，详细信息见msg
                String msg = result.getString("msg");
                // An empty msg falls back to the veri_author_fail string resource.
                tipsText.setText(TextUtils.isEmpty(msg) ? getResources().getString(R.string.veri_author_fail) : msg);
                successLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);

            } else {
                // Any other code only shows the server msg as a toast; tipsText keeps whatever it
                // held before.
                Toast.makeText(getActivity(), this.result.getString("msg"), Toast.LENGTH_LONG).show();
                successLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent outside the try, so the caller still hears back when decryption or parsing threw.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 200;
            message.obj = jsonObject.toJSONString();
            handler.sendMessage(message);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getActivity() instanceof RealVeriCard) {
            veriCardActivity = (RealVeriCard) getActivity();
        } else if (getActivity() instanceof RealVeriName) {
            veriNameActivity = (RealVeriName) getActivity();
        } else if (getActivity() instanceof RealPersonCardVeri) {
            personCardActivity = (RealPersonCardVeri) getActivity();
        } else if (getActivity() instanceof RealPersonVeri) {
            personActivity = (RealPersonVeri) getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.card_result_layout, container, false);
        successLayout = rootView.findViewById(R.id.success_layout);
        failLayout = rootView.findViewById(R.id.fail_layout);
        tipsText = rootView.findViewById(R.id.verifyTips);
        return rootView;
    }
}
