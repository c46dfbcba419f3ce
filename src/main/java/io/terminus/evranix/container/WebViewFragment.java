/*
 * Hosts an H5 page in a bridge web view inside a pull-to-refresh layout, with a reload button
 * shown when loading fails. onCreateView applies settings, the user agent and the first load in
 * that order; each resume binds the shared bridge handlers, and activity results go back to them
 * by request code. Load, page-start, error, finish, progress and confirm events are offered to a
 * per-fragment event manager, which can take over URL loads and confirm dialogs. A progress dialog
 * covers page loads and is dismissed on finish, pause and destroy.
 */
package io.terminus.evranix.container;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.Maps;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.R;
import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeHandlerMapper;
import io.terminus.evranix.bridge.BridgeHandlerRegister;
import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventHandler;
import io.terminus.evranix.container.WebViewEvent.WebViewEventManager;
import io.terminus.evranix.intercept.ResourceHandlerRegister;
import io.terminus.evranix.intercept.UrlOverrideHandlerRegister;
import io.terminus.evranix.mobclick.event.WebLoadTimeEvent;

import java.util.Map;

/**
 * 承载H5页面的webview fragment
 */
public class WebViewFragment extends BaseFragment implements BridgeHandlerMapper {

    /**
     * load url
     */
    private String loadUrl;

    /**
     * 可定制的user agent
     */
    private String userAgent;

    /**
     * Handlers called from this page, keyed by handler id; filled by BridgeHandlerRegister and
     * read when an activity result returns.
     */
    private Map<Integer, AbstractBridgeHandler> bridgeHandlerMap = Maps.newHashMap();

    private RefreshLayout mRefreshLayout;

    /**
     * Must be set before onCreateView to reach the refresh layout; initWebView passes it on only
     * once.
     */
    private RefreshListener mRefreshListener;

    private BridgeWebView bridgeWebView;

    private ProgressDialog progressDialog;

    /**
     * One manager per fragment; addWebViewEvent files handlers here by event type.
     */
    private WebViewEventManager mWVEventManager = WebViewEventManager.createNewManager();

