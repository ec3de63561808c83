package com.dradador.yunnanpolice.widget.bean;

/**
 * An app the home grid can show, with its 安装/移除 state. Stored by greenDAO.
 */
public class ThirdAppInfoDao extends AppRow {
    private String install;

    public String getInstall() {
        return install;
    }

    public void setInstall(String install) {
        this.install = install;
    }
}
