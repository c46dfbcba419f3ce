/*
 * Checks three NormalActivity behaviours. JavaScript confirm prompts appear in the app's own
 * AlertDialog. On page start, the lpNavigation and lpProgress query parameters decide whether the
 * navigation bar and the progress bar show. The back key and the bar's first button go back in the
 * WebView history while it can go back, and otherwise finish the screen.
 */
package com.evranix.views;

import static com.teldevik.courier.app.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.evranix.views.AlertToast.AlertDialog;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NormalActivityTest {

    private static final String HOME = "http://app.courier.example";

    /**
     * Reads the text of a dialog view; the id must name a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void jsConfirmAsksWithTheAppsDialog() {
        NormalActivity screen = openScreen();
        WebView web = webView(screen);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        // Each row is a prompt and the button to press: the left button, labelled 确定, should
        // confirm, and the right one, labelled 取消, should cancel.
        String[][] asks = {{"删除这个订单？", "" + R.id.AlertLeftBtn}, {"退出登录？", "" + R.id.AlertRightBtn}};
        for (String[] ask : asks) {
            // Robolectric's JsResult records cancel(); confirm() reaches the receiver.
            JsResult result = new JsResult(r -> answers.add(ask[0] + (r.getResult() ? " confirmed" : " cancelled")));
            // true means the activity took over the prompt instead of the WebView's default
            // dialog.
            assertTrue(chrome.onJsConfirm(web, HOME, ask[0], result));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
            assertEquals(ask[0], text(dialog, R.id.AlertMessage));
            assertEquals("确定", text(dialog, R.id.AlertLeftBtn));
            assertEquals("取消", text(dialog, R.id.AlertRightBtn));
            dialog.findViewById(Integer.parseInt(ask[1])).performClick();
            assertFalse(dialog.isShowing());
            if (shadowOf(result).wasCancelled()) {
                answers.add(ask[0] + " cancelled");
            }
        }
        assertEquals(Arrays.asList("删除这个订单？ confirmed", "退出登录？ cancelled"), answers);
    }

    @Test
    public void theUrlDecidesOnTheNavigationBarAndTheProgress() {
        NormalActivity screen = openScreen();
        WebView web = webView(screen);
        WebViewClient client = client(screen);
        ViewGroup navigation = screen.findViewById(R.id.NavigationView);
        View bar = navigation.getChildAt(0);
        ProgressBar progress = (ProgressBar) navigation.getChildAt(1);

        // A value of 0 for both parameters shows both the bar and the progress.
        client.onPageStarted(web, HOME + "/orders?lpNavigation=0&lpProgress=0", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The progress bar follows each reported progress value, up to 100.
        for (int p : new int[] {35, 100}) {
            shadowOf(web).getWebChromeClient().onProgressChanged(web, p);
            assertEquals(p, progress.getProgress());
        }
        // Visibility of bar and progress: 0 = VISIBLE, 8 = GONE.
        for (String[] page : new String[][] {{"/detail?lpNavigation=1&lpProgress=1", "8 8"}, {"/map?lpNavigation=0", "0 8"}}) {
            client.onPageStarted(web, HOME + page[0], null);
            assertEquals(page[0], page[1], bar.getVisibility() + " " + progress.getVisibility());
        }
    }

    /**
     * Sends a full press, down then up, as a real key would.
     */
    private static void backKey(NormalActivity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backGoesBackInTheHistoryAndLeavesAtItsStart() {
        NormalActivity screen = openScreen();
        ShadowWebView web = shadowOf(webView(screen));
        ViewGroup bar = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.NavigationView)).getChildAt(0);
        // While the WebView can go back, the back key and the bar's first button each call goBack
        // once, giving two calls, and the screen stays open.
        web.setCanGoBack(true);
        backKey(screen);
        bar.getChildAt(0).performClick();
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(screen.isFinishing());

        // Once it can't go back, the button finishes the screen without another goBack.
        web.setCanGoBack(false);
        bar.getChildAt(0).performClick();
        assertEquals(2, web.getGoBackInvocations());
        assertTrue(screen.isFinishing());
        // A fresh screen, whose WebView has not been told it can go back, finishes on the back
        // key.
        NormalActivity other = openScreen();
        backKey(other);
        assertTrue(other.isFinishing());
    }
}
