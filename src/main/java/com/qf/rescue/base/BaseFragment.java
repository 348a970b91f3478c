/*
 * Base class for screens shown as fragments: it loads each fragment's data lazily, builds the
 * shared title-bar header, sends form POST requests and parses JSON replies, and starts other
 * activities with a fixed transition animation. In onCreate it creates the dialogs, the HTTP
 * client and the Gson parser that the later methods use. The subclass provides loadData and
 * getJSONObject. Its request JSON carries an "action" key that becomes the URL path, and every
 * other key becomes a form field. For token requests, a missing or expired login sends the user to
 * LoginActivity instead of posting.
 */
package com.qf.rescue.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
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
import com.qf.rescue.utils.LFormat;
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

public abstract class BaseFragment extends Fragment {


	/**
	 * The back pair is used by finishActivity and the forward pair by the jump and start methods,
	 * unless an overload takes its own animations.
	 */
	private static final int DEFAULT_BACK_ENTER_ANIM = R.anim.activity_back_input;
	// Activity退出返回动画
	private static final int DEFAULT_BACK_EXIT_ANIM = R.anim.activity_back_out;
	// Activity默认跳转时的动画
	private static final int DEFAULT_ENTER_ANIM = R.anim.activity_input; // 跳转Activity动画
	private static final int DEFAULT_EXIT_ANIM = R.anim.activity_out;
	/**
	 * Both dialogs are built in onCreate and stay null before it runs, so the failure and logout
	 * paths check for null before dismissing.
	 */
	public CustomAlertDialog customAlertDialog;
	public CustomProDialog customProDialog;
	/**
	 * One client per fragment is shared by getDataTask and getDataTokenTask. Unlike the activity
	 * base, no timeout is set on it here.
	 */
	public FinalHttp fh;
	private Gson gson;
	/**
	 * isInit marks that the view exists and isLoad marks that loadData has run. Nothing here
	 * resets isLoad, so loadData runs at most once per fragment instance.
	 */
	private boolean isInit = false;
	private boolean isLoad = false;
	/**
	 * The header fields are looked up again from whichever view each setter receives, so they
	 * always refer to the last header passed in.
	 */
	RelativeLayout layoutAll, layoutBack, layoutRight;
    TextView tvTitle,tvRight;
    ImageView ivRight;

	public BaseFragment() {
	}

