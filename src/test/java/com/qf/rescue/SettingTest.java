/*
 * Drives the settings screen, reached through item 1 of the home grid, and checks each change
 * against both the screen and the server. Before each screen opens, the server state it needs is
 * set up through call: a known safe code, accepted and pending greeting requests. smsSwitch
 * toggles the switch on and then off, and each time checks the icon, the locally stored user and a
 * fresh server login. changeSafeCode walks the form's checks in order. greetingContacts agrees to,
 * refuses, shields and removes greeting contacts, then invites a new one. logOut expects the push
 * alias, the stored user and the push messages to be cleared.
 */
package com.qf.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qf.rescue.model.Contacts;
import com.qf.rescue.model.LoginInfoModel;
import com.qf.rescue.ui.activity.LoginActivity;
import com.qf.rescue.ui.activity.MainActivity;
import com.qf.rescue.ui.activity.MorningSetActivity;
import com.qf.rescue.ui.activity.SearchUserActivity;
import com.qf.rescue.ui.activity.SettingActivity;
import com.qf.rescue.ui.activity.UpdateSafeCodeActivity;
import com.qf.rescue.utils.LUserUtil;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 29 to 32: the 设置 screen (首页 grid 设置) and the screens it opens. */
public class SettingTest extends AppTest {

    /**
     * Set by openSetting, so it is only valid after that call; logOut uses it to check that the
     * home screen is finished along with the settings screen.
     */
    private MainActivity main;

    /** Main, then the 设置 item of the home grid. */
    private SettingActivity openSetting() {
        main = launch(MainActivity.class);
        GridView grid = (GridView) main.findViewById(R.id.gv_info);
        // Position 1 of the grid is the settings item. A row view is built from the adapter
        // because performItemClick needs a view to pass to the listener.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The intent the home screen started is checked and then reused, so the settings screen
        // launches with whatever extras the app put on it.
        return launch(SettingActivity.class, started(main, SettingActivity.class));
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Takes the next activity start recorded for the given screen. The assertion fails the
        // test if a different screen was opened.
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int switchIcon(SettingActivity screen) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which can be
        // compared directly with R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(R.id.iv_sms_switch)).getDrawable()).getCreatedFromResId();
    }

    /** The user's SMS switch as the server gives it at login. */
    private int serverSwitch(String phone) throws Exception {
        // A fresh login reads the switch from the server itself, not from the app's stored copy of
        // the user.
        return call(null, "user/login", "phone", phone, "password", "123456").getJSONObject("data")
                .getJSONObject("user").getInt("smsSwitch");
    }

