/*
 * Runs as a started service that downloads the offline package zip, unpacks it into the offline
 * folder and makes Router reload it. onStartCommand reads the URL and starts an asynchronous
 * download into the package folder. On success, a background thread clears the old unpacked files,
 * unzips the new file and updates Router; on failure, the service just stops. Both paths end with
 * stopSelf(startId), which marks that start request as handled.
 */
package com.evranix.extension.offlineh5;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evranix.extension.mobclick.OfflineDownloadEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.util.ZipUtil;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class OfflineService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        // No binding interface is offered; work arrives through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 取出下载地址并开始下载离线包
     **/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String downloadUrl= intent.getStringExtra("downloadUrl");
        DownOfflinePackage(downloadUrl, startId);
        // 进程被杀后重新投递同一下载请求，直到stopSelf(startId)
        return START_REDELIVER_INTENT;
    }

    /**
     * 下载离线包
     **/
    private void DownOfflinePackage(String url, final int startId) {
        //下载埋点
        final OfflineDownloadEvent DLEvent =new OfflineDownloadEvent();
        //开始进行下载
        AsyncHttpClient client = new AsyncHttpClient();
        // startId is passed into both callbacks so that stopSelf(startId) refers to this request.
        client.get(url, new FileAsyncHttpResponseHandler(new File(OfflineConfig.getOfflinePackagePath()), false, false) {
            //下载失败时的回调
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                stopSelf(startId);
            }

            //下载完成时的回调
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                unZipH5OfflinePackage(file.getAbsolutePath(), startId);
                //下载完毕上传mobclick
                MobclickAgent.onEvent(getApplicationContext(), DLEvent.getEventId(),DLEvent.getParams());
            }
        });
    }

    /**
     * 删除原有离线包
     **/
    private void removeOldOfflineFile(String path) {
        File file = new File(path);
        // Works depth-first: files are deleted, and a directory is deleted when it has no entries
        // at the moment it is visited; a null listing counts as empty.
        if (file.isDirectory()) {
            String[] child = file.list();
            if (child != null && child.length != 0) {
                for (String p : child) {
                    removeOldOfflineFile(file.getPath() + "/" + p);
                }
            } else {
                file.delete();
            }
        } else {
            file.delete();
        }
    }

    /**
     * 解压离线包
     **/
    private void unZipH5OfflinePackage(final String zipPath, final int startId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Old files are removed first so none from the previous package remain among
                    // the new ones; Router is updated only after the unzip so it reads the new
                    // contents.
                    removeOldOfflineFile(OfflineConfig.getOfflinePath());
                    ZipUtil.upZipFile(zipPath, OfflineConfig.getOfflinePath());
                    Router.getInstance().UpdateRouter();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This runs after the catch, so the start is marked as handled even when the unzip
                // fails.
                stopSelf(startId);
            }
        }.start();
    }
}
