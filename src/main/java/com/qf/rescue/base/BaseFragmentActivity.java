/*
 * Base class for activities, with the same networking, JSON parsing and navigation helpers as the
 * fragment base. Its onCreate fixes the setup order: no title bar, dialogs, an HTTP client with a
 * timeout and Gson, then the subclass's setContentView, the header view lookups, findViewById and
 * setListener. The header setters depend on that order and only act when isTitleView is true.
 * Requests use the JSON "action" key as the URL path, and the token variant sends the user to
 * login when the stored user is missing or expired.
 */
package com.qf.rescue.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.qf.rescue.R;
import com.qf.rescue.common.MyApplication;
import com.qf.rescue.model.Config;
import com.qf.rescue.ui.activity.LoginActivity;
import com.qf.rescue.utils.LUserUtil;
import com.qf.rescue.weight.CustomAlertDialog;
import com.qf.rescue.weight.CustomProDialog;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/** Activity返回时进入动画 **/
	public static final int DEFAULT_BACK_ENTER_ANIM = R.anim.activity_back_input;
	/** Activity返回时动画 **/
	public static final int DEFAULT_BACK_EXIT_ANIM = R.anim.activity_back_out;
	/** Activity默认跳转时的动画 **/
	public static final int DEFAULT_ENTER_ANIM = R.anim.activity_input; // 跳转Activity动画
	public static final int DEFAULT_EXIT_ANIM = R.anim.activity_out;
	/**
	 * Ids of the header's back area, right icon area and right text, exposed for subclasses.
	 */
	public static final int LEFT_BTN = R.id.layout_back;
	public static final int RIGHT_BTN = R.id.layout_right;
	public static final int RIGHT_TEXT = R.id.tv_right;
	public CustomProDialog customProDialog;
	public CustomAlertDialog customAlertDialog;

	public FinalHttp fh;
	protected Gson gson;
	RelativeLayout layoutAll,layoutBack,layoutRight;
	TextView tvTitle,tvRight;
	ImageView ivRight;
	
	/**
	 * The subclass's view lookup, run after setContentView and after the header fields are bound.
	 */
	public abstract void findViewById();

	public abstract void setContentView();

	public abstract void setListener();

	public abstract JSONObject getJSONObject() throws JSONException;
	
	/**
	 * Decides whether the layout contains the shared header; when it is false the header fields
	 * stay null and every header setter does nothing.
	 */
	protected abstract boolean isTitleView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content is set, so this has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		customProDialog = new CustomProDialog(this, getResources()
				.getIdentifier("MyDialogStyle", "style", getPackageName()));
		customAlertDialog = new CustomAlertDialog(this, getResources()
				.getIdentifier("MyDialogStyle", "style", getPackageName()));
		fh = new FinalHttp();
		// 30000 ms, which is 30 seconds, applied to requests made through fh.
		fh.configTimeout(30000);
		gson = new Gson();
		// The layout must be inflated before the header lookups below, or findViewById would
		// return null.
		setContentView();
		if (isTitleView()) {
			layoutAll = (RelativeLayout) findViewById(R.id.layout_all);
			layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
			tvTitle = (TextView) findViewById(R.id.tv_title);
			ivRight = (ImageView) findViewById(R.id.iv_right);
			layoutRight = (RelativeLayout) findViewById(R.id.layout_right);
			tvRight = (TextView) findViewById(R.id.tv_right);
		}
		findViewById();
		setListener();
	}

	/**
	 * 设置左边按钮
	 * @param l
	 */
	public void setLeftBtn(android.view.View.OnClickListener l){
		// The guard avoids touching header fields that were never bound when the layout has no
		// header.
		if(isTitleView()){
			layoutAll.setVisibility(View.VISIBLE);	
			layoutBack.setVisibility(View.VISIBLE);
			layoutBack.setOnClickListener(l);
		}
	}
	
	/**
	 * 设置头部标题
	 * @param title
	 */
	public void setViewTitle(String title){
		if(isTitleView()){
			layoutAll.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
	}

	/**
	 * 设置头部右侧图标
	 * @param resourceId
	 * @param l
	 */
	public void setRightBtn(int resourceId, android.view.View.OnClickListener l){
		if(isTitleView()){
			layoutAll.setVisibility(View.VISIBLE);	
			layoutRight.setVisibility(View.VISIBLE);
			layoutRight.setOnClickListener(l);
			ivRight.setImageResource(resourceId);
		}
	}
	
	/**
	 * 设置头部右侧文字
	 * @param title
	 * @param l
	 */
	public void setRightText( String title, android.view.View.OnClickListener l){
		if(isTitleView()){
			layoutAll.setVisibility(View.VISIBLE);	
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText(title);
			tvRight.setOnClickListener(l);
		}
	}

	/** 解析程序中传递过来的JSON对象 **/
	public AjaxParams getAjaxParams(JSONObject jsonObj) {
		AjaxParams params = new AjaxParams();
		try {
			Iterator<String> keys = jsonObj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (!key.equals("action")) {
					params.put(key, jsonObj.get(key).toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	protected void getDataTokenTask(JSONObject jsonObject,
			AjaxCallBack<String> callBack) throws JSONException {
		// The null check must come first because isTimeOut reads the stored user without checking
		// it.
		if (LUserUtil.getInstance().getUser(this) != null
				&& !isTimeOut()) {
			fh.addHeader(
					"authorization",
					LUserUtil.getInstance().getUser(this).getData()
							.getToken());
			// The URL is BASE_URL followed by the "action" value; the other keys are sent as form
			// fields.
			fh.post(Config.BASE_URL + jsonObject.getString("action"),
					getAjaxParams(jsonObject), callBack);
		} else {
			MyApplication.getInstance().exit();
			jumpActivity(LoginActivity.class);
			if (customProDialog != null && customProDialog.isShowing())
				customProDialog.dismiss();
		}
	}

	protected void getDataTask(JSONObject jsonObject,
			AjaxCallBack<String> callBack) throws JSONException {
		// No login check and no authorization header.
		fh.post(Config.BASE_URL + jsonObject.getString("action"),
				getAjaxParams(jsonObject), callBack);
	}

	protected <T> T fromJosn(String json, Type typeOfT, Class<T> objectClass)
			throws Exception {
		T resultObject = null;
		if (TextUtils.isEmpty(json))
			throw new Exception("jsonString is null");
		// A Type takes precedence over objectClass; an empty JSON string or two null targets
		// throw.
		if (typeOfT != null) {
			resultObject = gson.fromJson(json, typeOfT);
		} else {
			if (objectClass != null) {
				resultObject = gson.fromJson(json, objectClass);
			} else {
				throw new Exception("modelClass is null");
			}
		}
		return resultObject;
	}

	public void finishActivity() {
		this.finish();
		// The back animations are applied after finish so that the closing screen slides the
		// reverse way.
		this.overridePendingTransition(DEFAULT_BACK_ENTER_ANIM,
				DEFAULT_BACK_EXIT_ANIM);
	}

	/** 跳转 **/
	public void jumpActivity(Class<?> cls) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(this, cls);
		}
		if (cls != null && intent != null)
			startActivity(intent);
		// The forward transition is applied even if nothing was started.
		this.overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
	}

	public void jumpActivityAndFinish(Class<?> cls) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(this, cls);
		}
		if (cls != null && intent != null)
			startActivity(intent);
		this.finish();
		this.overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
	}
	/** 跳转 **/
	public void startActivityForResult(int result, Class<?> cls) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(this, cls);
		}
		if (cls != null && intent != null)
			startActivityForResult(intent, result);
		this.overridePendingTransition(DEFAULT_ENTER_ANIM,
				DEFAULT_EXIT_ANIM);
	}
	/** 跳转 带参数**/
	public void startActivityForResult(int result, Class<?> cls,boolean finished,
			Map<String, Object> data) {
		// Map values become extras after a cast to Serializable. With finished set, this activity
		// closes right after launching, so it will not receive the result.
		Intent i = null;
		if (cls != null) {
			i = new Intent(this, cls);
		}
		if (data != null && data.size() > 0) {
			for (Map.Entry<String, Object> entry : data.entrySet()) {
				i.putExtra(entry.getKey(), (Serializable) entry.getValue());
			}
		}
		if (cls != null && i != null) {
			startActivityForResult(i, result);
		}
		if (finished) {
			finish();
		}
		this.overridePendingTransition(DEFAULT_ENTER_ANIM,
				DEFAULT_EXIT_ANIM);
	}
	/** 跳转带参数 **/
	public void jumpActivity(Class<?> cls, boolean finished,
			Map<String, Object> data) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(this, cls);
		}
		if (data != null && data.size() > 0) {
			for (Map.Entry<String, Object> entry : data.entrySet()) {
				intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
			}
		}
		if (cls != null && intent != null)
			startActivity(intent);
		if (finished)
			finish();
		this.overridePendingTransition(DEFAULT_ENTER_ANIM,
				DEFAULT_EXIT_ANIM);
	}

	/**
	 * Ends any pull-to-refresh spinner on v, closes the progress dialog and shows the generic
	 * failure toast.
	 */
	protected void onBaseFailure(View v) {
		if (v != null) {
			if (v instanceof PullToRefreshScrollView) {
				((PullToRefreshScrollView) v).onRefreshComplete();
			} else if (v instanceof PullToRefreshListView) {
				((PullToRefreshListView) v).onRefreshComplete();
			}
		}
		if (customProDialog != null && customProDialog.isShowing())
			customProDialog.dismiss();
		Toast.makeText(
				BaseFragmentActivity.this,
				getResources().getString(R.string.on_base_failure_string),
				Toast.LENGTH_SHORT).show();
	}

	// 判断时间是否超时10天
	public boolean isTimeOut() {
		long now = System.currentTimeMillis();
		long expirseTime = LUserUtil.getInstance().getUser(this).getData()
				.getExpiresDate();
		// 864,000,000 ms is ten days; the result is true when more time than that has passed since
		// the stored expires date.
		if (now - expirseTime > (1000 * 60 * 60 * 24 * 10)) {
			return true;
		}
		return false;
	}
}
