/*
 * Feeds a draggable grid of subscribed apps in which each cell shows an icon and a title, one
 * trailing cell is the add-more entry, and blank cells pad the last row. getView fills a cell and,
 * for the cell marked by deleteIndex, shows a delete badge. Clicking the badge removes the app
 * from the user's subscription table and marks its record in the app table as installable. It then
 * rebuilds the list with the add-more entry at the end and pads it to a multiple of four. The
 * list, inflater, context and hidden position are inherited from AbsDragAdapter, and unmoveIndex
 * and deleteIndex are exposed through the accessors at the end.
 */
package com.dradador.yunnanpolice.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anye.greendao.gen.ThirdAppInfoDaoDao;
import com.anye.greendao.gen.UserThirdAppOrderDaoDao;
import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.module.home.bean.AppResponse;
import com.dradador.yunnanpolice.util.GreenDaoManagerUtils;
import com.dradador.yunnanpolice.util.ImageLoader;
import com.dradador.yunnanpolice.widget.AbsDragAdapter;
import com.dradador.yunnanpolice.widget.bean.ThirdAppInfoDao;
import com.dradador.yunnanpolice.widget.bean.UserThirdAppOrderDao;

public class HomeGridAdapter extends AbsDragAdapter<AppResponse.AppBean>  {

    /**
     * Minimum cell height in pixels. At 0 no minimum is applied, because getView only sets it when
     * the value is positive.
     */
    private int row_height = 0;

    //删除的位置
    private int deleteIndex = -1;
    //添加更多位置
    private int unmoveIndex = Integer.MAX_VALUE;

    /**
     * DAO for the app table, whose install status a badge click resets.
     */
    private ThirdAppInfoDaoDao dao;

    /**
     * DAO for the user's subscription table; a badge click deletes the matching row from it.
     */
    private UserThirdAppOrderDaoDao orderDao;

    public HomeGridAdapter(Context context) {
        super(context);
        dao = GreenDaoManagerUtils.getInstance().getDaoSession().getThirdAppInfoDaoDao();
        orderDao = GreenDaoManagerUtils.getInstance().getDaoSession().getUserThirdAppOrderDaoDao();

    }

