package cn.sharesdk.framework;

/** Stand-in for the ShareSDK sign-in service's PlatformDb (not rebuilt): the signed-in user a platform holds. */
public class PlatformDb {

    String userName;
    String userIcon;

    PlatformDb() {
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
