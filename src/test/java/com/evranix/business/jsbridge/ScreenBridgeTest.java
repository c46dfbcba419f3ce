/*
 * Robolectric tests of the alertView, toast, navigation, openURL and stopLoadingAnimation bridge
 * handlers on NormalActivity. Each test calls a handler with JSON data and checks the dialog,
 * toast, navigation bar, pull-to-refresh, started intent or WebView load that follows, plus the
 * JSON reply. The loading-animation switch is set through a static config call, so the @After
 * method turns it back on.
 */
package com.evranix.business.jsbridge;

import static com.teldevik.courier.app.AppHarness.callHandler;
import static com.teldevik.courier.app.AppHarness.client;
import static com.teldevik.courier.app.AppHarness.idle;
import static com.teldevik.courier.app.AppHarness.launch;
import static com.teldevik.courier.app.AppHarness.openScreen;
import static com.teldevik.courier.app.AppHarness.reply;
import static com.teldevik.courier.app.AppHarness.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evranix.views.NormalActivity;
import com.evranix.views.R;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.container.RefreshLayout;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenBridgeTest {
    /**
     * The reply of a handler that succeeds with nothing to return.
     */
    private static final String EMPTY = "{\"success\":true,\"result\":\"\"}";

    @After
    public void restore() {
        EvranixConfig.setPageLoadingAnimationStopHandler(true);
    }

    /**
     * Reads a TextView's text by id under the given root, such as a dialog's decor view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The title is the second child of the bar, and the bar is the first child of NavigationView;
     * the navigation test reads the button as the third child.
     */
    private static String title(NormalActivity screen) {
        ViewGroup bar = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.NavigationView)).getChildAt(0);
        return ((TextView) bar.getChildAt(1)).getText().toString();
    }

    @Test
    public void alertViewShowsTheTextsAndRepliesTheTappedButton() {
        NormalActivity screen = openScreen();
        callHandler(screen, "alertView", "{\"title\":\"签收\",\"message\":\"确认已签收？\",\"leftButtonTitle\":\"取消\",\"rightButtonTitle\":\"确定\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        assertTrue(dialog.isShowing());
        assertEquals("签收", text(view, R.id.AlertTitle));
        assertEquals("确认已签收？", text(view, R.id.AlertMessage));
        assertEquals("取消", text(view, R.id.AlertLeftBtn));
        assertEquals("确定", text(view, R.id.AlertRightBtn));
        // Tapping the right button closes the dialog and replies its title as clickButtonName.
        view.findViewById(R.id.AlertRightBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("{\"success\":true,\"result\":{\"clickButtonName\":\"确定\"}}", reply(screen));

        // No title: the title line is hidden; the left button replies its own title.
        callHandler(screen, "alertView", "{\"title\":\"\",\"message\":\"重新扫描？\",\"leftButtonTitle\":\"否\",\"rightButtonTitle\":\"是\"}");
        dialog = ShadowDialog.getLatestDialog();
        view = dialog.getWindow().getDecorView();
        assertEquals(View.GONE, view.findViewById(R.id.AlertTitle).getVisibility());
        view.findViewById(R.id.AlertLeftBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("{\"success\":true,\"result\":{\"clickButtonName\":\"否\"}}", reply(screen));
    }

    @Test
    public void toastShowsTheMessageAndEmptyDataShowsNone() {
        NormalActivity screen = openScreen();
        callHandler(screen, "toast", "{\"message\":\"已签收\"}");
        callHandler(screen, "toast", "{\"message\":\"网络异常\"}");
        // Two messages give two toasts, and the latest shows the second text.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());

        // callHandler returns true for empty data; empty and null data show no toast, do not
        // finish the screen and send no reply.
        assertTrue(callHandler(screen, "toast", ""));
        callHandler(screen, "toast", null);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(screen.isFinishing());
        assertNull(reply(screen));
    }

    /**
     * Fires the listener stored in RefreshLayout's private mListener field, as a pull gesture
     * would, then lets queued work run.
     */
    private static void pull(RefreshLayout layout) throws Exception {
        Field listener = RefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
    }

    @Test
    public void navigationSetsTheBarAndThePullRefresh() throws Exception {
        NormalActivity screen = openScreen();
        ViewGroup bar = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.NavigationView)).getChildAt(0);
        RefreshLayout refresh = screen.findViewById(io.terminus.evranix.R.id.RefreshLayout);
        // Pull-to-refresh stays disabled until a page enables it.
        assertFalse(refresh.isEnabled());

        callHandler(screen, "navigation", "{\"title\":\"我的订单\",\"button\":{\"title\":\"筛选\",\"action\":\"filter\",\"callBack\":\"onFilter\"},"
                + "\"pullRefresh\":{\"enable\":true,\"callBack\":\"onPull\"}}");
        assertEquals("我的订单", title(screen));
        TextView button = (TextView) bar.getChildAt(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("筛选", button.getText().toString());
        button.performClick();
        // The button's callBack runs in the WebView as javascript:onFilter().
        assertEquals("javascript:onFilter()", shadowOf(webView(screen)).getLastLoadedUrl());

        assertTrue(refresh.isEnabled());
        // Refreshing is set first so the pull can be seen to clear it after calling the page's
        // callBack, with no reload.
        refresh.setRefreshing(true);
        pull(refresh);
        assertEquals("javascript:onPull()", shadowOf(webView(screen)).getLastLoadedUrl());
        assertFalse(refresh.isRefreshing());
        assertEquals(0, shadowOf(webView(screen)).getReloadInvocations());

        // A button without a title is hidden; a pull without a callBack reloads the page.
        callHandler(screen, "navigation", "{\"title\":\"详情\",\"button\":{\"title\":\"\"},\"pullRefresh\":{\"enable\":true}}");
        assertEquals("详情", title(screen));
        // The same TextView from the first call is now hidden, showing that the bar reuses its
        // views.
        assertEquals(View.GONE, button.getVisibility());
        pull(refresh);
        assertEquals(1, shadowOf(webView(screen)).getReloadInvocations());
    }

    @Test
    public void navigationRetitlesOnlyTheScreenOfThePage() {
        // Two screens: the first opens the second through openURL, and each navigation call must
        // retitle only its own screen.
        ActivityController<NormalActivity> first = Robolectric.buildActivity(NormalActivity.class, launch()).setup();
        callHandler(first.get(), "navigation", "{\"title\":\"订单\"}");
        callHandler(first.get(), "openURL", "{\"url\":\"http://app.courier.example/detail\"}");
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        // The first screen is paused and stopped as it would be behind the second, yet keeps its
        // own title.
        first.pause().stop();
        NormalActivity second = Robolectric.buildActivity(NormalActivity.class, next).setup().get();
        callHandler(second, "navigation", "{\"title\":\"详情\"}");
        assertEquals("详情", title(second));
        assertEquals("订单", title(first.get()));
    }

    @Test
    public void openUrlOpensANewScreenThatLoadsTheUrl() {
        NormalActivity screen = openScreen();
        // The query, lpNavigation=0 included, must reach both the intent extra and the WebView
        // load unchanged.
        String url = "http://app.courier.example/order/detail?id=7&lpNavigation=0";
        callHandler(screen, "openURL", "{\"url\":\"" + url + "\"}");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NormalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("openUrl"));
        // Opening the next screen sets the slide-in enter animation.
        assertEquals(com.evranix.business.R.anim.activity_slide_in_from_left, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());

        // Building the new screen from that intent loads the url into its WebView.
        NormalActivity page = Robolectric.buildActivity(NormalActivity.class, next).setup().get();
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void stopLoadingAnimationClosesTheLoadingDialog() {
        NormalActivity screen = openScreen();
        // A page start through the WebView client shows a ProgressDialog without sending any
        // reply.
        client(screen).onPageStarted(webView(screen), "http://app.courier.example/list", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertTrue(loading.isShowing());
        assertNull(reply(screen));

        // The handler dismisses the dialog and replies EMPTY.
        callHandler(screen, "stopLoadingAnimation", "{}");
        assertFalse(loading.isShowing());
        assertEquals(EMPTY, reply(screen));
        // Called again with nothing loading: nothing breaks; the next page shows a new dialog.
        callHandler(screen, "stopLoadingAnimation", null);
        client(screen).onPageStarted(webView(screen), "http://app.courier.example/list?page=2", null);
        // A new page start builds a fresh dialog rather than reusing the dismissed one.
        assertNotSame(loading, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void stopLoadingAnimationSwitchedOffKeepsTheDialogButStillReplies() {
        NormalActivity screen = openScreen();
        // Switched off before the page starts, so the dialog shown next is the one the handler
        // must leave showing.
        EvranixConfig.setPageLoadingAnimationStopHandler(false);
        client(screen).onPageStarted(webView(screen), "http://app.courier.example/list", null);
        callHandler(screen, "stopLoadingAnimation", "{}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(EMPTY, reply(screen));
    }
}
