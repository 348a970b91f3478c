package com.qf.rescue.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.qf.rescue.R;
import com.qf.rescue.adapter.MornContactsAdapter;
import com.qf.rescue.adapter.MyApplyAdapter;
import com.qf.rescue.base.BaseFragmentActivity;
import com.qf.rescue.common.MyApplication;
import com.qf.rescue.model.BaseModel;
import com.qf.rescue.model.Contacts;
import com.qf.rescue.model.MyApplyModel;
import com.qf.rescue.model.MyContactsModel;
import com.qf.rescue.utils.LFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for managing greeting contacts: incoming link requests on top, the paged list of linked
 * contacts below, both inside one pull-to-refresh scroll view.
 */
public class MorningSetActivity extends BaseFragmentActivity
         implements View.OnClickListener, MyApplyAdapter.OnRequestClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>, MornContactsAdapter.OnRelieveClickListener {

    @Bind(R.id.lv_apply)
    ListView                           lvApply;
    @Bind(R.id.lv_mycontact)
    ListView                           lvMycontact;
    @Bind(R.id.pull_to_refresh_sv)
    PullToRefreshScrollView            pullToRefreshSv;
    /**
     * Passed as the "type" extra so SearchUserActivity knows it was opened to add a greeting
     * contact.
     */
    public static final String         SEARCH_MORNING = "search_morning";
    private List<Contacts>             myApplyList;
    private MyApplyAdapter             mMyApplyAdapter;
    private MornContactsAdapter        mContactsAdapter;
    private List<Contacts>             contactsList;
    private int                        pageNum        = 1;
    private final int                  pageSize       = 10;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_morn_set);
        MyApplication.getInstance().addActivity(this);

    }

    @Override
    public void findViewById() {
        ButterKnife.bind(this);
        setLeftBtn(this);
        setViewTitle("问安设置");
        setRightText("添加", this);

        myApplyList = new ArrayList<Contacts>();
        mMyApplyAdapter = new MyApplyAdapter(this, myApplyList);
        lvApply.setAdapter(mMyApplyAdapter);
        contactsList = new ArrayList<Contacts>();
        mContactsAdapter = new MornContactsAdapter(this, contactsList);
        lvMycontact.setAdapter(mContactsAdapter);
        mMyApplyAdapter.setOnRequestClickListener(this);
        mContactsAdapter.setOnRelieveClickListener(this);
        // 设置模式
        pullToRefreshSv.setMode(PullToRefreshBase.Mode.BOTH);// both

        pullToRefreshSv.setOnRefreshListener(this);
        getApply();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down starts over from page one; without adapterInit the reload would append
        // duplicates to the contacts list.
        adapterInit();
        getApply();
    }

    /**
     * Pull-up only loads the next page; getApply still reloads the request list before fetching
     * it.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

        getApply();
    }

    /**
     * The item index is read again when the confirm button is clicked, so it must still point at
     * the same row after any refresh in between.
     */
    @Override
    public void onRelieve(final int item) {
        customAlertDialog.showAlertDialog("您确定要解除关联的问安联系人吗");
        customAlertDialog.getSure().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
                // Unlinks by the contact's linkman id, not by the row id that onShield sends.
                getDeleteLink(contactsList.get(item).getLinkmanId() + "");

            }
        });
    }

    @Override
    public void onShield(final int item) {

        // Flips the shield state: a contact at state 1 is sent 0, any other value is sent 1.
        if (contactsList.get(item).getState() == 1) {
            getShield(contactsList.get(item).getId() + "", "0");
        } else {
            getShield(contactsList.get(item).getId() + "", "1");

        }

    }

    @Override
    public void onRequest(final int item, boolean isAgree) {

        if (isAgree) {
            customAlertDialog.showInputDialog("您的问安联系人是您的", "(例:儿子,女儿等)");
            customAlertDialog.getSure().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    customAlertDialog.dismiss();
                    String handleType = "1";
                    // The remark is read after dismiss; it may be empty if the user typed nothing.
                    String receiveRemark = customAlertDialog.getEt_input()
                            .getText().toString();
                    getHandleLink(myApplyList.get(item).getId() + "",
                            handleType, receiveRemark);
                }
            });

        } else {
            getHandleLink(myApplyList.get(item).getId() + "", "2", "");
        }

    }

    @Override
    public void onClick(View v) {
        Map<String, Object> map = null;
        switch (v.getId()) {
        case R.id.layout_back:
            finishActivity();
            break;
        case R.id.tv_right:
            map = new HashMap<>();
            map.put("type", SEARCH_MORNING);
            jumpActivity(SearchUserActivity.class, false, map);
            break;
        default:
            break;
        }
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    /** 屏蔽 **/
    public JSONObject getShieldJSONObject(String id, String state)
            throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "hello/updateHelloLinkmanState");
        mJson.put("id", id);
        mJson.put("state", state);

        return mJson;
    }

    private void getShield(String id, String state) {
        customProDialog.showProDialog("正在加载");
        try {
            getDataTokenTask(getShieldJSONObject(id, state),
                    new AjaxCallBack<String>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            onBaseFailure(null);
                            customProDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(String t) {
                            try {
                                System.out.println("屏蔽====" + t);
                                // Any parse failure or missing field ends up in the catch below,
                                // which only closes the dialog.
                                BaseModel entiy = fromJosn(t, null,
                                        BaseModel.class);

                                if (entiy.code == 200) {
                                    // After a successful change, everything is reloaded from page
                                    // one, because the server now holds the new state.
                                    adapterInit();
                                    getApply();
                                } else {
                                    Toast.makeText(MorningSetActivity.this,
                                            entiy.msg, Toast.LENGTH_LONG)
                                            .show();
                                    customProDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                customProDialog.dismiss();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            customProDialog.dismiss();
        }
    }

    /** 输入指定联系人删除关联联系人 **/
    public JSONObject getdeleteLinkJSONObject(String targetUserId)
            throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "hello/deleteHelloLinkman");
        mJson.put("targetUserId", targetUserId);

        return mJson;
    }

    private void getDeleteLink(String targetUserId) {
        customProDialog.showProDialog("正在加载");
        try {
            getDataTokenTask(getdeleteLinkJSONObject(targetUserId),
                    new AjaxCallBack<String>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            onBaseFailure(null);
                            customProDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(String t) {
                            try {
                                System.out.println("[][]][][][][=====" + t);
                                BaseModel entiy = fromJosn(t, null,
                                        BaseModel.class);

                                if (entiy.code == 200) {
                                    adapterInit();
                                    getApply();
                                } else {
                                    Toast.makeText(MorningSetActivity.this,
                                            entiy.msg, Toast.LENGTH_LONG)
                                            .show();
                                    customProDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                customProDialog.dismiss();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            customProDialog.dismiss();
        }
    }

    /** 处理问安联系人请求 **/
    public JSONObject getHandleLinkJSONObject(String messageId,
            String handleType, String receiveRemark) throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "hello/handleHelloLinkmanRequest");
        mJson.put("messageId", messageId);
        mJson.put("handleType", handleType);
        mJson.put("receiveRemark", receiveRemark);

        return mJson;
    }

    private void getHandleLink(String messageId, String handleType,
            String receiveRemark) {
        customProDialog.showProDialog("正在加载");
        try {
            getDataTokenTask(
                    getHandleLinkJSONObject(messageId, handleType, receiveRemark),
                    new AjaxCallBack<String>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            onBaseFailure(null);
                            customProDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(String t) {
                            try {
                                System.out.println("添加或删除联系人====" + t);
                                BaseModel entiy = fromJosn(t, null,
                                        BaseModel.class);

                                if (entiy.code == 200) {
                                    adapterInit();
                                    getApply();
                                } else {
                                    Toast.makeText(MorningSetActivity.this,
                                            entiy.msg, Toast.LENGTH_LONG)
                                            .show();
                                    customProDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                customProDialog.dismiss();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            customProDialog.dismiss();
        }
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "hello/queryHelloLinkmanRequest");

        return mJson;
    }

    /**
     * Reloads the request list in full, then chains into getMornContacts on success; the progress
     * dialog and refresh indicator stay up until that second call finishes. On any other outcome
     * they are closed here.
     */
    private void getApply() {
        customProDialog.showProDialog("正在加载");
        try {
            getDataTokenTask(getJSONObject(), new AjaxCallBack<String>() {

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null);
                    pullToRefreshSv.onRefreshComplete();
                    customProDialog.dismiss();
                }

                @Override
                public void onSuccess(String t) {
                    try {
                        System.out.println("查询问安联系人====" + t);
                        MyApplyModel entiy = fromJosn(t, null,
                                MyApplyModel.class);

                        if (entiy.code == 200) {
                            // The request list is cleared every time, so it is never paged, unlike
                            // the contacts list.
                            myApplyList.clear();
                            if (entiy.getData() != null
                                    && entiy.getData().size() > 0) {
                                myApplyList.addAll(entiy.getData());
                            }
                            mMyApplyAdapter.notifyDataSetChanged();
                            // Both lists sit inside a scroll view, so their heights are set to fit
                            // all rows after each data change.
                            LFormat.setListViewHeightBasedOnChildren(lvApply);
                            getMornContacts();

                        } else {
                            Toast.makeText(MorningSetActivity.this, entiy.msg,
                                    Toast.LENGTH_LONG).show();
                            pullToRefreshSv.onRefreshComplete();
                            customProDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pullToRefreshSv.onRefreshComplete();
                        customProDialog.dismiss();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            pullToRefreshSv.onRefreshComplete();
            customProDialog.dismiss();
        }
    }

    /** 查询我的问安联系人 **/
    public JSONObject getMornJSONObject() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "hello/queryHelloLinkmanList");
        // pageNum and pageSize go as strings.
        mJson.put("pageNum", pageNum + "");
        mJson.put("pageSize", pageSize + "");

        return mJson;
    }

    /**
     * Appends one page of linked contacts and advances pageNum only when that page was non-empty,
     * so a pull-up past the end repeats the same page number. Always ends the refresh and the
     * progress dialog, even when parsing throws.
     */
    private void getMornContacts() {
        try {
            getDataTokenTask(getMornJSONObject(), new AjaxCallBack<String>() {

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null);
                    pullToRefreshSv.onRefreshComplete();
                    customProDialog.dismiss();
                }

                @Override
                public void onSuccess(String t) {
                    try {
                        System.out.println("查询问安联系人====" + t);
                        MyContactsModel entiy = fromJosn(t,
                                null, MyContactsModel.class);

                        if (entiy.code == 200) {

                            if (entiy.getData() != null
                                    && entiy.getData().getList() != null
                                    && entiy.getData().getList().size() > 0) {
                                contactsList.addAll(entiy.getData().getList());
                                pageNum++;
                            } else {
                                Toast.makeText(MorningSetActivity.this, "无数据!",
                                        Toast.LENGTH_SHORT).show();
                            }

                            mContactsAdapter.notifyDataSetChanged();
                            LFormat.setListViewHeightBasedOnChildren(lvMycontact);
                        } else {
                            Toast.makeText(MorningSetActivity.this, entiy.msg,
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pullToRefreshSv.onRefreshComplete();
                    customProDialog.dismiss();
                }
            });
        } catch (Exception e) {
            pullToRefreshSv.onRefreshComplete();
            customProDialog.dismiss();
            e.printStackTrace();
        }

    }

    /**
     * Resets paging to the first page and empties both lists; run it before any getApply whose
     * result should replace rather than extend the contacts list.
     */
    private void adapterInit() {
        pageNum = 1;
        myApplyList.clear();
        mMyApplyAdapter.notifyDataSetChanged();
        contactsList.clear();
        mContactsAdapter.notifyDataSetChanged();
    }
}
