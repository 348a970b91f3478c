/*
 * Checks that each entry leading to a web page starts WebInfoActivity with title, url and
 * authorization extras, and that WebInfoActivity loads the url with that token. Agreement and
 * about-us pages are built on Config.URL_SERVER and carry no token, even when a user is logged in.
 * Home and mine-tab pages are built on Config.BASE_URL and carry the login token. The second test
 * launches WebInfoActivity directly and also checks the back button finishes it.
 */
package com.qf.rescue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.qf.rescue.model.Config;
import com.qf.rescue.ui.activity.LoginActivity;
import com.qf.rescue.ui.activity.MainActivity;
import com.qf.rescue.ui.activity.RegisteActivity;
import com.qf.rescue.ui.activity.SettingActivity;
import com.qf.rescue.ui.activity.WebInfoActivity;
import com.qf.rescue.ui.fragment.MainFragment;
import com.qf.rescue.ui.fragment.MineFragment;

import java.util.Collections;

import org.junit.Test;

/** Job 6: each web page entry opens WebInfoActivity with its title, url and token. */
public class WebPagesTest extends AppTest {

    @Test
    public void entriesOpenWebInfoWithTitleUrlAndToken() throws Exception {
        // The login and register screens are tried before any login, so no token is expected on
        // either.
        String agreement = Config.URL_SERVER + "/app/userAgreement";
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_agreement);
        assertPage(login, "使用协议", agreement, null);
        RegisteActivity registe = launch(RegisteActivity.class);
        click(registe, R.id.tv_agreement);
        assertPage(registe, "使用协议", agreement, null);

        String token = loginNewUser("13800000006").getData().getToken();
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.layout_aboutus);
        // The settings about-us page passes no token, although a user has logged in just before.
        assertPage(setting, "关于我们", Config.URL_SERVER + "/app/aboutUs", null);

        MainActivity main = launch(MainActivity.class);
        // The grid lives in MainFragment's view. Position 0 is the check-in page, while the
        // settings tests use position 1.
        GridView grid = (GridView) fragment(main, MainFragment.class).getView().findViewById(R.id.gv_info);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertPage(main, "签到", Config.BASE_URL + "app/clock", token);

        // Switches to the mine tab first so its fragment view holds the entries clicked below.
        click(main, R.id.layout_mine);
        View mine = fragment(main, MineFragment.class).getView();
        click(mine, R.id.layout_cash);
        assertPage(main, "提现", Config.BASE_URL + "app/tixian", token);
        click(mine, R.id.layout_recharge);
        assertPage(main, "充值", Config.BASE_URL + "app/chongzhiMessage", token);
        click(mine, R.id.layout_year_fee);
        assertPage(main, "年费", Config.BASE_URL + "app/chongzhiNianfei", token);
        click(mine, R.id.layout_bill);
        assertPage(main, "账单明细", Config.BASE_URL + "app/billList", token);
    }

    @Test
    public void webInfoShowsTitleAndLoadsUrlWithToken() throws Exception {
        String agreement = Config.URL_SERVER + "/app/userAgreement";
        WebInfoActivity open = launch(WebInfoActivity.class, new Intent(app(), WebInfoActivity.class)
                .putExtra("title", "使用协议").putExtra("url", agreement));
        // With no authorization extra, only the loaded url is checked.
        assertEquals(agreement, shadowOf((WebView) open.findViewById(R.id.webview)).getLastLoadedUrl());

        String token = loginNewUser("13800000016").getData().getToken();
        String url = Config.BASE_URL + "app/billList";
        WebInfoActivity web = launch(WebInfoActivity.class, new Intent(app(), WebInfoActivity.class)
                .putExtra("title", "账单明细").putExtra("url", url).putExtra("authorization", token));
        assertEquals("账单明细", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = (WebView) web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The headers must be exactly the one authorization entry, holding the token passed in the
        // intent.
        assertEquals(Collections.singletonMap("authorization", token),
                shadowOf(webView).getLastAdditionalHttpHeaders());
        click(web, R.id.layout_back);
        assertEquals(true, web.isFinishing());
    }

    private static void assertPage(Activity from, String title, String url, String token) {
        // A null token asserts that the intent has no authorization extra at all.
        Intent intent = nextStarted(from);
        assertEquals(WebInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(token, intent.getStringExtra("authorization"));
    }
}
