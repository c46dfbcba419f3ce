/*
 * Robolectric tests of the scan, location and socialShare bridge handlers on an opened
 * NormalActivity. Each test calls a handler with JSON data, drives the system side through shadows
 * (activity results, the device location service, the geocoder, dialog clicks, installed packages)
 * and checks the intent started or the JSON reply the page gets. The reply format is set through a
 * static config call, so the @After method switches it back to the new struct.
 */
package com.evranix.business.jsbridge;

import static com.teldevik.courier.app.AppHarness.callHandler;
import static com.teldevik.courier.app.AppHarness.fragment;
import static com.teldevik.courier.app.AppHarness.openScreen;
import static com.teldevik.courier.app.AppHarness.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;

import com.evranix.business.location.LocationManager;
import com.evranix.business.scan.ScanCaptureActivity;
import com.evranix.views.NormalActivity;

import io.terminus.evranix.EvranixConfig;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {

    @After
    public void restore() {
        // Restores the new struct after scanInTheOldStructRepliesOnlyTheCode turns it off, so the
        // old format cannot leak into later tests.
        EvranixConfig.setUseNewJsResponseStruct(true);
    }

    /**
     * Builds the result intent a scanner would return, with the code and its format under the
     * extras the handler reads.
     */
    private static Intent scanned(String code, String format) {
        return new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", format);
    }

    @Test
    public void scanStartsTheOneDScannerAndRepliesCodeAndFormat() throws Exception {
        NormalActivity screen = openScreen();
        callHandler(screen, "scan", "{}");
        // The handler must start the scanner for a result; 13 is the request code later fed back
        // to the fragment's onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ScanCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(13, started.requestCode);
        // SCAN_FORMATS is one comma-separated string; requiring these barcode formats and
        // rejecting QR_CODE keeps the scanner to one-dimensional codes.
        List<String> formats = Arrays.asList(started.intent.getStringExtra("SCAN_FORMATS").split(","));
        assertTrue(formats.containsAll(Arrays.asList("EAN_13", "CODE_128", "UPC_A")));
        assertFalse(formats.contains("QR_CODE"));

        // Backed out of the scan: the page gets nothing.
        fragment(screen).onActivityResult(13, Activity.RESULT_CANCELED, null);
        assertNull(reply(screen));

        // A successful scan in the new struct replies a result object holding both code and
        // format.
        fragment(screen).onActivityResult(13, Activity.RESULT_OK, scanned("6901234567892", "EAN_13"));
        JSONObject result = new JSONObject(reply(screen)).getJSONObject("result");
        assertEquals("6901234567892", result.getString("code"));
        assertEquals("EAN_13", result.getString("format"));
    }

    @Test
    public void scanInTheOldStructRepliesOnlyTheCode() {
        // Old struct: the reply is the bare code string, with neither the success wrapper nor the
        // format.
        EvranixConfig.setUseNewJsResponseStruct(false);
        NormalActivity screen = openScreen();
        // null data is accepted here; the handler still starts the scan and replies.
        callHandler(screen, "scan", null);
        fragment(screen).onActivityResult(13, Activity.RESULT_OK, scanned("SF1234567", "CODE_128"));
        assertEquals("SF1234567", reply(screen));
    }

    /** Android's location service as seen by the app's (process-wide) location manager. */
    private static Object amapClient(String field) throws Exception {
        Object manager = LocationManager.getInstance(RuntimeEnvironment.getApplication());
        Field client = manager.getClass().getDeclaredField("locationClient");
        client.setAccessible(true);
        Object amap = client.get(manager);
        Field member = amap.getClass().getDeclaredField(field);
        member.setAccessible(true);
        return member.get(amap);
    }

    /**
     * The service comes from the client's own context, so shadows set on it are the ones the
     * client sees.
     */
    private static android.location.LocationManager deviceLocation() throws Exception {
        Context c = (Context) amapClient("context");
        return (android.location.LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void locationRepliesTheFixOrAnError() throws Exception {
        NormalActivity screen = openScreen();
        android.location.LocationManager device = deviceLocation();
        // Clearing the last known fix on every provider makes the first request fail.
        for (String provider : device.getAllProviders()) {
            shadowOf(device).setLastKnownLocation(provider, null);
        }
        callHandler(screen, "location", "{}");
        JSONObject failed = new JSONObject(reply(screen));
        assertFalse(failed.getBoolean("success"));
        assertTrue(failed.getString("error").startsWith("location error:"));

        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        // A simulated GPS fix plus a geocoder answer makes the second request succeed with
        // coordinates and address.
        shadowOf(device).simulateLocation(fix);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "浙江省杭州市上城区延安路1号");
        address.setCountryName("中国");
        shadowOf((Geocoder) amapClient("geocoder")).setFromLocation(Collections.singletonList(address));
        callHandler(screen, "location", "{}");
        JSONObject reply = new JSONObject(reply(screen));
        assertTrue(reply.getBoolean("success"));
        JSONObject result = reply.getJSONObject("result");
        // Coordinates are replied under the keys mLatitude and mLongitude, checked to within 1e-9.
        assertEquals(30.2741, result.getDouble("mLatitude"), 1e-9);
        assertEquals(120.1551, result.getDouble("mLongitude"), 1e-9);
        assertEquals("浙江省杭州市上城区延安路1号", result.getString("formattedAddress"));
        assertFalse(result.has("township")); // the geocoder knows none; the country is no township
    }

    /** Opens the board for the page's data and picks the item at the given position. */
    private static AlertDialog pick(NormalActivity screen, String data, int item) {
        callHandler(screen, "socialShare", data);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(item);
        return board;
    }

    /**
     * Registers a package under the name the share intents target, so the handler sees that app as
     * installed.
     */
    private static void installWeixin(NormalActivity screen) {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(screen.getPackageManager()).installPackage(weixin);
    }

    @Test
    public void socialShareListsTheChannelsAndSharesTheDecodedContent() throws Exception {
        NormalActivity screen = openScreen();
        // title and content are percent-encoded UTF-8; image and url are plain.
        String data = "{\"title\":\"%E5%BF%AB%E9%80%92%E5%88%B0%E4%BA%86\",\"content\":\"%E8%AF%B7%E5%8F%96%E4%BB%B6\","
                + "\"image\":\"http://img.courier.example/p.png\",\"url\":\"http://app.courier.example/s/1\"}";
        AlertDialog board = pick(screen, data, 0);
        assertArrayEquals(new CharSequence[] {"微信", "微信朋友圈", "新浪微博", "QQ"}, shadowOf(board).getItems());
        // Weixin not installed: an error reply, nothing started.
        JSONObject failed = new JSONObject(reply(screen));
        assertFalse(failed.getBoolean("success"));
        assertTrue(failed.getString("error").contains("not installed"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        installWeixin(screen);
        // Item 1 after installing: the share goes out as ACTION_SEND to the installed package.
        pick(screen, data, 1);
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        // Subject is the decoded title; text is the decoded content, a space, then the url; the
        // image url becomes the stream extra.
        assertEquals("快递到了", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("请取件 http://app.courier.example/s/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("http://img.courier.example/p.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A sent share replies success with an empty string result.
        assertEquals("{\"success\":true,\"result\":\"\"}", reply(screen));
    }

    @Test
    public void socialShareDecodesOnlyTitleAndContent() {
        NormalActivity screen = openScreen();
        installWeixin(screen);
        // Only title and content are form-decoded: + becomes a space and %2B a plus sign, while
        // the image's %20 and the url's + stay as written.
        pick(screen, "{\"title\":\"%E5%8D%95%E5%8F%B7+SF1\",\"content\":\"1%2B1+%E4%BB%B6\","
                + "\"image\":\"http://img.courier.example/a%20b.png\",\"url\":\"http://app.courier.example/s?q=a+b\"}", 0);
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals("单号 SF1", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("1+1 件 http://app.courier.example/s?q=a+b", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("http://img.courier.example/a%20b.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
