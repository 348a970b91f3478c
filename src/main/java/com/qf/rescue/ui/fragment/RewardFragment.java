/*
 * Reward tab. onCreateView inflates a layout that contains a WebView. loadData enables JavaScript
 * and DOM storage, keeps link navigation inside the view, and loads BASE_URL + "app/reward" with
 * the saved session token as the "authorization" header.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖励：带 token 加载奖励页。
 */
public class RewardFragment extends BaseFragment {

	private View mView;
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent drops the layout_ parameters set on the layout's root
		// element.
		mView = inflater.inflate(R.layout.fragment_reward, null);
		setViewTitle(mView, "奖励");
		webView = (WebView) mView.findViewById(R.id.webview);
		return mView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void loadData() {
		// webView is assigned in onCreateView, so loadData has to run after onCreateView.
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		Map<String, String> map = new HashMap<String, String>();
		// Needs a saved login. getUser(...).getData() is dereferenced directly, and the token is
		// read again on every load.
		map.put("authorization",
				LUserUtil.getInstance().getUser(getActivity()).getData().getToken());
		// The header is sent only with this first request. Later navigations inside the page go
		// out without it.
		webView.loadUrl(Config.BASE_URL + "app/reward", map);
	}

	@Override
	public JSONObject getJSONObject() throws JSONException {
		return null;
	}

}
