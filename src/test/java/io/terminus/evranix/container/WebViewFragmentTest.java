/*
 * Exercises what the web container fragment adds around its WebView. tel: links become dial
 * intents, while ordinary links load in place. A load error swaps the page for a reload button,
 * downloads open a viewer, and geolocation prompts go through a dialog. Most tests reach the
 * client and WebView of a screen opened through the shared harness; one test hosts a bare fragment
 * in a plain activity to show it works without event handlers.
 */
package io.terminus.evranix.container;

import static com.teldevik.courier.app.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.webkit.*;

import com.evranix.views.Event.WVOnPageStartHandler;
import com.evranix.views.NormalActivity;

import io.terminus.evranix.R;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    private static final String HOME = "http://app.courier.example";

    /**
     * Reads the next started-activity intent as "action data", and Robolectric removes it from the
     * queue. Successive calls therefore see successive intents.
     */
    private static String started(NormalActivity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void telLinksOpenTheDialerAndAreNotLoaded() {
        NormalActivity screen = openScreen();
        WebView web = webView(screen);
        for (String tel : new String[] {"tel:10086", "tel:+86-21-5550123"}) {
            // Returning true means the client handled the URL itself, so the WebView does not
            // navigate to it.
            assertTrue(client(screen).shouldOverrideUrlLoading(web, tel));
            assertEquals(Intent.ACTION_DIAL + " " + tel, started(screen));
        }
        // None of the tel: URLs reached loadUrl, so the last loaded URL is still the start page.
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        // An ordinary link is left to the WebView.
        assertFalse(client(screen).shouldOverrideUrlLoading(web, HOME + "/orders"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A device without a dialer: the link is still taken, and the app stays up.
        shadowOf(screen.getApplication()).checkActivities(true);
        assertTrue(client(screen).shouldOverrideUrlLoading(web, "tel:10086"));
    }

    @Test
    public void aFragmentWithoutEventHandlersLoadsItsPage() {
        Activity host = Robolectric.setupActivity(Activity.class);
        WebViewFragment bare = new WebViewFragment();
        bare.setLoadUrl(HOME);
        // commitNow attaches the fragment synchronously, so its view and first load already exist
        // when the next line asserts on them.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, bare).commitNow();
        assertEquals(HOME, shadowOf(bare.getBridgeWebView()).getLastLoadedUrl());
    }

    @Test
    public void aLoadErrorShowsTheReloadButtonWhichReloads() {
        NormalActivity screen = openScreen();
        WebView web = webView(screen);
        WebViewClient client = client(screen);
        View reload = screen.findViewById(R.id.web_view_reload_button);
        assertEquals(View.GONE, reload.getVisibility());
        client.onPageStarted(web, HOME, null);
        // The error arrives between start and finish, as it does on a failed load. The button
        // state is only checked after onPageFinished, which is where the swap is decided.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", HOME);
        client.onPageFinished(web, HOME);
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        reload.performClick();
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        // A clean start/finish cycle with no error in between hides the button again and shows the
        // WebView.
        client.onPageStarted(web, HOME, null);
        client.onPageFinished(web, HOME);
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void downloadsOpenAViewerAndLocationRequestsAskTheUser() {
        NormalActivity screen = openScreen();
        WebView web = webView(screen);
        DownloadListener downloads = shadowOf(web).getDownloadListener();
        for (String url : new String[] {HOME + "/files/waybill.pdf", "https://cdn.courier.example/app.apk"}) {
            // The same listener opens a same-host PDF and an apk on another host alike, whatever
            // content disposition or mime type is passed.
            downloads.onDownloadStart(url, "UA", "attachment", "application/octet-stream", 2048);
            assertEquals(Intent.ACTION_VIEW + " " + url, started(screen));
        }

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);
        // 0 stands for pressing neither button; that dialog is cancelled instead.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0}) {
            chrome.onGeolocationPermissionsShowPrompt(HOME, callback);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(HOME + " 请求获取您的位置信息", shadowOf(ask).getMessage().toString());
            if (button == 0) {
                ask.cancel(); // dismissed without an answer
            } else {
                ask.getButton(button).performClick();
            }
            idle();
        }
        // Allow grants without retaining the answer. Deny and cancel both answer false, so a
        // dismissed prompt counts as a refusal, and no origin is ever remembered.
        assertEquals(Arrays.asList(HOME + " true false", HOME + " false false", HOME + " false false"), answers);
    }

    @Test
    public void aSecondHandlerForAnEventIsRefusedNamingTheEvent() {
        WebViewFragment fragment = fragment(openScreen());
        // The fragment from openScreen already has an onPageStart handler, so adding a second one
        // throws, with a message that names the event.
        assertEquals("webViewEvent handle 'onPageStart' exists", assertThrows(IllegalArgumentException.class,
                () -> fragment.addWebViewEvent(new WVOnPageStartHandler())).getMessage());
    }
}
