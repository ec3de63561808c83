/*
 * Immutable value holding one share target's icon resource, display name and platform name, set
 * once in the constructor and read through getters.
 */
package com.dradador.yunnanpolice.module.center.bean;

/**
 * One target of the share sheet.
 */
public class ShareBean {
    private final int imgRes;
    private final String name;
    private final String platformName;

    public ShareBean(int imgRes, String name, String platformName) {
        this.imgRes = imgRes;
        this.name = name;
        this.platformName = platformName;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getName() {
        return name;
    }

    public String getPlatformName() {
        return platformName;
    }
}
