/*
 * Holds static settings for the offline H5 feature and builds the folders it uses on disk.
 * OfflineManager passes the gateway config set through setOfflineAsyncConfig to its update
 * request, so that setter must run first; until then the getter returns null. Each folder getter
 * builds a root from external storage, the app package name and the domain's host, and creates
 * each level on demand before returning the path.
 */
package com.evranix.extension.offlineh5;

import android.os.Environment;

import com.evranix.extension.network.AsyncConfig;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.util.ApplicationUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class OfflineConfig {

    public static AsyncConfig offlineAsyncConfig  =  null;
    /**
     * 查询离线包信息的API
     **/
    private static String OfflineUrl = "http://api.example/api/offline/appOffline?appKey=xxxxx";

    /**
     * 离线包服务状态标识
     */
    public static Boolean offline = false;

    public static String getOfflineUrl() {
        return OfflineUrl;
    }

    public static void setOffline(Boolean offline) {
        OfflineConfig.offline = offline;
    }

    /**
     * 服务状态
     */
    public static Boolean getOffline() {
        return offline;
    }

    /**
     * Each call replaces the previous config with a new one registered with the given key and
     * secret.
     */
    public static void setOfflineAsyncConfig(String gatewayUrl,String appKey,String appSecret){

        offlineAsyncConfig = new AsyncConfig();
        offlineAsyncConfig.register(appKey, appSecret);
        offlineAsyncConfig.setGatewayURL(gatewayUrl);
    }

    public static AsyncConfig getOfflineAsyncConfig(){
        return offlineAsyncConfig;
    }


    /**
     * 解压路径
     **/
    public static String getOfflinePath() {
        // Example: a domain host of a.b.c yields <external storage>/<package>/a_b_c/offline, with
        // no trailing slash; OfflineService unzips the package into this folder.
        String path = getRootDir() + "offline";
        checkFileExist(path);
        return path;
    }

    /**
     * 压缩文本下存放路径
     **/
    public static String getOfflinePackagePath() {
        // Download folder for the zip; it has the same root as the unpacked folder but ends in
        // package.
        String path = getRootDir() + "package";
        checkFileExist(path);
        return path;
    }

    /**
     * 获取文件根目录
     **/
    private static String getRootDir() {
        String host = null;

        try {
            URL Url = new URL(EvranixConfig.getDomain());
            host = Url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The dot is escaped because replaceAll takes a regex; host a.b.c becomes a_b_c.
        host = host.replaceAll("\\.", "_");
        String root = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + ApplicationUtil.getPackageName() + "/";
        // Folders are created one level at a time because checkFileExist uses mkdir, which makes
        // only the last path segment and needs its parent to exist already.
        checkFileExist(root);
        String path = root + host + "/";
        checkFileExist(path);
        return path;
    }


    /**
     * 如果没有，新建
     **/
    private static void checkFileExist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }
}