    @Test
    public void smsSwitch() throws Exception {
        loginNewUser("13800000029");
        final SettingActivity screen = openSetting();
        // A new user starts with the switch off. The loop therefore checks 1 (on) after the first
        // click and 0 (off) after the second.
        assertEquals(R.drawable.btn_off, switchIcon(screen));
        for (final int on : new int[] {1, 0}) {
            click(screen, R.id.iv_sms_switch);
            // The icon is polled until it matches, because the change may only land after further
            // main-looper work.
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return switchIcon(screen) == (on == 1 ? R.drawable.btn_on : R.drawable.btn_off);
                }
            });
            assertEquals(on, LUserUtil.getInstance().getUser(app()).getData().getUser().getSmsSwitch());
            assertEquals(on, serverSwitch("13800000029"));
        }
    }

    @Test
    public void changeSafeCode() throws Exception {
        String token = loginNewUser("13800000030").getData().getToken();
        // Gives the user the safe code 1234 (empty old code), so the old-code checks below have a
        // known value.
        call(token, "user/updateSafeCode", "newSafeCode", "1234", "oldSafeCode", "");
        SettingActivity setting = openSetting();
        click(setting, R.id.layout_update_safecode);
        UpdateSafeCodeActivity screen = launch(UpdateSafeCodeActivity.class,
                started(setting, UpdateSafeCodeActivity.class));
        // Each row holds old, new and confirm values, then the expected toast. Only the first
        // failing rule shows a toast, so "123" with everything else empty reports the short old
        // code, not the missing new one.
        String[][] checks = {
                {"", "", "", "请填写旧密码!"},
                {"123", "", "", "旧密码不能少于四位!"},
                {"1234", "", "", "请填写新密码!"},
                {"1234", "567", "", "新密码不能少于四位!"},
                {"1234", "5678", "5679", "密码和确认密码不一致!"}};
        // All three fields are retyped each round so no value from an earlier row carries over.
        for (String[] check : checks) {
            type(screen, R.id.et_old_pwd, check[0]);
            type(screen, R.id.et_new_pwd, check[1]);
            type(screen, R.id.et_pwd_again, check[2]);
            click(screen, R.id.tv_right);
            assertEquals(check[3], ShadowToast.getTextOfLatestToast());
        }
        // The new field still holds "5678" from the last row. With the confirm field also set to
        // "5678", every local check passes and only the server can reject the wrong old code.
        type(screen, R.id.et_old_pwd, "4321");
        type(screen, R.id.et_pwd_again, "5678");
        click(screen, R.id.tv_right);
        idleUntilToast("原安全密码错误");
        // A server-side rejection leaves the screen open.
        assertFalse(screen.isFinishing());

        // Only the old code changes here; the new and confirm fields both stay "5678".
        type(screen, R.id.et_old_pwd, "1234");
        click(screen, R.id.tv_right);
        idleUntilToast("修改成功!");
        assertTrue(screen.isFinishing());
        // The server accepting "5678" as the old code proves the change was stored.
        assertEquals(200, call(token, "user/updateSafeCode", "newSafeCode", "5678", "oldSafeCode", "5678")
                .getInt("code"));
    }

    private void helloRequest(LoginInfoModel from, LoginInfoModel to) throws Exception {
        // The user id is turned into a string because call takes string parameter values.
        call(from.getData().getToken(), "hello/helloLinkmanRequest", "receiveUserId",
                "" + to.getData().getUser().getId(), "sendRemark", "朋友");
    }

    /** The user's greeting contacts on the server, each "nickname:remark:state". */
    private String helloContacts(LoginInfoModel user) throws Exception {
        // One page of 100 is more than these tests ever create, so one request returns the whole
        // list.
        JSONArray list = call(user.getData().getToken(), "hello/queryHelloLinkmanList", "pageNum", "1",
                "pageSize", "100").getJSONObject("data").getJSONArray("list");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            // Gives, for example, "13800000311:朋友:0". The nicknames compared in these tests are
            // the users' phone numbers.
            out.append(i == 0 ? "" : ",").append(c.getString("nickname")).append(':').append(c.getString("remark"))
                    .append(':').append(c.getInt("state"));
        }
        return out.toString();
    }

    /**
     * Joins the list's nicknames with commas; an empty list gives "".
     */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(i == 0 ? "" : ",").append(((Contacts) list.getAdapter().getItem(i)).getNickname());
        }
        return out.toString();
    }

    private static void idleUntilRows(final ListView apply, final String applyRows, final ListView contacts,
                                      final String contactRows) throws Exception {
        // Both lists are checked in one poll, so the test does not pass early when one list has
        // refreshed and the other has not.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(apply).equals(applyRows) && rows(contacts).equals(contactRows);
            }
        });
    }

    /** Idles until the rows' shield states read like "0,1". */
    private static void idleUntilStates(final ListView list, final String states) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StringBuilder out = new StringBuilder();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    out.append(i == 0 ? "" : ",").append(((Contacts) list.getAdapter().getItem(i)).getState());
                }
                return out.toString().equals(states);
            }
        });
    }

    @Test
    public void greetingContacts() throws Exception {
        LoginInfoModel me = loginNewUser("13800000031");
        // linked becomes an accepted contact through the server. asker and refused are left as
        // pending requests, and found is only used by the search invitation at the end.
        LoginInfoModel linked = register("13800000311");
        LoginInfoModel asker = register("13800000312");
        LoginInfoModel refused = register("13800000313");
        LoginInfoModel found = register("13800000314");
        helloRequest(linked, me);
        // Only linked has sent a request at this point, so index 0 is its request.
        String request = call(me.getData().getToken(), "hello/queryHelloLinkmanRequest").getJSONArray("data")
                .getJSONObject(0).getString("id");
        call(me.getData().getToken(), "hello/handleHelloLinkmanRequest", "messageId", request, "handleType", "1",
                "receiveRemark", "朋友");
        helloRequest(asker, me);
        helloRequest(refused, me);

        SettingActivity setting = openSetting();
        click(setting, R.id.layout_sayhello_set);
        MorningSetActivity screen = launch(MorningSetActivity.class, started(setting, MorningSetActivity.class));
        ListView apply = (ListView) screen.findViewById(R.id.lv_apply);
        ListView contacts = (ListView) screen.findViewById(R.id.lv_mycontact);
        // The pending list holds asker and refused, and the contacts list holds linked.
        idleUntilRows(apply, "13800000312,13800000313", contacts, "13800000311");
        assertEquals("屏蔽", ((TextView) row(contacts, 0).findViewById(R.id.tv_shield)).getText().toString());

        // Agreeing asks for a remark; "女儿" is entered and later appears as asker's remark on the
        // server.
        click(row(apply, 0), R.id.tv_agree);
        confirm("女儿");
        idleUntilRows(apply, "13800000313", contacts, "13800000311,13800000312");
        click(row(apply, 0), R.id.tv_refuse);
        idleUntilRows(apply, "", contacts, "13800000311,13800000312");
        // Refusing removes the request on the server too, and refused ends up with no contact.
        assertEquals(0, call(me.getData().getToken(), "hello/queryHelloLinkmanRequest").getJSONArray("data")
                .length());
        assertEquals("", helloContacts(refused));

        click(row(contacts, 0), R.id.tv_shield);
        // Shielding row 0 sets its state to 0, and "已屏蔽" is shown. Clicking again restores state
        // 1, as the server lists confirm.
        idleUntilStates(contacts, "0,1");
        assertEquals("已屏蔽", ((TextView) row(contacts, 0).findViewById(R.id.tv_shield)).getText().toString());
        assertEquals("13800000311:朋友:0,13800000312:女儿:1", helloContacts(me));
        click(row(contacts, 0), R.id.tv_shield);
        idleUntilStates(contacts, "1,1");
        assertEquals("13800000311:朋友:1,13800000312:女儿:1", helloContacts(me));

        click(row(contacts, 1), R.id.tv_relieve);
        // Removing a contact takes a confirmation with no text entered. The link is then gone on
        // both sides, so asker's list is empty as well.
        confirm(null);
        idleUntilRows(apply, "", contacts, "13800000311");
        assertEquals("13800000311:朋友:1", helloContacts(me));
        assertEquals("", helloContacts(asker));

        // 添加: the search invites as a greeting contact
        click(screen, R.id.tv_right);
        SearchUserActivity search = launch(SearchUserActivity.class, started(screen, SearchUserActivity.class));
        type(search, R.id.et_search, "13800000314");
        click(search, R.id.tv_search);
        final ListView results = (ListView) search.findViewById(R.id.lv_contact);
        // The search answers later, so the test waits for exactly one result row.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getCount() == 1;
            }
        });
        click(row(results, 0), R.id.tv_invite);
        confirm("爸爸");
        idleUntilToast("邀请已发送");
        JSONObject invitation = call(found.getData().getToken(), "hello/queryHelloLinkmanRequest")
                .getJSONArray("data").getJSONObject(0);
        // found's pending request carries my user id and the remark given in the invite dialog.
        assertEquals(me.getData().getUser().getId() + ":爸爸",
                invitation.getInt("linkmanId") + ":" + invitation.getString("remark"));
    }

    @Test
    public void logOut() throws Exception {
        LoginInfoModel me = loginNewUser("13800000032");
        SettingActivity screen = openSetting();
        // Login stored the user id as the push alias under "jpush"/"alias".
        SharedPreferences jpush = app().getSharedPreferences("jpush", Context.MODE_PRIVATE);
        assertEquals("" + me.getData().getUser().getId(), jpush.getString("alias", null));
        // Adds one stored push message, so the test can check that logging out clears it.
        push("报警", "{\"notifyType\":\"alarm\",\"command\":\"report\","
                + "\"content\":\"好友报警\",\"alarmType\":\"urgency\",\"alarmTime\":\"2024-05-01 08:00:00\","
                + "\"registerCode\":\"r32\",\"user\":{\"headUrl\":\"\"}}");
        assertEquals(1, LUserUtil.getInstance().getPushMessage(app()).size());

        click(screen, R.id.layout_logout);
        assertFalse(jpush.contains("alias"));
        assertNull(LUserUtil.getInstance().getUser(app()));
        // After logout the stored push messages read as null, not as an empty list.
        assertNull(LUserUtil.getInstance().getPushMessage(app()));
        started(screen, LoginActivity.class);
        // Logging out finishes the home screen as well as the settings screen, leaving only the
        // login screen.
        assertTrue(main.isFinishing());
        assertTrue(screen.isFinishing());
    }
}
