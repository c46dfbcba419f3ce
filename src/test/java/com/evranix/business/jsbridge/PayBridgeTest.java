/*
 * Robolectric test of the pay bridge handler against a local HttpServer that answers the order
 * path with a fixed reply. It checks the replies for a missing payment app, a fetched order whose
 * payment fails, another channel and empty data, and what order request reached the server.
 */
package com.evranix.business.jsbridge;

import static com.teldevik.courier.app.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.evranix.business.BusinessConfig;
import com.evranix.views.NormalActivity;
import com.sun.net.httpserver.HttpServer;

import io.terminus.evranix.EvranixConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest {
    private HttpServer server;

    /**
     * Stops the server and clears the static domain and pay config the test set.
     */
    @After
    public void restore() {
        server.stop(0);
        EvranixConfig.setDomain(null);
        BusinessConfig.setPayConfig("", "", "");
    }

    @Test
    public void alipayOrderIsFetchedAndTheUnpaidResultReachesThePage() throws Exception {
        NormalActivity screen = openScreen();
        // Vector because the server adds from its own thread while the test thread reads.
        List<String> orders = new Vector<>();
        server = server("/api/pay", exchange -> {
            // Stores each request body form-decoded, so assertions can match text such as
            // orderIds=1,2 directly.
            orders.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes()), "UTF-8"));
            String reply = "{\"success\":\"true\",\"result\":\"partner=p&sign=s\"}";
            // Using String.length as the byte count holds only because the reply is ASCII.
            exchange.sendResponseHeaders(200, reply.length());
            exchange.getResponseBody().write(reply.getBytes());
            exchange.close();
        });
        EvranixConfig.setDomain(baseUrl(server));
        BusinessConfig.setPayConfig("wx-app", "/api/pay", "/api/status");
        String order = "{\"orderIds\":\"1,2\",\"orderChannel\":1}";

        callHandler(screen, "pay", order);
        assertEquals("{\"success\":true,\"result\":{\"success\":false,\"error\":\"alipay.not.install\","
                + "\"errorMessage\":\"未安装支付宝客户端\"}}", reply(screen));

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(screen.getPackageManager()).installPackage(alipay);
        callHandler(screen, "pay", order);
        // Fetch and payment run asynchronously; idleUntil runs queued work until the reply reaches
        // pay.error, the outcome for this fixed reply.
        idleUntil(() -> reply(screen).contains("pay.error"));
        assertEquals("{\"success\":true,\"result\":{\"success\":false,\"error\":\"pay.error\","
                + "\"errorMessage\":\"支付失败\"}}", reply(screen));
        // Exactly one order request reaches the server over all four calls, carrying the app id,
        // the ids and channel alipay-app for orderChannel 1.
        assertEquals(1, orders.size());
        assertTrue(orders.get(0).contains("appId=wx-app"));
        assertTrue(orders.get(0).contains("orderIds=1,2"));
        assertTrue(orders.get(0).contains("channel=alipay-app"));

        // orderChannel 2 replies wechat.not.install; the final count of 1 shows no request was
        // sent.
        callHandler(screen, "pay", "{\"orderIds\":\"3\",\"orderChannel\":2}");
        assertTrue(reply(screen).contains("\"error\":\"wechat.not.install\""));

        callHandler(screen, "pay", "");
        assertEquals("{\"success\":false,\"error\":\"订单错误\"}", reply(screen));
        assertEquals(1, orders.size());
    }
}
