/*
 * Checks the reply that the native testHandler sends back through the bridge. The reply first
 * comes in the default wrapped success/result form, then bare once the wrapped form is switched
 * off.
 */
package io.terminus.evranix.bridge;

import static com.teldevik.courier.app.AppHarness.callHandler;
import static com.teldevik.courier.app.AppHarness.openScreen;
import static com.teldevik.courier.app.AppHarness.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evranix.views.NormalActivity;

import io.terminus.evranix.EvranixConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @After
    public void restore() {
        // The flag is static configuration shared by every test in the process, so it is set back
        // to true after each test, even one that fails midway.
        EvranixConfig.setUseNewJsResponseStruct(true);
    }

    @Test
    public void testHandlerRepliesInTheNewStructOrBare() {
        NormalActivity screen = openScreen();
        assertTrue(callHandler(screen, "testHandler", "{\"a\":1}"));
        assertEquals("{\"success\":true,\"result\":{\"response\":\"response from native\"}}", reply(screen));

        // With the wrapped form off, the same handler also accepts null data and answers with only
        // its result object.
        EvranixConfig.setUseNewJsResponseStruct(false);
        callHandler(screen, "testHandler", null);
        assertEquals("{\"response\":\"response from native\"}", reply(screen));
    }
}
