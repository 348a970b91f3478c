package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the ShareSDK sign-in service's WeChat platform (not rebuilt): the WeChat account
 * on the device is the one the host set through setAccount (none until then).
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    private static volatile String[] account;

    /** Sets the device's WeChat account; a null unionid means no account. */
    public static void setAccount(String unionid, String name, String icon) {
        account = unionid == null ? null : new String[]{unionid, name, icon};
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected HashMap<String, Object> heldAccount() {
        String[] held = account;
        if (held == null) {
            return null;
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("unionid", held[0]);
        res.put("nickname", held[1]);
        res.put("headimgurl", held[2]);
        return res;
    }
}
