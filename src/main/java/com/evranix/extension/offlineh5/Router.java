/*
 * Maps web URLs onto files of the unpacked offline package. router takes the path part of a URL
 * and, if router.json lists that path under pages or assets, returns the matching file under the
 * package root. The parsed index is cached in a volatile field: the first lookup reads it, and
 * UpdateRouter swaps in a fresh one. A missing or unreadable router.json yields an empty index
 * with version -1, so lookups return null rather than fail.
 */
package com.evranix.extension.offlineh5;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 离线包路由：根据解压后离线包根目录下的 router.json，把 URL 的 path 映射到本地文件。
 * router.json 形如 {"version": 3, "pages": ["/index.html"], "assets": ["/css/app.css"]}
 */
public class Router {
    private static final String ROUTER_FILE_NAME = "router.json";
    private static Router router;

    /**
     * 当前离线包的索引，首次使用时读取，UpdateRouter 在后台线程中整体替换
     */
    private volatile RouterIndex index;

    public static Router getInstance() {
        synchronized (Router.class) {
            if (router == null) {
                router = new Router();
            }
        }
        return router;
    }

    /**
     * 返回 url 对应的离线文件绝对路径；离线服务关闭、url 为空或非法、离线包中没有该 path 时返回 null
     */
    public String router(String url, RouterEnum type) {
        if (!OfflineConfig.getOffline() || url == null) {
            return null;
        }
        String path;
        try {
            // Only the path is compared, so query and fragment are ignored: a URL with path
            // /index.html and a query of a=1 still looks up /index.html.
            path = new URL(url).getPath();
        } catch (MalformedURLException e) {
            return null;
        }
        RouterIndex current = getIndex();
        List<String> paths = type == RouterEnum.PAGE ? current.pages : current.assets;
        // Matching is exact string equality, so /index.html and /index.html/ differ. An index with
        // no list for this type matches nothing.
        if (paths == null || !paths.contains(path)) {
            return null;
        }
        // The listed path starts with a slash, and File(parent, child) still places it under root.
        return new File(current.root, path).getAbsolutePath();
    }

    /**
     * 当前离线包版本，没有解压好的离线包时为 -1
     */
    public int getVersion() {
        return getIndex().version;
    }

    /**
     * 离线包解压后重新读取索引
     */
    public void UpdateRouter() {
        index = readIndex();
    }

    private RouterIndex getIndex() {
        RouterIndex current = index;
        // Two threads can both see null here and both read the file; whichever assigns last leaves
        // its index in place.
        if (current == null) {
            current = readIndex();
            index = current;
        }
        return current;
    }

    private static RouterIndex readIndex() {
        String root = OfflineConfig.getOfflinePath();
        File file = new File(root, ROUTER_FILE_NAME);
        RouterIndex result = null;
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                result = new Gson().fromJson(reader, RouterIndex.class);
            } catch (IOException | JsonParseException e) {
                Log.e("Router", "read " + ROUTER_FILE_NAME + " error: " + e.getMessage());
            }
        }
        if (result == null) {
            // 没有可用的离线包
            result = new RouterIndex();
            result.version = -1;
        }
        // root is filled in after parsing because it is transient and does not come from the JSON.
        result.root = root;
        return result;
    }

    /**
     * router.json 的结构
     */
    private static class RouterIndex {
        int version;
        List<String> pages;
        List<String> assets;
        transient String root;
    }
}
