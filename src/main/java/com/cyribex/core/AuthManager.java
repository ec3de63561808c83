/*
 * Gets a service token for the app and keeps it in the static token field, which both selection
 * fragments check before they start a scan. getInstance stores the context in a static field and
 * returns the one instance held by the enum holder; authenticate then runs AuthTask on a
 * background thread. The task reads the type, name and password values from the manifest
 * meta-data, turns the credentials into JSON, encrypts them with the key from PublishKeyLoader and
 * posts them to the configured URL. onPostExecute decrypts the reply content with the same key and
 * stores the token it holds. getInstance must be called first so that the context is set.
 */
package com.cyribex.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyribex.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
  * ITOCR认证管理类
  */
final class AuthManager {

    /**
     * Stays empty until a reply with code 0 carries a non-empty token. It is also passed to
     * postJson on every request, so the first request sends the empty value.
     */
    public static String token = "";//ITOCR服务认证TOKEN
    /**
     * Set again from the "com.cyribex.type" meta-data each time the task runs.
     */
    public static String appType = "";//应用类型
    private static Context appContext;//当前应用上下文
    /**
     * Each call replaces the shared context, so AuthTask uses the context from the latest caller.
     */
    public static AuthManager getInstance(final Context context) {
        AuthManager.appContext = context;
        // The enum constant is created once, on first use of AuthManagerHolder, so every call
        // returns the same instance.
        return AuthManagerHolder.INSTANCE.getInstance();//懒加载
    }

    /**
     * 认证方式需要通过该方法触发
     */
    public void authenticate() {
        // A new task is built on each call because an AsyncTask instance can only be executed
        // once.
        new AuthTask().execute();
    }

    /**
     * 异步认证任务,成功后保存token
     */
    private class AuthTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... arg0) {
            // Starts as an empty object, so a failure anywhere in the try returns an empty object
            // and not null; onPostExecute then logs that no code was found.
            JSONObject result = new JSONObject();
            try {
                Map<String, String> paramAuth = new HashMap<>();
                //以下参数均通过清单配置文件获取
                ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                appType = appInfo.metaData.getString("com.cyribex.type");
                // String.valueOf turns a missing meta-data entry into the text "null" instead of
                // throwing.
                paramAuth.put("appNo", String.valueOf(appInfo.metaData.get("com.cyribex.type")));
                String token_name = String.valueOf(appInfo.metaData.get("com.cyribex.name"));
                String token_pwd = String.valueOf(appInfo.metaData.get("com.cyribex.kl"));

                JSONObject fastjsonObject = new JSONObject();
                fastjsonObject.put("userName",token_name);
                fastjsonObject.put("password", token_pwd);
                Log.i("name->", token_name);
                Log.i("type->", appType);
                //从配置文件对应的密钥文件中获取对应的配置信息
                Map<String, Object> publishKeyConfigAuth = PublishKeyLoader.loadConfig(appContext);
                String jsonString = fastjsonObject.toJSONString();
                // The same "plain" entry decrypts the reply in onPostExecute, so both directions
                // use one key from one config.
                String key = (String) publishKeyConfigAuth.get(AppMetaLoader.keyPrefix + "plain");
                // The charset name comes from a string resource, and the decrypted reply is
                // decoded with that same resource.
                byte[] jsonBytes = jsonString.getBytes(ITOCRInitSDK.getContext().getResources().getString(R.string.c_code));
                String encodedMessage = TripleDesCrypto.encryptToBase64(key,jsonBytes);
                paramAuth.put("content",encodedMessage);//密钥加密信息
                // Endpoint is the "url" entry followed by the first element of the "interf" list;
                // an empty list throws, the catch below handles it, and the empty result is
                // returned.
                String url = publishKeyConfigAuth.get(AppMetaLoader.keyPrefix + "url")
                        + ((List<String>) publishKeyConfigAuth.get(AppMetaLoader.keyPrefix + "interf")).get(0);
                //以密钥文件中配置信息的方式进行网络请求获取token
                String strResult = HttpPoster.getInstance().postJson(url, token, paramAuth);
                result = JSON.parseObject(strResult);
            } catch (Exception e) {
                // Any failure in reading meta-data, encrypting, posting or parsing ends here and
                // leaves result as the empty object.
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(JSONObject param) {
            super.onPostExecute(param);
            // Checks run in order: null result, then missing code, then wrong code or empty
            // content, then missing token. Each case only logs.
            if (param != null) {
                if (param.containsKey("code")) {
                    try{
                        // A code value that is not numeric throws here and is logged by the catch
                        // below.
                        int code = param.getIntValue("code");
                        // code为0且content不为空时解析返回内容
                        if (code == 0 && param.containsKey("content") && !("".equals(param.getString("content")))) {
                            Map<String, Object> publishKeyConfigAuth = PublishKeyLoader.loadConfig(appContext);
                            // The key config is loaded again on the main thread, and the reply
                            // content is decrypted with the "plain" key.
                            byte[] bytes = TripleDesCrypto.decryptBytes((String) publishKeyConfigAuth.get(AppMetaLoader.keyPrefix + "plain"), param.getString("content"));
                            String content = new String(bytes, ITOCRInitSDK.getContext().getResources().getString(R.string.c_code));
                            JSONObject result_content = JSON.parseObject(content);
                            // If the decrypted JSON has no token, the previous token value is
                            // kept.
                            if (!TextUtils.isEmpty(result_content.getString("token"))) {
                                //获取token成功
                                token = result_content.getString("token");
                                Log.i("auth success->", "success..");
                            } else {
                                Log.i("auth fail->", "fail..");
                            }
                        } else {
                            Log.e("auth fail->", "result code is not correct..");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        Log.e("auth fail->", "result exception..");
                    }
                } else {
                    Log.e("auth fail->", "result code is not found..");
                }
            } else {
                Log.e("auth fail->", "result null..");
            }
        }
    }

    /**
     * Holder enum whose single constant builds the AuthManager once.
     */
    private enum AuthManagerHolder {

        INSTANCE;

        private AuthManager instance;

        AuthManagerHolder() {
            instance = new AuthManager();
        }

        public AuthManager getInstance() {
            return INSTANCE.instance;
        }
    }
}
