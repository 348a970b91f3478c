/*
 * Checks that each of the two tabs loads its page lazily. After a login and opening the home
 * screen, the tab's WebView must have loaded nothing until the tab is tapped. It must then show
 * the title, load Config.BASE_URL plus the path and send the token as the authorization header.
 * The share tab must also register its JavaScript bridge under "suyuan".
 */
package com.qf.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qf.rescue.model.Config;
import com.qf.rescue.ui.activity.MainActivity;
import com.qf.rescue.ui.fragment.RewardFragment;
import com.qf.rescue.ui.fragment.SpreadFragment;
import com.qf.rescue.webjs.JsObjectInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 34 and 35: the 推广 and 奖励 tabs load their pages with the user's token when tapped. */
public class WebTabsTest extends AppTest {

    /** Logs in, opens Main and checks the tab's page loads only once the tab is tapped. */
    private ShadowWebView openTab(int tab, Class<? extends Fragment> page, String title, String path)
            throws Exception {
        String token = loginNewUser("13900000041").getData().getToken();
        MainActivity main = launch(MainActivity.class);
        View view = fragment(main, page).getView();
        ShadowWebView web = shadowOf((WebView) view.findViewById(R.id.webview));
        // A null last url shows that nothing loaded before the tap.
        assertNull(web.getLastLoadedUrl());

        click(main, tab);
        assertEquals(title, ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Config.BASE_URL + path, web.getLastLoadedUrl());
        assertEquals(token, web.getLastAdditionalHttpHeaders().get("authorization"));
        return web;
    }

    @Test
    public void spreadTabLoadsTheSharePageWithTheBridge() throws Exception {
        ShadowWebView web = openTab(R.id.layout_spread, SpreadFragment.class, "推广", "app/share");
        // The cast fails with ClassCastException if the object registered under "suyuan" is not a
        // JsObjectInterface.
        assertNotNull((JsObjectInterface) web.getJavascriptInterface("suyuan"));
    }

    @Test
    public void rewardTabLoadsTheRewardPage() throws Exception {
        openTab(R.id.layout_reward, RewardFragment.class, "奖励", "app/reward");
    }
}
