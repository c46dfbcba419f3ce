/*
 * Drives the launch path under Robolectric. The launcher activity starts NormalActivity and
 * finishes itself. The started screen loads the environment's main URL in its WebView, with a user
 * agent that ends in a fixed tag. A change to landscape keeps the same activity, WebView and
 * loaded page.
 */
package com.teldevik.courier.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evranix.views.NormalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheMainUrlOfTheEnvironment() {
        // setup() runs create, start and resume, so by the time get() returns the launcher has
        // already sent its intent and called finish.
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NormalActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // The screen is built from the launcher's own intent, so whatever extras the launcher put
        // on it decide which URL gets loaded.
        ActivityController<NormalActivity> controller = Robolectric.buildActivity(NormalActivity.class, next).setup();
        NormalActivity screen = controller.get();
        WebView webView = screen.findViewById(io.terminus.evranix.R.id.web_view);
        assertEquals("http://app.courier.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().endsWith("terminus:evranix:1.0"));

        // The "+land" qualifier adds landscape to the current configuration, and
        // configurationChange() then delivers it. The assertSame checks show the activity handles
        // the change itself instead of being recreated, and the page is not reloaded elsewhere.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(screen, controller.get());
        assertSame(webView, screen.findViewById(io.terminus.evranix.R.id.web_view));
        assertEquals("http://app.courier.example", shadowOf(webView).getLastLoadedUrl());
    }
}
