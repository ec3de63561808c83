package com.dradador.yunnanpolice.widget.bean;

/**
 * An app on the user's home grid; the row order is the grid order. Stored by greenDAO.
 */
public class UserThirdAppOrderDao extends AppRow {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
