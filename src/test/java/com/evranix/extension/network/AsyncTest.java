/*
 * Tests the Async gateway client against a local server, and AsyncResponseHandler's handling of
 * reply bodies. The server reads each call's parameters from the form body or, when that is empty,
 * from the query string. It records them with the HTTP method and answers according to pampasCall:
 * a success, an HTML page, or a failure that echoes the call name as the error. After the calls,
 * the test recomputes each request's signature from the recorded parameters. The second test feeds
 * the handler's callbacks directly, with no network.
 */
package com.evranix.extension.network;

import static com.teldevik.courier.app.AppHarness.*;
import static org.junit.Assert.*;

import android.net.Uri;

import com.evranix.extension.network.event.LoginEvent;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AsyncTest {
    /**
     * Synchronized because the server's handler threads add to it while the test thread reads it.
     */
    private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    private final List<String> methods = new Vector<>();
    private final List<LoginEvent> logins = new ArrayList<>();
    private HttpServer server;

    @Subscribe
    public void onLogin(LoginEvent event) {
        logins.add(event);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        if (server != null) server.stop(0);
    }

    static class Item { String name; }
    /**
     * Supplies the ID and note parameters; the space and & in note check that encoding survives
     * the trip.
     */
    static class Query { String ID = "7"; String note = "a b&c"; }

    /**
     * Records the last outcome; ok stays null until execute runs, which call polls on.
     */
    static class Rec<T> extends AsyncResponseHandler<T> {
        Boolean ok;
        T item;
        ResponseError error;

        @Override
        public void execute(Boolean isSuccess, T result, ResponseError error) {
            ok = isSuccess;
            item = result;
            this.error = error;
        }
    }

    /**
     * Asks for the result as an Item and idles the main looper until the handler has run, failing
     * after idleUntil's 10 s limit.
     */
    private Rec<Item> call(Async async) {
        Rec<Item> rec = new Rec<>();
        async.returnClassIs(Item.class).execute(rec);
        idleUntil(() -> rec.ok != null);
        return rec;
    }

    @Test
    public void gatewayCallsAreSignedAndRepliesReachTheHandler() throws Exception {
        EventBus.getDefault().register(this);
        server = server("/gw", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Uri uri = Uri.parse("http://x/?" + (body.isEmpty() ? exchange.getRequestURI().getRawQuery() : body));
            // A TreeMap keeps the names sorted, which the signature check below relies on when it
            // joins them.
            Map<String, String> params = new TreeMap<>();
            for (String name : uri.getQueryParameterNames()) params.put(name, uri.getQueryParameter(name));
            received.add(params);
            methods.add(exchange.getRequestMethod());
            // Appending an empty string turns a missing pampasCall into "null", so that case gets
            // a failure reply instead of an exception.
            String call = params.get("pampasCall") + "";
            String reply = call.equals("item.get") ? "{\"success\":true,\"result\":{\"name\":\"pen\"}}"
                    : call.equals("bad") ? "<html>oops</html>"
                    : "{\"success\":false,\"error\":\"" + call + "\",\"errorMessage\":\"y\"}";
            exchange.sendResponseHeaders(200, reply.length());
            exchange.getResponseBody().write(reply.getBytes());
            exchange.close();
        });
        AsyncConfig config = new AsyncConfig();
        config.register("k1", "s3cret");
        config.setGatewayURL(baseUrl(server) + "/gw");

        assertEquals("pen", call(Async.get(config).method("item.get").paramaterIs(new Query())).item.name);

        // An ordinary error keeps the server's error and errorMessage and posts no LoginEvent.
        Rec<Item> failed = call(Async.post(config).method("x"));
        assertFalse(failed.ok);
        assertEquals("x", failed.error.errorCode);
        assertEquals("y", failed.error.errorMessage);
        assertTrue(logins.isEmpty());

        // A login.time.out error is expected to post a LoginEvent carrying that error, too.
        assertEquals("login.time.out", call(Async.put(config).method("login.time.out")).error.errorCode);
        assertEquals("login.time.out", logins.get(0).getError());

        // An HTML body that is not JSON maps to the error code "bad request".
        assertEquals("bad request", call(Async.delete(config).method("bad")).error.errorCode);

        // needs a session but has no sid cookie: nothing is sent
        Rec<Item> none = new Rec<>();
        // The handler is never called and no request reaches the server: methods still lists only
        // the four earlier calls.
        Async.postFile(openScreen(), new File("pic.jpg"), config).method("file.upload").needLogin(true).execute(none);
        idle();
        assertEquals("user.not.login", logins.get(1).getError());
        assertNull(none.ok);
        assertEquals(Arrays.asList("GET", "POST", "PUT", "DELETE"), methods);

        // Recomputes each signature: remove sign, join the rest sorted by name as key=value with
        // &, append the secret, and take the MD5 as lowercase hex. The values are the decoded
        // ones, so note is signed as "a b&c".
        for (Map<String, String> params : received) {
            assertEquals("k1", params.get("appKey"));
            assertNotNull(params.get("timestamp"));
            String sign = params.remove("sign");
            String text = params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
            byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "s3cret").getBytes(StandardCharsets.UTF_8));
            // %032x restores the leading zeros that BigInteger drops, since sign is always 32 hex
            // digits.
            assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
        }
        assertEquals("7", received.get(0).get("ID"));
        assertEquals("a b&c", received.get(0).get("note"));
        assertEquals("item.get", received.get(0).get("pampasCall"));
    }

    @Test
    public void theReplyBodyAloneDecidesTheOutcome() {
        Rec<Map<?, ?>> rec = new Rec<>();
        rec.onSuccess(200, null, "{\"success\":true,\"result\":{\"a\":\"b\"}}".getBytes());
        assertTrue(rec.ok);
        assertEquals(Collections.singletonMap("a", "b"), rec.item);

        rec.onFailure(500, null, "{\"success\":false,\"error\":\"e\",\"errorMessage\":\"m\"}".getBytes(), null);
        assertEquals("e", rec.error.errorCode);
        assertEquals("m", rec.error.errorMessage);

        rec.onSuccess(200, null, new byte[0]);
        assertFalse(rec.ok);
        assertEquals("bad request", rec.error.errorCode);

        rec.onFailure(0, null, null, new java.io.IOException());
        assertFalse(rec.ok);
        assertNull(rec.error.errorCode);
    }
}