    private Button reloadButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_webview, container, false);
        bridgeWebView = mainView.findViewById(R.id.web_view);
        // Found before initWebView, which passes the refresh listener to this layout.
        mRefreshLayout = mainView.findViewById(R.id.RefreshLayout);
        reloadButton = mainView.findViewById(R.id.web_view_reload_button);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the last URL given to loadUrl or setLoadUrl, used after a failed load.
                loadUrl(loadUrl);
            }
        });
        //初始化webview
        initWebView(bridgeWebView);
        //自定义user agent
        customizeUserAgent(bridgeWebView);
        // Loads the URL set through setLoadUrl, after the settings and user agent are in place so
        // the first request carries them.
        loadUrl(loadUrl);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the shared handlers on each resume, so handlers registered since the last resume
        // become callable.
        registerMethod(bridgeWebView);
    }

    public void initWebView(final com.github.lzyzsd.jsbridge.BridgeWebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);

        //启用定位
        webView.getSettings().setGeolocationEnabled(true);

        //启用数据库并设置定位的数据库路径
        webView.getSettings().setDatabaseEnabled(true);
        // Geolocation permissions are stored in a private app directory, which getDir creates if
        // absent.
        String dir = getActivity().getApplicationContext().getDir("geo_database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);

        // 启用dom storage
        webView.getSettings().setDomStorageEnabled(true);

        // 开启应用缓存
        String app_cache_dir = getActivity().getApplicationContext().getDir("app_cache_dir", Context.MODE_PRIVATE).getPath();
        // App cache files go in their own private directory, set before the cache is switched on.
        webView.getSettings().setAppCachePath(app_cache_dir);
        webView.getSettings().setAppCacheEnabled(true);

        //设置自定义的WebViewClient
        webView.setWebViewClient(new BridgeWebViewClient(webView));

        // 缓存策略
        webView.getSettings().setCacheMode(EvranixConfig.getUseCache() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);

        // 硬件渲染 或者软件渲染
        webView.setLayerType(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, null);

        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved by the web view; the URL is handed to any activity that
                // can view it, and startActivity throws if none can.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // A listener set after this point never reaches the refresh layout, since only this call
        // passes it on.
        if (mRefreshListener != null) {
            mRefreshLayout.setRefreshListener(mRefreshListener);
        }
    }

    /**
     * 添加webview event handler
     */
    public void addWebViewEvent(WebViewEventHandler handler) {
        // Each handler is filed under its own event type, so one handler serves one event kind.
        mWVEventManager.addHandler(handler.getEventType(), handler);
    }

    /**
     * 刷新配置
     */
    public void setRefreshLayoutConfig(String color, boolean enable, String callback) {
        // Before onCreateView there is no layout, so the config is dropped rather than kept.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshConfig(color, enable, callback);
        }
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    /**
     * 改变页面
     */
    public void loadUrl(String url) {
        // Stored first so the reload button and getLoadUrl see it even before the view exists;
        // onCreateView then loads it.
        this.loadUrl = url;
        if (bridgeWebView != null) {
            Map<String, Object> params = Maps.newHashMap();
            params.put("loadUrl", url);
            // A LOAD_URL handler that returns true takes over this load, and the web view then
            // loads nothing itself.
            boolean result = mWVEventManager.dispater(WebViewEventEnum.LOAD_URL, params, bridgeWebView);
            if (!result) {
                //未被事件处理拦截时直接加载
                bridgeWebView.loadUrl(url);
            }
        }
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    /**
     * 在默认user agent后追加产品名和版本号
     */
    protected void customizeUserAgent(final WebView webView) {
        String defaultUserAgent = webView.getSettings().getUserAgentString();
        // The suffix is built once and kept in the field, then appended after a space; with
        // product name evranix and version 1.2 it is terminus:evranix:1.2.
        if (Strings.isNullOrEmpty(userAgent)) {
            PackageManager pm = getActivity().getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(getActivity().getPackageName(), 0);
                userAgent = "terminus:" + EvranixConfig.getProductName() + ":" + info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("get package info error:", Throwables.getStackTraceAsString(e));
            }

        }
        webView.getSettings().setUserAgentString(defaultUserAgent + " " + userAgent);
    }

    /**
     * 注册方法交给webviewfragment，以便定制不同jsbridge
     */
    protected void registerMethod(com.github.lzyzsd.jsbridge.BridgeWebView bridgeWebView) {
        // Subclasses may override this to bind handlers another way; the default binds the shared
        // register's list.
        BridgeHandlerRegister.getInstance().initHandler(bridgeWebView, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is matched to a handler id; the result code is not passed on, so
        // handlers see only the intent.
        BridgeHandlerRegister.getInstance().doActivityResult(requestCode, this, data);
    }

    public void registerBridgeHandler(AbstractBridgeHandler bridgeHandler) {
        // Adds to the process-wide register, not just this page; the handler is bound on the next
        // resume.
        BridgeHandlerRegister.getInstance().registerHandler(bridgeHandler);
    }

    public BridgeWebView getBridgeWebView() {
        return bridgeWebView;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.mRefreshListener = listener;
    }

    /**
     * 获得当前页面的bridge handler
     */
    @Override
    public Map<Integer, AbstractBridgeHandler> getBridgeHandlerMap() {
        return bridgeHandlerMap;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed here so the dialog does not stay up while the page is paused.
        stopPagerLoadingAnimation();
        // 页面结束
        MobclickAgent.onPageEnd("PageWebView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPagerLoadingAnimation();
        if (bridgeWebView != null) {
            // Destroys the web view after the dialog is gone; the view must not be used
            // afterwards.
            bridgeWebView.destroy();
        }
    }

    /**
     * 启动页面加载动画
     */
    public void startPagerLoadingAnimation(){
        // Shows at most one dialog: a second page start or link click while it is up does nothing,
        // and the config flag can turn it off.
        if(progressDialog == null && EvranixConfig.getPageLoadingAnimation()){
            progressDialog = ProgressDialog.show(getActivity(), null, "加载中");
        }
    }

    /**
     * 完成页面加载动画
     */
    public void stopPagerLoadingAnimation(){
        if(progressDialog != null){
            progressDialog.dismiss();
            // Cleared so the next start can show a fresh dialog.
            progressDialog = null;
        }
    }

    public class BridgeWebViewClient extends com.github.lzyzsd.jsbridge.BridgeWebViewClient {
        /**
         * Set by onReceivedError and reset by onPageStarted, so onPageFinished can keep the error
         * view when the load failed.
         */
        private Boolean loadError = false;

        public BridgeWebViewClient(com.github.lzyzsd.jsbridge.BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URL override handlers get the first say; true means they dealt with the URL and the
            // web view must not load it.
            boolean result = UrlOverrideHandlerRegister.getInstance().dispatcher(getActivity(), view, url);

            if (result) {
                return true;
            } else {
                // Next the bridge library's own client sees the URL; true means it consumed it.
                boolean superResult = super.shouldOverrideUrlLoading(view, url);
                if (!superResult) {
                    // Only web pages start the loading dialog; other schemes are left to the event
                    // handlers.
                    if(url.startsWith("http://") || url.startsWith("https://")){
                        startPagerLoadingAnimation();
                    }
                    Map<String, Object> params = Maps.newHashMap();
                    params.put("url", url);
                    // False from the event manager lets the web view load the URL itself.
                    return mWVEventManager.dispater(WebViewEventEnum.SHOULD_OVERRIDE_URL_LOADING, params, view);
                } else {
                    return superResult;
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Null from the resource handlers lets the web view fetch the resource normally; this
            // request-object form is called only on API 21 and above.
            return ResourceHandlerRegister.getInstance().dispatcher(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset for each new page so an earlier failure does not hide it.
            loadError = false;
            startPagerLoadingAnimation();

            Map<String, Object> params = Maps.newHashMap();
            params.put("url", url);
            params.put("Bitmap", favicon);
            mWVEventManager.dispater(WebViewEventEnum.ON_PAGE_START, params, view);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Swaps the page for the reload button; onPageFinished does not swap back while
            // loadError stays true.
            reloadButton.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            loadError = true;

            Map<String, Object> params = Maps.newHashMap();
            params.put("errorCode", errorCode);
            params.put("description", description);
            params.put("failingUrl", failingUrl);
            mWVEventManager.dispater(WebViewEventEnum.ON_PAGE_ERROR, params, view);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 停止刷新
            mRefreshLayout.stopRefreshing();
            if (!loadError) {
                reloadButton.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
            stopPagerLoadingAnimation();

            Map<String, Object> params = Maps.newHashMap();
            params.put("url", url);
            mWVEventManager.dispater(WebViewEventEnum.ON_PAGE_FINISH, params, view);
        }
    }

    /**
     * js 弹框
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // With the fragment detached there is no activity for a dialog, so the origin is
            // denied.
            if (getActivity() == null) {
                callback.invoke(origin, false, false);
                return;
            }
            new AlertDialog.Builder(getActivity())
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The last argument false means the choice is not remembered, so the
                            // origin is asked again next time.
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Dismissing the dialog counts as a refusal, so the page always gets
                            // an answer.
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //页面加载耗时
            if(LTEvent == null){
                // The timing event is created at a page's first progress report with its current
                // URL, e.g. at 10 percent, and sent once progress reaches 100.
                LTEvent = new WebLoadTimeEvent(view.getUrl());
            }

            if(newProgress >= 100){
                //说明加载完成
                if(LTEvent != null){
                    MobclickAgent.onEvent(getActivity(), LTEvent.getEventId(), LTEvent.getParams());
                }
                // Cleared so the next page starts a new timing event.
                LTEvent = null;
            }
            super.onProgressChanged(view, newProgress);

            Map<String, Object> params = Maps.newHashMap();
            params.put("newProgress", newProgress);
            mWVEventManager.dispater(WebViewEventEnum.ON_PROGRESS_CHANGED, params, view);

        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            Map<String, Object> params = Maps.newHashMap();
            params.put("url", url);
            params.put("message", message);
            params.put("JsResult", result);
            // True tells the web view a handler owns the dialog and must confirm or cancel the
            // JsResult; false lets the web view show its own.
            return mWVEventManager.dispater(WebViewEventEnum.ON_JS_CONFIRM, params, view);
        }
    };

    //耗时统计
    private WebLoadTimeEvent LTEvent;
}
