package cn.sharesdk.framework;

import java.util.HashMap;

/** Stand-in for the ShareSDK sign-in service's PlatformActionListener (not rebuilt): told, on another thread, how an action ended. */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
