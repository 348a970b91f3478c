/*
 * Spread tab. It works like the reward tab but loads BASE_URL + "app/share". It also exposes a
 * JsObjectInterface bound to the host activity to page scripts under the name "suyuan", so the
 * page can ask the app to share.
 */
package com.qf.rescue.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qf.rescue.R;
import com.qf.rescue.base.BaseFragment;
import com.qf.rescue.model.Config;
import com.qf.rescue.utils.LUserUtil;
import com.qf.rescue.webjs.JsObjectInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广：带 token 加载分享页，页面通过 "suyuan" 调用分享。
 */
public class SpreadFragment extends BaseFragment {

	private View mView;
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent drops the layout_ parameters set on the layout's root
		// element.
		mView = inflater.inflate(R.layout.fragment_spread, null);
		setViewTitle(mView, "推广");
		webView = (WebView) mView.findViewById(R.id.webview);
		return mView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void loadData() {
		// webView comes from onCreateView, so this method needs that call to have run first.
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		// ----------js 交互
		webView.addJavascriptInterface(new JsObjectInterface(getActivity()), "suyuan");
		// The interface is registered before loadUrl, so the first page loaded can already call
		// "suyuan".
		Map<String, String> map = new HashMap<String, String>();
		// The saved session must exist, because getUser(...).getData().getToken() is dereferenced
		// with no checks.
		map.put("authorization",
				LUserUtil.getInstance().getUser(getActivity()).getData().getToken());
		webView.loadUrl(Config.BASE_URL + "app/share", map);
	}

	@Override
	public JSONObject getJSONObject() throws JSONException {
		return null;
	}

}
