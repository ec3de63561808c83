/*
 * Response shape for the home grid: BaseBean typed with a list of AppBean, one per app tile.
 * AppBean is a plain bean with a no-argument constructor and a getter and setter for each field,
 * which a JSON binder can fill field by field.
 */
package com.dradador.yunnanpolice.module.home.bean;

import com.dradador.yunnanpolice.base.BaseBean;

import java.util.List;

/**
 * The home grid's app list.
 */
public class AppResponse extends BaseBean<List<AppResponse.AppBean>> {

    /**
     * Static, so it can be built without an enclosing AppResponse instance.
     */
    public static class AppBean {
        private String title;
        private String icon;
        private String startPage;
        /**
         * An int, so a value absent from the response reads as 0.
         */
        private int power;
        private String appType;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getStartPage() {
            return startPage;
        }

        public void setStartPage(String startPage) {
            this.startPage = startPage;
        }

        public int getPower() {
            return power;
        }

        public void setPower(int power) {
            this.power = power;
        }

        public String getAppType() {
            return appType;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
