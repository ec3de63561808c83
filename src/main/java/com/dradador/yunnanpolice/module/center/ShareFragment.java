/*
 * Shows a share sheet at the bottom of the screen with four share targets in one grid row. Tapping
 * a target shares through ShareUtils and closes the sheet, and tapping the root view outside the
 * items also closes it. The constructor with parameters stores its values in the argument bundle,
 * and onCreateView reads them back from there. When showQRcode is true, the QR image shows and the
 * share call gets empty link, title and text; otherwise it gets the stored values.
 */
package com.dradador.yunnanpolice.module.center;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.module.center.bean.ShareBean;
import com.dradador.yunnanpolice.util.ShareUtils;
import com.dradador.yunnanpolice.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享
 */

public class ShareFragment extends DialogFragment {


    /**
     * Filled in onCreateView and emptied in onDestroyView, so each view creation starts empty and
     * adds the same four entries; the adapter reads it directly by position.
     */
    private List<ShareBean> shareBeanList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ImageView imageView;
    private ShareAdapter shareAdapter;

    private String url;
    private String title;
    private String text;
    private boolean showQRcode;

    /**
     * Sets no arguments, so onCreateView gets its values only from an arguments bundle the
     * fragment already carries.
     */
    public ShareFragment() {
    }

    /**
     * Values go into the arguments bundle as well as the fields, because onCreateView overwrites
     * the fields from that bundle.
     */
    public  ShareFragment(boolean showQRcode,String url, String title, String text){
        this.showQRcode =showQRcode;
        this.url = url;
        this.title = title;
        this.text = text;
        Bundle args = new Bundle();
        args.putBoolean("showQRcode", showQRcode);
        args.putString("url", url);
        args.putString("title", title);
        args.putString("text", text);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested before the view is returned so the dialog shows no title bar above the sheet.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        showQRcode = getArguments().getBoolean("showQRcode");
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        text = getArguments().getString("text");
        // Inflated without a parent, so the sheet's width comes from the window settings in
        // onStart.
        View view = inflater.inflate(R.layout.frg_share, null);
        // A tap on the root view outside any grid item dismisses the sheet; taps on an item are
        // taken by that item's own listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_share);
        imageView = (ImageView) view.findViewById(R.id.img_qrcode);
        if(showQRcode){
            imageView.setVisibility(View.VISIBLE);
        }
        else{
            imageView.setVisibility(View.GONE);
        }

        shareBeanList.add(new ShareBean(R.drawable.ssdk_oks_classic_qq, "QQ", QQ.NAME));
        shareBeanList.add(new ShareBean(R.drawable.ssdk_oks_classic_wechat, "微信好友", Wechat.NAME));
        shareBeanList.add(new ShareBean(R.drawable.ssdk_oks_classic_qzone, "QQ空间", QZone.NAME));
        shareBeanList.add(new ShareBean(R.drawable.ssdk_oks_classic_wechatmoments, "微信朋友圈", WechatMoments.NAME));

        shareAdapter = new ShareAdapter();
        // Four columns for four entries keeps every target on a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        recyclerView.setAdapter(shareAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, once the dialog window exists. BOTTOM gravity and MATCH_PARENT width
        // stretch the sheet along the bottom edge, and color 0 is fully transparent, so only the
        // layout's own background shows.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here keeps the list from growing by four each time the view is created again.
        shareBeanList.clear();
    }

    class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {

        @Override
        public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_share, parent, false));
        }

        @Override
        public void onBindViewHolder(ShareHolder holder, final int position) {
            // The bean is captured on each bind, so a recycled holder gets a new listener for its
            // new position.
            final ShareBean shareBean = shareBeanList.get(position);
            holder.imageView.setBackgroundResource(shareBean.getImgRes());
            holder.textView.setText(shareBean.getName());
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the QR code showing, the call gets false and three empty strings;
                    // otherwise it gets true with the stored link, title and text.
                    if(showQRcode){
                        ShareUtils.SharedByShareSDK(getActivity(), shareBean.getPlatformName(), false,"","", "");
                    }
                    else{
                        ShareUtils.SharedByShareSDK(getActivity(), shareBean.getPlatformName(), true, url, title, text);
                    }
                    // The sheet closes right after the share starts, whichever branch ran.
                    dismiss();
                }
            });

        }

        @Override
        public int getItemCount() {
            return shareBeanList.size();
        }


        public class ShareHolder extends RecyclerView.ViewHolder {
            private LinearLayout item;
            private ImageView imageView;
            private TextView textView;

            /**
             * Finds the three child views once per holder, so each bind only sets the image, text
             * and listener.
             */
            public ShareHolder(View itemView) {
                super(itemView);
                item = (LinearLayout) itemView.findViewById(R.id.ll_share);
                imageView = (ImageView) itemView.findViewById(R.id.img_share);
                textView = (TextView) itemView.findViewById(R.id.tv_share);
            }
        }
    }


}
