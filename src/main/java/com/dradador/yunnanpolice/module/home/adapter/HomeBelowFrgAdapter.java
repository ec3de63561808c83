/*
 * Shows a list of AppData entries as rows with a title and a remotely loaded icon, and reports a
 * tapped row to one listener. The RecyclerView takes the row count from getItemCount, inflates
 * item_home_below rows through onCreateViewHolder and fills them in onBindViewHolder. The listener
 * given to setOnItemClickListener receives the AppData of the tapped row.
 */
package com.dradador.yunnanpolice.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.module.home.bean.AppData;
import com.dradador.yunnanpolice.util.ImageLoader;

import java.util.ArrayList;

public class HomeBelowFrgAdapter extends
        RecyclerView.Adapter<HomeBelowFrgAdapter.ViewHolder> {

    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * The caller's list is kept by reference, so later changes to it show up after a notify call.
     * It must not be null, because getItemCount reads its size.
     */
    private ArrayList<AppData> appDatas;

    public HomeBelowFrgAdapter(Context mContext, ArrayList<AppData> appDatas) {
        this.mContext = mContext;

        this.appDatas =appDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_home_below, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int position) {
        // Final so the click handler below captures the item of this bind. A recycled row gets a
        // new handler on each bind, so it reports the item it currently shows.
        final AppData appData = appDatas.get(position);
        holder.tv.setText(appData.getTitle());

        ImageLoader.getInstance().with(mContext,appData.getIcon(), holder.img);

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnItemClickListener has to be
                // called before the first tap.
                mListener.onItemClick(appData);
            }
        });

    }

    @Override
    public int getItemCount() {
        return appDatas.size();
    }

    public class  ViewHolder extends RecyclerView.ViewHolder{

        TextView tv;
        ImageView img;
        LinearLayout content;

        public ViewHolder(View itemView) {
            super(itemView);

            tv = (TextView)itemView.findViewById(R.id.tv_home_below);
            img = (ImageView)itemView.findViewById(R.id.img_home_below);
            content = (LinearLayout)itemView.findViewById(R.id.content_home_below);

        }
    }

    //设置接口回调实例
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
    //自定义接口，用于回调点击事件
    public interface OnItemClickListener {
        void onItemClick(AppData appData);
    }
}
