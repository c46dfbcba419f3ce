/*
 * Implements the takePhoto JavaScript bridge call: directExecute opens a one-image picker with the
 * camera shown, and resultExecute takes the picked file, compresses it and uploads it by one of
 * two routes chosen by BusinessConfig.getUseNewImageUpload(). The UploadUtil route shows a
 * progress dialog and hands the server's message straight back to the page. The gateway route
 * posts the file through Async and returns the stored path. Both routes answer through the
 * CallBackFunction given to resultExecute and log a success or failure event with MobclickAgent.
 */
package com.evranix.business.jsbridge;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.common.collect.ImmutableMap;
import com.evranix.business.BusinessConfig;
import com.evranix.business.mobclick.UploadEvent;
import com.evranix.business.mobclick.UploadFailureEvent;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.network.Async;
import com.evranix.extension.network.AsyncResponseHandler;
import com.lling.photopicker.PhotoPickerActivity;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.container.WebViewFragment;
import io.terminus.evranix.util.ImageUtils;
import io.terminus.evranix.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class TakePhotoBridgeHandler extends AbstractBridgeHandler {

    private static final String HANDLER_NAME = "takePhoto";
    /**
     * The same value is the handler id and the request code passed to startActivityForResult in
     * directExecute.
     */
    private static final int HANDLER_REQUEST_ID_TAKE_CAMERA = 11;

    public TakePhotoBridgeHandler() {
        setId(HANDLER_REQUEST_ID_TAKE_CAMERA);
        setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String data, Fragment fragment, CallBackFunction callBackFunction) {
        // The picker is asked to show the camera and allow max_num 1, so picker_result holds at
        // most one path. Starting it from the fragment sends the result to the fragment's
        // onActivityResult.
        Intent intent = new Intent(fragment.getActivity(), PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 0);
        intent.putExtra("max_num", 1);
        fragment.startActivityForResult(intent, HANDLER_REQUEST_ID_TAKE_CAMERA);
    }

    @Override
    public void resultExecute(final WebViewFragment webViewFragment, Intent data, final CallBackFunction callBackFunction) {
        // A null Intent ends here without invoking the callback, so the page gets no reply. A null
        // or empty picker_result list below has the same effect.
        if (data == null)
            return;
        ArrayList<String> resultList = data.getStringArrayListExtra("picker_result");
        if (!(resultList == null || resultList.isEmpty())) {
            // Only the first path is used, since max_num 1 in directExecute limits the list to one
            // entry.
            String picturePath = resultList.get(0);
            // The compression result is not captured, and the upload below reads the same path, so
            // it sends whatever compress leaves at that path.
            ImageUtils.compress(picturePath, 1024, 1024, 50);
            if (BusinessConfig.getUseNewImageUpload()) {
                UpLoadImageGateway(webViewFragment, picturePath, callBackFunction);
            } else {
                UpLoadImageNormal(webViewFragment, picturePath, callBackFunction);
            }
        }
    }

    /**
     * Posts the file to EvranixConfig's upload URL under its configured parameter name, and
     * answers the page only when UploadUtil calls onUploadDone.
     */
    private void UpLoadImageNormal(final WebViewFragment webViewFragment, String picturePath, final CallBackFunction callBackFunction) {
        // The dialog is shown before the upload starts and is dismissed only in onUploadDone.
        final ProgressDialog dialog = ProgressDialog.show(webViewFragment.getActivity(), "图片上传中", "请稍后...");
        final UploadUtil uploadUtil = new UploadUtil();
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            // Size and progress notifications are ignored; only completion is acted on.
            @Override
            public void initUpload(int fileSize) {
            }

            @Override
            public void onUploadProcess(int uploadSize) {
            }

            @Override
            public void onUploadDone(final int responseCode, final String message) {
                // 通知主界面 将该事件放到 Android UI 线程执行
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (dialog != null)
                            dialog.dismiss();
                        // The raw server message goes to the page for both outcomes. responseCode
                        // only picks the analytics event, with 1 counted as success and any other
                        // value as failure.
                        callBackFunction.onCallBack(new CallBackResponse<>(message));
                        if (responseCode == 1) {
                            UploadEvent uploadEvent = new UploadEvent();
                            MobclickAgent.onEvent(webViewFragment.getActivity(), uploadEvent.getEventId(), uploadEvent.getParams());
                        } else {
                            UploadFailureEvent uploadFailureEvent = new UploadFailureEvent(message);
                            MobclickAgent.onEvent(webViewFragment.getActivity(), uploadFailureEvent.getEventId(), uploadFailureEvent.getParams());
                        }
                    }
                };
                // The empty message only serves to run handleMessage on the main looper; its what
                // value 0 is never read.
                handler.sendEmptyMessage(0);
            }
        });

        uploadUtil.uploadFile(picturePath, EvranixConfig.getFileUploadParamName(), EvranixConfig.getFileUploadURL(), null);
    }

    /**
     * Sends the file as the file.upload method of the async API, which needs a logged-in session,
     * and maps the reply into PhotoUploadResponse.
     */
    private void UpLoadImageGateway(final WebViewFragment webViewFragment, String picturePath, final CallBackFunction callBackFunction) {
        Async.postFile(webViewFragment.getActivity(), new File(picturePath), ExtensionConfig.getAppAsyncConfig())
                .method("file.upload")
                .needLogin(true)
                .returnClassIs(PhotoUploadResponse.class)
                .execute(new AsyncResponseHandler<PhotoUploadResponse>() {
                    @Override
                    public void execute(Boolean isSuccess, PhotoUploadResponse response, ResponseError error) {
                        Log.w("file.upload", "");
                        // On success only response.userFile.path is read. With the new response
                        // structure the page gets a map such as {imageURL: path}; otherwise it
                        // gets the bare path string.
                        if (isSuccess) {
                            //对文件上传适配一下新的js桥结构
                            if (EvranixConfig.getUseNewJsResponseStruct()) {
                                CallBackResponse<Map> callBackResponse = new CallBackResponse<>(ImmutableMap.of("imageURL", response.userFile.path));
                                callBackFunction.onCallBack(callBackResponse);
                            } else {
                                CallBackResponse<String> callBackResponse = new CallBackResponse<>(response.userFile.path);
                                callBackFunction.onCallBack(callBackResponse);
                            }
                            UploadEvent uploadEvent = new UploadEvent();
                            MobclickAgent.onEvent(webViewFragment.getActivity(), uploadEvent.getEventId(), uploadEvent.getParams());
                        } else {
                            //对文件上传适配一下新的js桥结构
                            if (EvranixConfig.getUseNewJsResponseStruct()) {
                                // Both structures pass the same errorCode and errorMessage and
                                // differ only in the declared generic type. The same message feeds
                                // the failure event.
                                CallBackResponse<Map> callBackResponse = new CallBackResponse<>(error.errorCode, error.errorMessage);
                                callBackFunction.onCallBack(callBackResponse);
                            } else {
                                CallBackResponse<String> callBackResponse = new CallBackResponse<>(error.errorCode, error.errorMessage);
                                callBackFunction.onCallBack(callBackResponse);
                            }
                            UploadFailureEvent uploadFailureEvent = new UploadFailureEvent(error.errorMessage);
                            MobclickAgent.onEvent(webViewFragment.getActivity(), uploadFailureEvent.getEventId(), uploadFailureEvent.getParams());
                        }
                    }
                });
    }

    /**
     * Reply body of file.upload as filled by returnClassIs. This handler reads only userFile.
     */
    public static class PhotoUploadResponse {
        public PhotoUploadResponseFile userFile;
        public int type;
        public String userFolder;
        public String error;
    }

    /**
     * Stored-file details inside PhotoUploadResponse; path is the value returned to the page.
     */
    public static class PhotoUploadResponseFile {
        public String name;
        public String path;
        public int fileType;
        public long size;
        public String extra;
    }

}
