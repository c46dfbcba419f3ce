/*
 * Turns a URL's query parameters into a name-to-value map using Android's Uri parser.
 */
package io.terminus.evranix.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

    /**
     * url中的查询参数
     */
    public static Map<String, String> urlToMap(String url) {
        Map<String, String> map = new HashMap<>();
        Uri uri = Uri.parse(url);
        // An opaque URI such as mailto:x gives an empty map; for a repeated name the first value
        // is kept.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                map.put(name, uri.getQueryParameter(name));
            }
        }
        return map;
    }
}
