/*
 * Base for native handlers that the H5 page can call. A handler either answers at once in
 * directExecute, or starts another activity and answers later in resultExecute, with its id
 * serving as the request code that matches the returned result. The handler stores a callback of
 * its own, and each execute method also receives one. Results go back to the page as a
 * CallBackResponse: either success with a result, or failure with an error code and message.
 */
package io.terminus.evranix.bridge;

import android.app.Fragment;
import android.content.Intent;

import io.terminus.evranix.container.WebViewFragment;

/**
 * H5调用的native处理器基类；id同时作为startActivityForResult的请求码
 */
public abstract class AbstractBridgeHandler {

    private int id;
    private String name;
    private CallBackFunction callBackFunction;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CallBackFunction getCallBackFunction() {
        return callBackFunction;
    }

    public void setCallBackFunction(CallBackFunction callBackFunction) {
        this.callBackFunction = callBackFunction;
    }

    /**
     * H5调用时直接执行
     */
    public abstract void directExecute(String data, Fragment fragment, CallBackFunction callBackFunction);

    /**
     * startActivityForResult返回后执行
     */
    public abstract void resultExecute(WebViewFragment fragment, Intent data, CallBackFunction callBackFunction);

    public interface CallBackFunction {
        void onCallBack(CallBackResponse response);
    }

    /**
     * 返回给H5的统一结构，由Gson整体序列化
     */
    public static class CallBackResponse<T> {
        private boolean success;
        private T result;
        private String error;
        private String errorMessage;

        /**
         * success is set true here and false in the error constructor, so the flag always matches
         * which constructor built the response.
         */
        public CallBackResponse(T result) {
            this.success = true;
            this.result = result;
        }

        public CallBackResponse(String error, String errorMessage) {
            this.success = false;
            this.error = error;
            this.errorMessage = errorMessage;
        }

        public T getResult() {
            return result;
        }
    }
}