	// 数据初始化需要放置在onViewCreated方法中
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// isInit must be set before the visibility check so that a later setUserVisibleHint(true)
		// can trigger the load.
		isInit = true;
		/**
		 * 仅在可见且尚未加载时加载一次数据
		 */
		if (!isLoad && getUserVisibleHint()) {
			isLoad = true;
			loadData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// A visibility hint can arrive before the view is created; isInit then defers the load
		// until onViewCreated sees the fragment as visible.
		if (isVisibleToUser && !isLoad && isInit) {
			isLoad = true;
			loadData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fh = new FinalHttp();
		gson = new Gson();
		// The dialog style is looked up by name at runtime through getIdentifier, which returns 0
		// if no such style exists.
		customProDialog = new CustomProDialog(getActivity(),
				getResources().getIdentifier("MyDialogStyle", "style",
						getActivity().getPackageName()));
		customAlertDialog = new CustomAlertDialog(getActivity(),
				getResources().getIdentifier("MyDialogStyle", "style",
						getActivity().getPackageName()));
	}

	/**
	 * Called once, the first time the fragment both has a view and is visible to the user.
	 */
	public abstract void loadData();

	/**
	 * Supplies the request body; the "action" entry is used as the URL path and all other entries
	 * are sent as form fields.
	 */
	public abstract JSONObject getJSONObject() throws JSONException;
	
	/**
	 * 设置左边按钮
	 * @param layout_back
	 * @param l
	 */
	public void setLeftBtn(View layout_back, android.view.View.OnClickListener l){
		// Shows the header container and the back area and attaches the listener; layout_back must
		// contain these ids or the cast target is null.
		layoutAll = (RelativeLayout) layout_back.findViewById(R.id.layout_all);
		layoutAll.setVisibility(View.VISIBLE);
		layoutBack = (RelativeLayout) layout_back.findViewById(R.id.layout_back);
		layoutBack.setVisibility(View.VISIBLE);
		layoutBack.setOnClickListener(l);
	}
	
	/**
	 * 设置头部标题
	 * @param layout_back
	 * @param title
	 */
	public void setViewTitle(View layout_back ,String title){
		layoutAll = (RelativeLayout) layout_back.findViewById(R.id.layout_all);
		layoutAll.setVisibility(View.VISIBLE);
		// The title view is forced visible, so calling this with an empty title still shows an
		// empty title area.
		tvTitle = (TextView) layout_back.findViewById(R.id.tv_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(title);
	}

	/**
	 * 设置头部右侧图标
	 * @param layout_back
	 * @param resourceId
	 * @param l
	 */
	public void setRightBtn(View layout_back, int resourceId, android.view.View.OnClickListener l){
		layoutAll = (RelativeLayout) layout_back.findViewById(R.id.layout_all);
		layoutAll.setVisibility(View.VISIBLE);
		// The click listener goes on the whole right-hand container, not just on the icon inside
		// it.
		layoutRight = (RelativeLayout) layout_back.findViewById(R.id.layout_right);
		layoutRight.setOnClickListener(l);
		layoutRight.setVisibility(View.VISIBLE);
		ivRight = (ImageView) layout_back.findViewById(R.id.iv_right);
		ivRight.setImageResource(resourceId);
	}
	
	/**
	 * 设置头部右侧文字
	 * @param layout_back
	 * @param title
	 * @param l
	 */
	public void setRightText(View layout_back, String title, android.view.View.OnClickListener l){
		layoutAll = (RelativeLayout) layout_back.findViewById(R.id.layout_all);
		layoutAll.setVisibility(View.VISIBLE);
		tvRight  = (TextView) layout_back.findViewById(R.id.tv_right);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(title);
		tvRight.setOnClickListener(l);
	}

	/** 解析程序中传递过来的JSON对象 **/
	public AjaxParams getAjaxParams(JSONObject jsonObj) {
		AjaxParams params = new AjaxParams();
		try {
			// Every key except "action" is copied as a string; for {"action":"x","page":1} the
			// params hold only page="1". On an exception, the params copied so far are returned.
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
		// The null check has to come first: isTimeOut reads the stored user without checking it,
		// and the && stops before that call when no user is stored.
		if (LUserUtil.getInstance().getUser(getActivity()) != null
				&& !isTimeOut()) {
			// The stored token is sent in the "authorization" header before the POST is issued.
			fh.addHeader(
					"authorization",
					LUserUtil.getInstance().getUser(getActivity()).getData()
							.getToken());
			// getString throws JSONException when "action" is missing, so no request is sent in
			// that case.
			fh.post(Config.BASE_URL + jsonObject.getString("action"),
					getAjaxParams(jsonObject), callBack);
		} else {
			// With no login or an expired one, the app's exit routine runs and the login screen
			// opens; the progress dialog is closed so it does not stay on screen.
			MyApplication.getInstance().exit();
			jumpActivity(LoginActivity.class);
			if (customProDialog != null && customProDialog.isShowing())
				customProDialog.dismiss();
		}

	}


	/**
	 * Same POST as getDataTokenTask but without the login check or the authorization header.
	 */
	protected void getDataTask(JSONObject jsonObject,
			AjaxCallBack<String> callBack) throws JSONException {
		fh.post(Config.BASE_URL + jsonObject.getString("action"),
				getAjaxParams(jsonObject), callBack);
	}

	protected <T> T fromJosn(String json, Type typeOfT, Class<T> objectClass)
			throws Exception {
		T resultObject = null;
		if (TextUtils.isEmpty(json))
			throw new Exception("jsonString is null");
		// A non-null Type wins over objectClass, which lets generic targets such as lists be
		// parsed. An empty string or a null pair throws instead of returning null.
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
		getActivity().finish();
		// The back animations are applied after finish so that the closing screen slides the
		// reverse way.
		getActivity().overridePendingTransition(DEFAULT_BACK_ENTER_ANIM,
				DEFAULT_BACK_EXIT_ANIM);
	}

	/** 跳转 **/
	public void jumpActivity(Class<?> cls) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(getActivity(), cls);
		}
		if (cls != null && intent != null)
			startActivity(intent);
		// The forward transition is applied even when cls is null and nothing was started.
		getActivity().overridePendingTransition(DEFAULT_ENTER_ANIM,
				DEFAULT_EXIT_ANIM);

	}

	public void jumpActivityAndFinish(Class<?> cls) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(getActivity(), cls);
		}
		if (cls != null && intent != null)
			startActivity(intent);
		getActivity().finish();
		getActivity().overridePendingTransition(DEFAULT_ENTER_ANIM,
				DEFAULT_EXIT_ANIM);
	}

	/** 跳转 **/
	public void startActivityForResult(int result, Class<?> cls) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(getActivity(), cls);
		}
		// Starting from the fragment sends the result to this fragment's onActivityResult with
		// result as the request code.
		if (cls != null && intent != null)
			startActivityForResult(intent, result);
		getActivity().overridePendingTransition(DEFAULT_ENTER_ANIM,
				DEFAULT_EXIT_ANIM);
	}

	public void startActivityForResult(int result, Class<?> cls, String key,
			String value) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(getActivity(), cls);
		}
		// The extra is added only when both key and value are non-empty; otherwise the target
		// starts with no extras.
		if (!LFormat.isEmpty(key) && !LFormat.isEmpty(value)) {
			intent.putExtra(key, value);
		}
		if (cls != null && intent != null)
			startActivityForResult(intent, result);
		getActivity().overridePendingTransition(DEFAULT_ENTER_ANIM,
				DEFAULT_EXIT_ANIM);
	}

	/** 带参数的跳转 **/
	public void jumpActivity(Class<?> cls, boolean finished, String key,
			String value) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(getActivity(), cls);
		}
		if (!LFormat.isEmpty(key) && !LFormat.isEmpty(value)) {
			intent.putExtra(key, value);
		}
		if (cls != null && intent != null)
			startActivity(intent);
		if (finished)
			getActivity().finish();
		getActivity().overridePendingTransition(DEFAULT_ENTER_ANIM,
				DEFAULT_EXIT_ANIM);
	}

	public void jumpActivity(String title, Class<?> cls, boolean finished,
			String key, String value) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(getActivity(), cls);
		}
		if (!LFormat.isEmpty(key) && !LFormat.isEmpty(value)) {
			intent.putExtra(key, value);
			// The title is attached only together with a non-empty key/value pair, never on its
			// own.
			intent.putExtra("title", title);
		}
		if (cls != null && intent != null)
			startActivity(intent);
		if (finished)
			getActivity().finish();
		getActivity().overridePendingTransition(DEFAULT_ENTER_ANIM,
				DEFAULT_EXIT_ANIM);
	}

	public void jumpActivity(Class<?> cls, String key, String value,
			int enterAnim, int exitAnim) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(getActivity(), cls);
		}
		if (!LFormat.isEmpty(key) && !LFormat.isEmpty(value)) {
			intent.putExtra(key, value);
		}
		if (cls != null && intent != null)
			startActivity(intent);
		// The caller's animation resources replace the default forward pair.
		getActivity().overridePendingTransition(enterAnim, exitAnim);
	}

	public void jumpActivity(Class<?> cls, Bundle extras, boolean finished) {
		Intent intent = new Intent(getActivity(), cls);
		if (extras != null)
			intent.putExtras(extras);
		startActivity(intent);
		// finishActivity applies the back animations first, and the call after it then sets the
		// forward pair.
		if (finished) {
			finishActivity();
		}
		getActivity().overridePendingTransition(DEFAULT_ENTER_ANIM,
				DEFAULT_EXIT_ANIM);
	}

	/** 跳转带参数 **/
	public void jumpActivity(Class<?> cls, boolean finished,
			Map<String, Object> data) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(getActivity(), cls);
		}
		if (data != null && data.size() > 0) {
			for (Map.Entry<String, Object> entry : data.entrySet()) {
				// Each value is cast to Serializable, so a value that does not implement it throws
				// ClassCastException before anything starts.
				intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
			}
		}
		if (cls != null && intent != null)
			getActivity().startActivity(intent);
		if (finished)
			getActivity().finish();
		getActivity().overridePendingTransition(DEFAULT_ENTER_ANIM,
				DEFAULT_EXIT_ANIM);
	}

	public void jumpActivity(Class<?> cls, boolean finished, String key,
			int value) {
		Intent intent = null;
		if (cls != null) {
			intent = new Intent(getActivity(), cls);
		}
		// The int extra is added whenever the key is non-empty, including a value of 0.
		if (!LFormat.isEmpty(key))
			intent.putExtra(key, value);
		if (cls != null && intent != null)
			startActivity(intent);
		if (finished)
			getActivity().finish();
		getActivity().overridePendingTransition(DEFAULT_ENTER_ANIM,
				DEFAULT_EXIT_ANIM);
	}

	/**
	 * Shared failure handler: it ends any pull-to-refresh spinner on v, closes the progress dialog
	 * and shows the generic failure toast.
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
		Toast.makeText(getActivity(),
				getActivity().getResources().getString(R.string.on_base_failure_string),
				Toast.LENGTH_SHORT).show();
	}

	protected void onBaseFailure(int i) {
		// Only prints the code to standard output; no message is shown to the user.
		System.out.println("错误码====" + i);
	}

	// 判断时间是否超时10天
	public boolean isTimeOut() {
		long now = System.currentTimeMillis();
		long expirseTime = LUserUtil.getInstance().getUser(getActivity())
				.getData().getExpiresDate();
		// 1000*60*60*24*10 is 864,000,000 ms, which fits in an int. The result is true once more
		// than ten days have passed since the stored expires date, read as epoch milliseconds.
		if (now - expirseTime > (1000 * 60 * 60 * 24 * 10)) {
			return true;
		}
		return false;
	}
}
