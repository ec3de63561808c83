package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's Wechat platform (not served): its name, for ShareSDK.getPlatform.
 */
public final class Wechat {
    public static final String NAME = "Wechat";
}