    @Override
    public View getView(final int position,View convertView,ViewGroup parent) {
        final AppResponse.AppBean appBean = getItem(position);
        // Recycled views are reused as they are, so visibility, badge state and the click listener
        // are all set again below on every call.
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.home_adapter_item, null);
        }

        //findView
        final ImageView icon = (ImageView) convertView.findViewById(R.id.img);
        final TextView name = (TextView) convertView.findViewById(R.id.name);
        final ImageView badge = (ImageView) convertView.findViewById(R.id.badge);
        final ImageView img_delete = (ImageView)convertView.findViewById(R.id.img_del);

        name.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);

        // Blank padding items have an empty title, so they show no text and, further down, no
        // icon.
        name.setText(TextUtils.isEmpty(appBean.getTitle())? "" : appBean.getTitle());

        if(!TextUtils.isEmpty(appBean.getTitle())){
            // The add-more cell is recognised by this exact title together with an empty icon. Its
            // position is stored in unmoveIndex, which holds the position where it was last drawn.
            if(appBean.getTitle().equals("添加更多") && TextUtils.isEmpty(appBean.getIcon())){
                icon.setImageResource(R.drawable.icon_add_gray);
                unmoveIndex = position;
            }
            else {
                // Every other icon is a relative path appended to the service base address.
                ImageLoader.getInstance().with(mContext,"http://police-service.example:80/apis" + appBean.getIcon(),icon);
            }
        }
        else {
            icon.setVisibility(View.GONE);
        }
        // Only the cell at deleteIndex shows the badge, and -1 hides it on every cell.
        img_delete.setVisibility(deleteIndex==position?View.VISIBLE:View.GONE);
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that the rebuilt grid shows no badge.
                deleteIndex = -1;

                //从用户订阅数据库中找到该名称的那一条记录，并执行删除
                UserThirdAppOrderDao userAppOrder =(UserThirdAppOrderDao)orderDao.queryBuilder().where(UserThirdAppOrderDaoDao.Properties.Title.eq(name.getText().toString())).build().unique();
                if(userAppOrder!=null){
                    orderDao.delete(userAppOrder);
                    Log.i("jc"," 用户数据库执行了删除");
                }

                //从应用数据中找到该名称的那一条记录，并修改其状态
                ThirdAppInfoDao thirdAppInfo =(ThirdAppInfoDao) dao.queryBuilder().where(ThirdAppInfoDaoDao.Properties.Title.eq(name.getText().toString())).build().unique();

                if(thirdAppInfo!=null){
                    //设置成安装
                    thirdAppInfo.setInstall("安装");
                    dao.update(thirdAppInfo);
                    Log.i("jc"," 系统数据库变成安装");
                }

                //修改界面，从列表中移除该应用
                mList.remove(position);

                // After the tapped cell is removed at its captured position, every blank pad and
                // add-more entry is dropped. i steps back after each removal so that the element
                // which slid into slot i is checked as well.
                for(int i =0;i<mList.size();i++){
                    if(TextUtils.isEmpty(mList.get(i).getTitle()) || mList.get(i).getTitle().equals("添加更多")){
                        mList.remove(i);
                        i--;
                    }
                }

                // One add-more entry is appended after the cleanup, so it ends up after every
                // remaining app.
                AppResponse.AppBean add_more = new AppResponse.AppBean();
                add_more.setTitle("添加更多");
                mList.add(add_more);

                notifyDataSetChanged();


                int size = mList.size();
                // Pads to full rows of four. For size 6, null_count is 4 - 2 = 2, and two blanks
                // make 8. For size 8 it is 4, which means no padding is added.
                int null_count = 4-(size%4);
                if(null_count!=4){
                    //说明此时元素的个数不是4的倍数，需要添加元素
                    for(int k =0;k<null_count;k++){
                        AppResponse.AppBean item = new AppResponse.AppBean();
                        //添加的项的内容设置为空
                        item.setTitle("");
                        mList.add(item);
                    }
                }

                // A second refresh so the grid also shows the padding cells.
                notifyDataSetChanged();


            }
        });
        if(deleteIndex==position){
            img_delete.setVisibility(View.VISIBLE);
        }
        else {
            img_delete.setVisibility(View.GONE);
        }

        // Keeps rows the same height once setRowHeight has supplied a positive value.
        if(row_height>0)
         convertView.setMinimumHeight(row_height);

        //隐藏动画
        if(position == mHidePosition){
            // The cell at the inherited hidden position keeps its space in the layout but is not
            // drawn.
            convertView.setVisibility(View.INVISIBLE);
        }
        else {
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Builds a new, unrecycled cell with only the icon and the title. Unlike getView it has no
     * add-more, blank-cell, badge or visibility handling, so the icon is always requested from the
     * base address plus the item's icon path.
     */
    @Override
    public View inflateView(int position) {
        View tempView = null;
        if(tempView==null){
            tempView = mInflater.inflate(R.layout.home_adapter_item, null);
        }
        final ImageView imageView = (ImageView)tempView.findViewById(R.id.img);
        final TextView name = (TextView)tempView.findViewById(R.id.name);
        final AppResponse.AppBean gridItem = getItem(position);

        name.setText(gridItem.getTitle());
        ImageLoader.getInstance().with(mContext,"http://police-service.example:80/apis" + gridItem.getIcon(),imageView);

        return tempView;
    }

    /*makesure each row height same*/
    public void setRowHeight(int height)
    {
        // Stored and followed by a full refresh so that every cell gets the new minimum height.
        this.row_height = height;

        //刷新界面
        notifyDataSetChanged();
    }

    /**
     * Position where the add-more cell was last drawn, or Integer.MAX_VALUE before one has been
     * drawn.
     */
    public int getUnMoveIndex()
    {
        return unmoveIndex;
    }

    public int getDeleteIndex(){return deleteIndex;}

    /**
     * Use a position to show that cell's badge or -1 to hide all badges. The grid is not refreshed
     * here, so the change appears on the next getView.
     */
    public void setDeleteIndex(int deleteIndex){this.deleteIndex = deleteIndex;}
}
