package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service's client (a push service, not rebuilt): the alias this
 * device is known by is kept in the SharedPreferences file "jpush" under "alias", so a run can read
 * it. Push messages reach the app as the broadcast its receiver listens for.
 */
public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                .putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                .remove("alias").apply();
    }
}
