package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

/** Stand-in for the ShareSDK sign-in service's ShareSDK (not rebuilt): hands out the platforms by name. */
public class ShareSDK {

    private static Wechat wechat;

    /** The Wechat platform (one instance) for Wechat.NAME; null for any other name. */
    public static synchronized Platform getPlatform(String name) {
        if (!Wechat.NAME.equals(name)) {
            return null;
        }
        if (wechat == null) {
            wechat = new Wechat();
        }
        return wechat;
    }
}
