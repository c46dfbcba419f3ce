/*
 * Hosts a WebViewFragment under a navigation bar and opens the URL passed in the "openUrl" intent
 * extra. onCreate wires the navigation view first, then adds the fragment and registers the
 * WebView event handlers, which receive that same navigation view. Navigation styles arrive as
 * EventBus events while the activity is started, and they reconfigure both the bar and
 * pull-to-refresh. The back key and the bar's back button step back through WebView history before
 * finishing. Refresh requests reload the page or run a named JavaScript callback.
 */
package com.evranix.views;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.evranix.views.Event.NavigationEvent;
import com.evranix.views.Event.WVLoadUrlHandler;
import com.evranix.views.Event.WVOnJsConfirmHandler;
import com.evranix.views.Event.WVOnPageStartHandler;
import com.evranix.views.Event.WVProgressChangeHandler;
import com.evranix.views.Event.WVShouldOverrideUrlLoadingHandler;
import com.evranix.views.navigation.INavigationView;
import com.evranix.views.navigation.NavigationClickListener;
import com.evranix.views.navigation.NavigationView;
import com.evranix.views.navigation.model.NavigationStyle;

import io.terminus.evranix.container.RefreshLayout;
import io.terminus.evranix.container.RefreshListener;
import io.terminus.evranix.container.WebViewFragment;
import io.terminus.evranix.env.EnvManager;
import io.terminus.evranix.loginsync.WVOnPageFinishHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NormalActivity extends FragmentActivity implements RefreshListener {

    private WebViewFragment fragment;
    private INavigationView navigationView;

    /**
     * Counts resumes; the fourth resume opens the environment chooser and resets the count to
     * zero.
     */
    private int onResumeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);

        // InitView must run first, because RegistWebViewEvent, called from createFragment, hands
        // navigationView to the handlers.
        InitView();
        createFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so navigation events posted while the
        // activity is stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        onResumeCount++;
        // Trace: resumes one to three only increment; the fourth makes the count 4, shows the
        // dialog and resets, so the next dialog needs four more resumes.
        if (onResumeCount > 3) {
            EnvManager.getInstance().showEnvChooseDialog(this);
            onResumeCount = 0;
        }
    }

    private void InitView() {
        navigationView = (NavigationView) findViewById(R.id.NavigationView);
        navigationView.setOnNavigationClickListener(onNavigationClickListener);
    }

    private void createFragment() {
        String url = getIntent().getStringExtra("openUrl");

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // getFragment() creates and stores the fragment, so the field is set by the time loadUrl
        // runs on the next line.
        transaction.add(R.id.fragment, getFragment()).commit();
        fragment.loadUrl(url);

        RegistWebViewEvent();
    }

    private Fragment getFragment() {
        fragment = new WebViewFragment();
        fragment.setRefreshListener(this);
        return fragment;
    }

    /**
     * Each handler serves one WebView event type; the progress and page-start handlers get the
     * navigation view before they are registered, so it is set before any event reaches them.
     */
    public void RegistWebViewEvent() {
        fragment.addWebViewEvent(new WVLoadUrlHandler());                                                                      // 加载url

        WVProgressChangeHandler mProgressChangeHandler = new WVProgressChangeHandler();                                        // 进度条显示
        mProgressChangeHandler.setNavigationView(navigationView);
        fragment.addWebViewEvent(mProgressChangeHandler);

        WVOnPageStartHandler mPageStartHandler = new WVOnPageStartHandler();                                                   // 导航条控制
        mPageStartHandler.setNavigationView(navigationView);
        fragment.addWebViewEvent(mPageStartHandler);

        fragment.addWebViewEvent(new WVShouldOverrideUrlLoadingHandler());                                                     // 离线包H5
        fragment.addWebViewEvent(new WVOnJsConfirmHandler());                                                                  // 弹框

        // H5 登录状态同步
        if (ViewsConfig.getLoginInfoSync()) {
            fragment.addWebViewEvent(new WVOnPageFinishHandler(this.getApplication()));
        }
    }

    /**
     * A null style leaves the refresh layout as it was; otherwise the style's enable flag and
     * callback name are applied, with an empty string as the first argument.
     */
    private void initRefreshLayout(NavigationStyle.PullRefreshStyle style) {
        if (style != null) {
            fragment.setRefreshLayoutConfig("", style.getEnable(), style.getCallBack());
            fragment.setRefreshListener(this);
        }
    }

    //监听导航点击事件
    private NavigationClickListener onNavigationClickListener = new NavigationClickListener() {
        @Override
        public void onNavigationClick(String action, String jsFuncName) {
            // The action string is ignored; only the named JavaScript function is called.
            runJsFunction(jsFuncName);
        }

        @Override
        public void onNavigationBackClick() {
            // Steps back in WebView history while possible and finishes the activity only when
            // there is no earlier page.
            if (fragment.getBridgeWebView().canGoBack()) {
                fragment.getBridgeWebView().goBack();
            } else {
                finish();
            }
        }
    };

    public void setNavigationStyle(NavigationStyle style) {
        // Expects a non-null style, since its pull-refresh part is read next.
        navigationView.initNavigationView(style);              //初始化导航条
        initRefreshLayout(style.getPullRefresh());             //初始化下拉刷新
    }

    @Subscribe
    public void onNavigationEvent(NavigationEvent event) {
        setNavigationStyle(event.getStyle());
    }

    @Override
    public void onRefresh() {
        fragment.getBridgeWebView().reload();
    }

    @Override
    public void onRefreshCallBack(String callBack) {
        // Runs the page's callback and then stops the spinner on the RefreshLayout found by the
        // container library's id.
        runJsFunction(callBack);
        ((RefreshLayout) findViewById(io.terminus.evranix.R.id.RefreshLayout)).stopRefreshing();
    }

    /**
     * 执行页面中名为jsFuncName的js函数
     */
    private void runJsFunction(String jsFuncName) {
        // Example: "onShare" becomes "javascript:onShare()", so the function is called with no
        // arguments.
        fragment.getBridgeWebView().loadUrl("javascript:" + jsFuncName + "()");
    }

    @Override
    public void onBackPressed() {                                   //相应返回按钮
        // The fragment's WebView can be null, so it is checked before history is queried; in that
        // case the default back handling applies.
        WebView webView = fragment.getBridgeWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();

        } else {
            super.onBackPressed();
        }
    }

}
