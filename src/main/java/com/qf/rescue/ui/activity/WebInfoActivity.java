/*
 * Web page with a title bar, driven by the intent extras "title", "url" and an optional
 * "authorization". The extras are read in findViewById. onCreate relies on them being set by the
 * time super.onCreate returns, then loads url with the authorization header itself when one is
 * given. setLoadUrl hands back url only when no header is needed, so the page is requested through
 * only one of the two paths.
 */
package com.qf.rescue.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.qf.rescue.R;
import com.qf.rescue.base.BaseWebViewActivity;
import com.qf.rescue.common.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页：标题栏显示 "title"，加载 "url"；带 "authorization" 时以该请求头加载。
 */
public class WebInfoActivity extends BaseWebViewActivity implements
		View.OnClickListener {

	private String url;
	private String authorization;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 父类先设置好 WebView，无 token 时由它加载 setLoadUrl()
		super.onCreate(savedInstanceState);
		// When authorization is empty or absent, this block is skipped and loading is left to
		// setLoadUrl.
		if (!TextUtils.isEmpty(authorization)) {
			// token授权
			Map<String, String> map = new HashMap<String, String>();
			map.put("authorization", authorization);
			webView.loadUrl(url, map);
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_web_info);
		// Registering here lets MyApplication.exit finish this page together with the others.
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	public void findViewById() {
		// Both extras may be null. TextUtils.isEmpty treats null as empty, so a missing
		// "authorization" means a load without the header.
		url = getIntent().getStringExtra("url");
		authorization = getIntent().getStringExtra("authorization");
		setLeftBtn(this);
		setViewTitle(getIntent().getStringExtra("title"));
	}

	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finishActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public WebView initWebView() {
		// Must match the WebView id in activity_web_info. A wrong id makes the cast return null.
		return (WebView) findViewById(R.id.webview);
	}

	/**
	 * 带 token 的页面在 onCreate 中加载，这里只返回无需授权的地址。
	 */
	@Override
	public String setLoadUrl() {
		return TextUtils.isEmpty(authorization) ? url : "";
	}

	@Override
	public JSONObject getJSONObject() throws JSONException {
		return null;
	}

	@Override
	protected boolean isTitleView() {
		return true;
	}

}
