/*
 * Holds the fields two stored app entries share, each behind a plain getter and setter with no
 * checks. id and appId are boxed Long and can be null, while power is an int that defaults to 0.
 * Subclasses add their own fields on top.
 */
package com.dradador.yunnanpolice.widget.bean;

/**
 * The columns both app tables share: an app's id, title, icon, start page, power and type.
 */
public abstract class AppRow {
    /**
     * A row id kept apart from appId. This class does not link the two.
     */
    private Long id;
    private Long appId;
    private String title;
    private String icon;
    private String startPage;
    /**
     * Stored as a plain int with no range check.
     */
    private int power;
    private String appType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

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
}
