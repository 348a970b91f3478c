package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK sign-in service's Platform (not rebuilt): showUser answers on a new
 * thread, like the SDK, with the account the platform's app holds on the device: onComplete with
 * the user's info (getDb() then gives the name and icon), or onCancel when it holds none.
 */
public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private volatile PlatformActionListener listener;

    public abstract String getName();

    /**
     * The user info of the account the platform's app holds on the device ("unionid", "nickname",
     * "headimgurl"), or null when it holds none.
     */
    protected abstract HashMap<String, Object> heldAccount();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** There is no app to hand the sign-in over to, so this changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Held while the listener runs, so a removeAccount in between does not clear
                // what onComplete reads through getDb().
                synchronized (Platform.this) {
                    HashMap<String, Object> res = heldAccount();
                    if (res == null) {
                        listener.onCancel(Platform.this, ACTION_USER_INFOR);
                        return;
                    }
                    db.userName = (String) res.get("nickname");
                    db.userIcon = (String) res.get("headimgurl");
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        }).start();
    }

    /** Forgets this platform's authorization (the user in getDb()); the device's account stays. */
    public synchronized void removeAccount(boolean removeCookie) {
        db.userName = null;
        db.userIcon = null;
    }

    public PlatformDb getDb() {
        return db;
    }
}
