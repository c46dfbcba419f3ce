/*
 * Conversion and hashing helpers for gateway calls, built on Gson and MessageDigest. toMap
 * flattens a parameter object into string pairs. toBean turns a value into a target class by
 * writing it to JSON and reading it back. md5 returns a hex digest.
 */
package com.evranix.extension.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class AsyncUtils {

    /**
     * 通过 Gson 把请求参数对象转成字符串 map：null 得到 null，null 属性不出现
     */
    public static Map<String, String> toMap(Object object) throws InvocationTargetException, IllegalAccessException {
        if (object == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        // getAsJsonObject throws IllegalStateException when the object does not serialize to a
        // JSON object, for example a plain string or a list.
        for (Map.Entry<String, JsonElement> entry : new Gson().toJsonTree(object).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            // Primitives become their plain text, so the number 3 gives "3" and true gives "true".
            // Nested objects and arrays keep their JSON text, so a list of 1 and 2 gives [1,2].
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }

    /**
     * 通过 Gson 把网关返回的结果转换成指定类型
     */
    public static Object toBean(Object object, Class clazz) throws IllegalAccessException, InstantiationException {
        Gson gson = new Gson();
        // Writing to JSON and reading it back lets a generic result such as a map become an
        // instance of clazz; JSON keys with no matching field are dropped.
        return gson.fromJson(gson.toJson(object), clazz);
    }

    /**
     * UTF-8 字节的 MD5，小写十六进制
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns each signed byte into 0 to 255, so every byte prints as
                // two hex digits and the result is 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 must be supported on every Java platform, so this exception is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
