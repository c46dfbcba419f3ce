/*
 * Asks the server for the current offline H5 package and, when its version differs from the one
 * Router holds, hands the download URL to OfflineService. checkUpdate runs the whole chain: it
 * records an analytics event, sends an asynchronous appOffline request built from OfflineConfig's
 * gateway config, compares versions in the callback, and starts the service.
 */
package com.evranix.extension.offlineh5;

import android.content.Context;
import android.content.Intent;

import com.evranix.extension.mobclick.OfflineCheckEvent;
import com.evranix.extension.network.Async;
import com.evranix.extension.network.AsyncResponseHandler;
import com.evranix.extension.offlineh5.model.OfflinePackageInfo;
import com.umeng.analytics.MobclickAgent;

public class OfflineManager {
    private static OfflineManager manager;

    public static OfflineManager getInstance(){
        // Locks on the class for every call, so concurrent first calls share one instance.
        synchronized (OfflineManager.class){
            if (manager == null){
                manager = new OfflineManager();
            }
        }
        return manager;
    }

    /**
     *检查离线包更新
     **/
    public void checkUpdate(final Context mContext){
        getNewOfflinePackageInfo(mContext);
    }
    /**
     * 向远端请求最新的离线包信息
     **/
    private void getNewOfflinePackageInfo(final Context mContext){
        OfflineCheckEvent event = new OfflineCheckEvent();
        MobclickAgent.onEvent(mContext, event.getEventId());
        // No login and no timestamp are attached, and the response body is parsed into
        // OfflinePackageInfo.
        Async.get(OfflineConfig.getOfflineAsyncConfig())
                .needLogin(false)
                .needTimeStamp(false)
                .returnClassIs(OfflinePackageInfo.class)
                .method("appOffline")
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean success, Object responseResult, ResponseError responseError) {
                        OfflinePackageInfo info = (OfflinePackageInfo) responseResult;
                        // The success flag is not read; only a non-null result leads to a version
                        // check.
                        if(info != null) {
                            String downloadUrl = info.getDownloadUrl();
                            // 对比服务器包的版本号是否存在，如果不相同就更换离线包
                            if (Router.getInstance().getVersion() == -1 || Router.getInstance().getVersion() != info.getVersion()) {
                                startDownloadOfflinePage(mContext, downloadUrl);
                            }
                        }
                    }
                });
    }
    /**
     * 启动服务下载最新离线包
     * */
    private void startDownloadOfflinePage(final Context mContext,String url){
        Intent intent = new Intent(mContext, OfflineService.class);
        // This extra key must match the one OfflineService reads in onStartCommand.
        intent.putExtra("downloadUrl", url);
        mContext.startService(intent);
    }
}
