/*
 * Runs the same front and back scanning flow as the ID card page but keeps only the name and
 * number. It uses request code 40101, and its host activity must be a RealVeriName, which stores
 * the front (expected id info) and back (result info) results. onClick records the side and starts
 * IdcardReg. onActivityResult checks the returned "type" against backSide, then either shows the
 * card image, name and number, or resets that side through handleScanFailure. A failure here does
 * not hide the detail or name layouts.
 */
package com.cyribex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyribex.R;

/**
 * 实名认证选择过程碎片-结果页面
 */
public final class RealNameSelectFragment extends Fragment implements View.OnClickListener{
    /**
     * Set in onClick and read in onActivityResult. The default true treats a result with no prior
     * tap as a back-side scan.
     */
    private boolean backSide = true;//当前选择的是否是身份证反面标志
    //当前应用的合法权限标志
    private boolean authorized = true;
    /**
     * The host activity is used as the toast context, as the context for starting IdcardReg, and
     * as the store for both sides' results.
     */
    private RealVeriName host;
    private ImageButton frontButton, backButton;
    private LinearLayout tipsLayout, cameraShowLayout;//提示布局和扫描布局
    private LinearLayout frontShowLayout;//身份证正面详细信息布局
    private ImageView frontOkIcon, backOkIcon;//扫描成功标示ICON
    private TextView nameView, numberView;//身份证信息
    private RelativeLayout nameLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //跟随Activity
        host = (RealVeriName) getActivity();
    }

    //扫描失败
    private void handleScanFailure(String ocrResult) {
        Toast toast;
        if (!this.backSide) {//身份证正面扫描失败
            if (!TextUtils.isEmpty(ocrResult)) {
                toast = Toast.makeText(host, getResources().getString(R.string.scan_front_failed), Toast.LENGTH_LONG);
                toast.show();
            }
            this.frontOkIcon.setVisibility(View.GONE);
            if (this.host.getExpectedIdInfo() != null)//前情历史是否有正面结果数据
            {
                // The placeholder is restored only when a front result was stored before.
                this.frontButton.setImageResource(R.mipmap.idcard_front);
            }
            this.host.setExpectedIdInfo(null);//正面结果数据重置
        } else//身份证反面扫描失败
        {
            if (!TextUtils.isEmpty(ocrResult)) {
                toast = Toast.makeText(host, getResources().getString(R.string.scan_back_failed), Toast.LENGTH_LONG);
                toast.show();
            }
            this.backOkIcon.setVisibility(View.GONE);
            if (this.host.getResultInfo() != null)//前情历史是否有反面结果数据
            {
                this.backButton.setImageResource(R.mipmap.idcard_back);
            }
            this.host.setResultInfo(null);//反面结果数据重置
        }

    }

    /**
     * 获取识别后的身份证详细身份证号码信息
     */
    public String getNumber() {
        // Returns the text last set from a front scan, or empty text before one; calling it before
        // onCreateView throws.
        return numberView.getText().toString();
    }

    /**
     * 获取识别后的身份证详细姓名信息
     */
    public String getName() {
        return nameView.getText().toString();
    }

    /**
     * 识别结果成功回调
     *
     * @param requestCode 请求代码
     * @param resultCode  结果代码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //请求代码OK,结果代码OK
        if (requestCode == 40101 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("scanResult");
            if (result == null) {
                Log.d("scan failed:", "ocr result is null");
                handleScanFailure(result);
            } else {
                JSONObject json = JSON.parseObject(result);
                String type = json.getString("type");
                // The front was asked for but type "0" came back, so the front side is reset.
                if (!backSide && "0".equals(type)) {//实际扫描的是身份证反面
                    handleScanFailure(result);
                } else if (backSide && "1".equals(type)) {//实际扫描的是身份证正面
                    handleScanFailure(result);
                } else {
                    // The result is stored first; any type other than "0" or "1" stores nothing
                    // and ends in the final else.
                    if ("1".equals(type)) {
                        host.setExpectedIdInfo(json);
                    } else if ("0".equals(type)) {
                        host.setResultInfo(json);
                    }
                    // For a matched front scan, the stored front result is non-null, so this
                    // branch is always taken.
                    if (!backSide && host.getExpectedIdInfo() != null && "1".equals(type))//表示正面扫描成功
                    {
                        nameView.setText(json.getString("name"));
                        numberView.setText(json.getString("num"));
                        // Scaled to 92.8% width and 88.8% height of the button; a 400x250 button
                        // gives 371x222.
                        Bitmap image = com.cyribex.util.BitmapRotator.loadScaledBitmap(json.getString("imgPath"),(int)(frontButton.getWidth()*0.928),(int)(frontButton.getHeight()*0.888));
                        frontButton.setImageBitmap(image);
                        tipsLayout.setVisibility(View.GONE);
                        cameraShowLayout.setVisibility(View.VISIBLE);
                        // The name layout appears only after a front scan succeeds.
                        nameLayout.setVisibility(View.VISIBLE);
                        frontOkIcon.setVisibility(View.VISIBLE);
                        frontShowLayout.setVisibility(View.VISIBLE);
                    } else if (backSide && host.getResultInfo() != null && "0".equals(type))//表示反面扫描成功
                    {
                        // A back scan only replaces the button image; the name and number keep
                        // their values.
                        Bitmap image = com.cyribex.util.BitmapRotator.loadScaledBitmap(json.getString("imgPath"),(int)(backButton.getWidth()*0.928),(int)(backButton.getHeight()*0.888));
                        backButton.setImageBitmap(image);
                        tipsLayout.setVisibility(View.GONE);
                        cameraShowLayout.setVisibility(View.VISIBLE);
                        backOkIcon.setVisibility(View.VISIBLE);
                    } else {
                        Log.d("scan failed:", "ocr scan result is not match.");
                        // Reached for a type that is neither "0" nor "1", and the side in backSide
                        // is reset.
                        handleScanFailure(result);
                    }
                }
            }
        } else {
            Log.d("orc result:", "ocr scan is failed.");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.name_select_layout, container, false);
        frontButton = view.findViewById(R.id.addIdcardFront);
        backButton = view.findViewById(R.id.addIdcardBack);
        tipsLayout = view.findViewById(R.id.cardCameraTips);//扫描提示
        cameraShowLayout = view.findViewById(R.id.cardCameraShow);//扫描布局
        frontOkIcon = view.findViewById(R.id.addCardFrontOkIcon);//正面扫描成功标示Icon
        backOkIcon = view.findViewById(R.id.addCardBackOkIcon);//反面扫描成功标示Icon
        nameLayout = view.findViewById(R.id.cardRealNameLayout);//实名信息布局
        frontShowLayout = view.findViewById(R.id.cardFrontShow);//身份证正面布局
        nameView = view.findViewById(R.id.realName);//真实姓名View
        numberView = view.findViewById(R.id.cardNo);//真实身份证号View
        frontButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle bundle = new Bundle();
        // This toast does not stop the flow; only the token check below decides whether a scan
        // starts.
        if (!authorized)//当前应用的合法权限检查
        {
            Toast.makeText(host, getResources().getString(R.string.unauthorized), Toast.LENGTH_LONG).show();
        }
        // No scan starts until AuthManager has stored a non-empty token.
        if (TextUtils.isEmpty(AuthManager.token))//当前应用的认证权限检查
        {
            Toast.makeText(host, getResources().getString(R.string.rationale_ask_again), Toast.LENGTH_LONG).show();
        } else {
            if (id == R.id.addIdcardFront)//点击的是身份证正面布局
            {
                // Must be set before starting the scanner so the result is matched to the front
                // side.
                this.backSide = false;
                bundle.putString("flashMode", "off");//闪光模式
                // Matches the request code that onActivityResult accepts on this page.
                bundle.putInt("requestCode", 40101);
                bundle.putString("cameraAreaTipsText", getResources().getString(R.string.tip_front_region));
                IdcardReg.start(this.host, bundle);
            } else if (id == R.id.addIdcardBack) {//点击的是身份证反面布局
                this.backSide = true;
                bundle.putString("flashMode", "off");//闪光模式
                bundle.putInt("requestCode", 40101);
                bundle.putString("cameraAreaTipsText", getResources().getString(R.string.tip_back_regin));
                IdcardReg.start(this.host, bundle);
            }
        }
    }
}
