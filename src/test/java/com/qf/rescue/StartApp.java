package com.qf.rescue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.qf.rescue.model.Config;
import com.qf.rescue.ui.activity.LoginActivity;
import com.qf.rescue.ui.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;

/**
 * The start (README): the server stand-in, then the app's launcher in Robolectric, pointed at that
 * server by AppTest (the host's part); prints the screen that follows the splash.
 * Run: mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("server at " + Config.URL_SERVER);
        SplashActivity splash = launch(SplashActivity.class);
        System.out.println("launcher: " + splash.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        LoginActivity login = launch(LoginActivity.class, nextStarted(splash));
        System.out.println("after the splash: " + login.getClass().getSimpleName() + " ["
                + ((TextView) login.findViewById(R.id.et_account)).getHint() + "] ["
                + ((TextView) login.findViewById(R.id.et_pwd)).getHint() + "] "
                + ((TextView) login.findViewById(R.id.tv_login)).getText() + " "
                + ((TextView) login.findViewById(R.id.tv_regist)).getText());
    }
}
