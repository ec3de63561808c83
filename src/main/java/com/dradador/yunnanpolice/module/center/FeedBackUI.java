/*
 * Lets the user send a titled feedback message from a toolbar submit item. The item checks the two
 * text fields in order and builds a JSON body from them plus the stored alias or mobile number. It
 * then posts that body asynchronously, and the parsed reply decides what happens next. On success
 * it toasts and closes the screen; otherwise it toasts the server's message.
 */
package com.dradador.yunnanpolice.module.center;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseActivity;
import com.dradador.yunnanpolice.helper.SharePrefManager;
import com.dradador.yunnanpolice.module.center.bean.FeedBackResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 用户反馈
 */

public class FeedBackUI extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_title)
    TextView title;
    @Bind(R.id.et_content)
    EditText etContent;
    @Bind(R.id.et_title)
    EditText etTitle;

    @Override
    protected int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        title.setText("意见反馈");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_submit:

                // Each failed check shows a toast and breaks out of the switch, so no request is
                // sent; the checks run as title empty, content empty, content over 400, content
                // under 10.
                if (TextUtils.isEmpty(etTitle.getText())) {
                    Toasty.normal(this, "请输入您的标题").show();
                    break;
                }

                if (TextUtils.isEmpty(etContent.getText())) {
                    Toasty.normal(this, "请输入您的反馈意见").show();
                    break;
                }

                // Length counts Java chars: 400 passes and 401 is rejected here; 9 is rejected by
                // the next check, and 10 passes.
                if (etContent.getText().toString().length() > 400) {
                    Toasty.normal(this, "输入问题不能超过400个字").show();
                    break;
                }

                if (etContent.getText().toString().length() < 10) {
                    Toasty.normal(this, "输入问题不能少于10个字").show();
                    break;
                }

                // The display name prefers the stored alias, and the mobile number stands in only
                // when the alias equals the empty string; the mobile is sent separately as the
                // phone field as well.
                String jyusername = "";
                if (!"".equals(SharePrefManager.getAliasName())) {
                    jyusername = SharePrefManager.getAliasName();
                } else {
                    jyusername = SharePrefManager.getMobile();
                }


                String url = "http://portal.example:80/apis/consults/suggestion/suggestNoCode";
                // Gson uses the bean's field names as JSON keys, so renaming jycontent or the
                // other fields changes the request body; the constructor order is content, phone,
                // name, title.
                FeedBackBean feedBackBean = new FeedBackBean(etContent.getText().toString(), SharePrefManager.getMobile(), jyusername, etTitle.getText().toString());
                OkHttpUtils
                        .postString()
                        .url(url)
                        .content(new Gson().toJson(feedBackBean))
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On a transport failure the exception's own text is what the user
                                // sees.
                                Toasty.normal(FeedBackUI.this, e.toString()).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // A reply that parses to null is ignored with no toast, so the
                                // screen stays open; only a succ flag closes it.
                                Gson gson = new Gson();
                                FeedBackResponse feedBackResponse = gson.fromJson(response, FeedBackResponse.class);
                                if (feedBackResponse != null) {
                                    if (feedBackResponse.isSucc()) {
                                        Toasty.normal(FeedBackUI.this, "提交成功").show();
                                        finish();
                                    } else {
                                        Toasty.normal(FeedBackUI.this, feedBackResponse.getMsg()).show();
                                    }
                                }
                            }
                        });

                break;
        }
        // Every item, submit included after its handling, is still passed to the superclass so its
        // default handling runs.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Request body holder; its four fields become the keys of the posted JSON object.
     */
    public class FeedBackBean {
        public FeedBackBean(String jycontent, String jyuserphone, String jyusername, String jytitle) {
            this.jycontent = jycontent;
            this.jyuserphone = jyuserphone;
            this.jyusername = jyusername;
            this.jytitle = jytitle;
        }

        String jycontent;//反馈内容
        String jyuserphone; //电话
        String jyusername; //昵称
        String jytitle; //反馈标题

    }


}
