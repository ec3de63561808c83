/*
 * Response shape whose data is a DataBean wrapping a list of AppData; callers reach the apps
 * through data's getList, which returns null when no list was set.
 */
package com.dradador.yunnanpolice.module.home.bean;

import com.dradador.yunnanpolice.base.BaseBean;

import java.util.List;

/**
 * The apphub list: data.list.
 */
public class AppResponse2 extends BaseBean<AppResponse2.DataBean> {

    public static class DataBean {
        private List<AppData> list;

        public List<AppData> getList() {
            return list;
        }
    }
}
