/*
 * Tracks the last URL a WebView finished loading. When the user leaves a page whose path ends in
 * /login, it copies the WebView's core-domain cookies into the HTTP client's store and asks the
 * auto-login endpoint for a token. Any non-empty response is saved in private shared preferences.
 * On the first page it only copies cookies. A static helper copies the HTTP client's cookies back
 * into the WebView.
 */
package io.terminus.evranix.loginsync;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.mobclick.GetTokenEvent;
import io.terminus.evranix.util.DeviceIDUtil;
import io.terminus.evranix.util.EvranixHttpClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Stack;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 *
 * 在WebView与HTTP客户端之间同步登录cookie，离开登录页后请求自动登录Token
 *
 */
public class LoginInfoSync {

	private Application application;

	/**
	 * Holds at most one entry, the previous page URL: each interceptLoginURI call pops it, if
	 * present, and then pushes the current URL.
	 */
	private Stack<String> urlStack;

	/**
	 * 构造函数
	 * 
	 * @param application
	 */
	public LoginInfoSync(Application application) {
		this.application = application;
		this.urlStack = new Stack<>();
	}

	/**
	 * 根据上一个页面是否为登录页面同步cookie并请求Token
	 * 
	 * @param currentUrl
	 */
	public void interceptLoginURI(Context cxt, String currentUrl) {
		// The stored URL is swapped before parsing, so the next call compares against this page
		// even if parsing below fails.
		String preUrlStr = null;
		if (!this.urlStack.isEmpty()) {
			preUrlStr = this.urlStack.pop();
		}
		this.urlStack.push(currentUrl);
		try {
			if (Strings.isNullOrEmpty(preUrlStr)) {
				// 首次加载页面时同步WebView中的cookie
				this.cookieSyncFromWebView();
			} else {
				URL preUrl = new URL(preUrlStr);
				URL curUrl = new URL(currentUrl);
				// The path is lowercased, so /account/Login also counts as a login page; getPath
				// leaves out the query string.
				if (preUrl.getPath().toLowerCase().endsWith(URL_LOGIN_SUFFIX)) {
					this.cookieSyncFromWebView();
				}
				// A token is requested only on leaving the login page: previous /account/login and
				// current /home syncs cookies and then requests a token, while reloading
				// /account/login only syncs cookies.
				if (preUrl.getPath().toLowerCase().endsWith(URL_LOGIN_SUFFIX) && !curUrl.getPath().equalsIgnoreCase(preUrl.getPath())) {
					this.requestNewToken(cxt);
				}
			}
		} catch (MalformedURLException e) {
			Log.e("auto login", "parse url error, url=" + currentUrl);
		}
	}

	/**
	 * 把WebView中的cookie信息同步到HTTP客户端
	 */
	private void cookieSyncFromWebView() {
		CookieManager cookieManager = CookieManager.getInstance();
		String domain = EvranixConfig.getDomainCore();
		String cookieStr = cookieManager.getCookie(EvranixConfig.getDomainCore());
		if (!Strings.isNullOrEmpty(cookieStr)) {
			String[] cookies = cookieStr.split(";");
			for (String cookie : cookies) {
				// Pairs whose value holds another '=' split into three or more parts and are
				// skipped; each kept cookie is re-scoped to the core domain and path /.
				String[] nameValue = cookie.trim().split("=");
				if (nameValue.length == 2) {
					BasicClientCookie newCookie = new BasicClientCookie(nameValue[0], nameValue[1]);
					newCookie.setVersion(1);
					newCookie.setDomain(domain);
					newCookie.setPath("/");
					EvranixHttpClient.addCookie(application.getApplicationContext(), newCookie);
				}
			}
		}
	}

	/**
	 * 把HTTP的cookie信息同步到WebView中 以保证WebView正常访问权限信息
	 * 
	 * @param app
	 *            应用程序全局上下文
	 */
	private static void cookieSyncToWebView(Application app) {
		List<Cookie> cookies = EvranixHttpClient.getCookies(app.getApplicationContext());
		if (cookies != null && !cookies.isEmpty()) {
			CookieManager cookieManager = CookieManager.getInstance();
			// Before Lollipop, session cookies are cleared and the legacy sync manager is created
			// before writing; from Lollipop on, existing cookies stay and flush persists the
			// writes.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.createInstance(app);
				cookieManager.removeSessionCookie();
			}
			for (Cookie cookie : cookies) {
				// A cookie sid=abc on domain example.com becomes sid=abc;domain=example.com, set
				// under that same domain.
				String str = String.format("%s=%s;domain=%s", cookie.getName(), cookie.getValue(), cookie.getDomain());
				cookieManager.setCookie(cookie.getDomain(), str);
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.getInstance().sync();
			} else {
				cookieManager.flush();
			}
		}
	}

	/**
	 * 请求新Token
	 */
	public void requestNewToken(Context context) {
		// The device ID is sent as the deviceID parameter, and the callbacks store or report the
		// outcome asynchronously.
		RequestParams params = new RequestParams("deviceID", new DeviceIDUtil(application).getDeviceId());
		EvranixHttpClient.get(context, EvranixConfig.getAutoLoginTokenURI(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.w("auto login", "success");
				String response = new String(responseBody);
				if (!Strings.isNullOrEmpty(response)) {
					SharedPreferences msharedPreferences = application.getSharedPreferences(getPreferenceFileName(), Context.MODE_PRIVATE);
					msharedPreferences.edit().putString("result", response).apply();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Without a body, the analytics event carries the text request error; with one, it
				// carries the server's response.
				String rsp = "request error";
				if (responseBody != null) {
					rsp = new String(responseBody);
				}
				GetTokenEvent getTokenEvent = new GetTokenEvent(rsp);
				MobclickAgent.onEvent(application, getTokenEvent.getEventId(), getTokenEvent.getParams());
				Log.e("auto login t error=", Throwables.getStackTraceAsString(error));
			}
		});
	}

	private static String getPreferenceFileName() {
		return PREFERENCE_FILE_NAME;
	}

	private static final String PREFERENCE_FILE_NAME = "io.terminus.evranix.login.AutoLoginManager";

	private static final String URL_LOGIN_SUFFIX = "/login";
}
