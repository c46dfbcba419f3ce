/*
 * Page-finished listener that hands each finished URL to a single LoginInfoSync, so login-page
 * detection spans every page this handler sees; setParams must run before onProcess to supply the
 * URL.
 */
package io.terminus.evranix.loginsync;

import android.app.Application;
import android.webkit.WebView;

import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventHandler;

import java.util.Map;

/**
 *
 * 页面加载完成事件监听器
 *
 */
public class WVOnPageFinishHandler implements WebViewEventHandler {

	private LoginInfoSync sync;

	private String url;

	/**
	 * 构造函数
	 * 
	 * @param application
	 */
	public WVOnPageFinishHandler(Application application) {
		this.sync = new LoginInfoSync(application);
	}

	@Override
	public void setParams(Map<String, Object> params) {
		// A missing url entry stores null; on the next page that null counts as no previous URL,
		// so only cookies are synced.
		this.url = (String) params.get("url");
	}

	@Override
	public WebViewEventEnum getEventType() {
		return WebViewEventEnum.ON_PAGE_FINISH;
	}

	@Override
	public boolean onProcess(WebView webView) {
		this.sync.interceptLoginURI(webView.getContext(), this.url);
		return false;
	}

}
