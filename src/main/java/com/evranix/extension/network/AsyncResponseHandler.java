/*
 * Turns gateway HTTP responses into a single typed callback. Both success and failure from the
 * HTTP client go through process, which parses the body as a JSON Response envelope and converts
 * its result into the class set by Async. It then calls execute with either that result or a
 * ResponseError. Each outcome is also reported to Umeng as a success or failure event, and a login
 * timeout is broadcast as a LoginEvent on the default EventBus.
 */
package com.evranix.extension.network;

import android.util.Log;

import com.google.common.base.Objects;
import com.google.gson.Gson;
import com.evranix.extension.mobclick.NetworkFailureEvent;
import com.evranix.extension.mobclick.NetworkSuccessEvent;
import com.evranix.extension.network.event.LoginEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.util.ApplicationUtil;

import java.util.HashMap;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public abstract class AsyncResponseHandler<T> extends AsyncHttpResponseHandler {
    private Class returnClass;

    public void setReturnClass(Class clazz){
        this.returnClass = clazz;
    }

    public abstract void execute(Boolean isSuccess, T result, ResponseError error);

    public void process(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
        String url = "";
        if(this.getRequestURI()!=null)
            url = this.getRequestURI().toString();
        // With no body, the callback gets a ResponseError whose code and message are both null;
        // the status code and throwable are not used anywhere in process.
        if (responseBody == null) {
            NetworkFailureEvent FEvent = new NetworkFailureEvent(url, "request error");
            this.execute(false, null, new ResponseError(null, null));
            MobclickAgent.onEvent(ApplicationUtil.getApplication(),FEvent.getEventId(),FEvent.getParams());
            return;
        }
        String responseString = new String(responseBody);
        Response response = null;
        try {
            // Unparseable JSON leaves response null, which leads to the bad-request branch below.
            response = (new Gson()).fromJson(responseString, Response.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (response != null && response.isSuccess()) {
            Object result = null;
            try {
                // Without a result class, the result becomes a HashMap. If conversion throws one
                // of the caught exceptions, execute still reports success, with a null result.
                result = AsyncUtils.toBean(response.getResult(), this.returnClass == null ?  HashMap.class : this.returnClass);
            } catch (IllegalAccessException e) {
                Log.e("Async", "to bean error");
            } catch (InstantiationException e) {
                Log.e("Async", "to bean error");
            }
            this.execute(true, (T) result, null);
            NetworkSuccessEvent event = new NetworkSuccessEvent();
            MobclickAgent.onEvent(ApplicationUtil.getApplication(),event.getEventId(),event.getParams());
        } else if (response == null) {
            this.execute(false, null, new ResponseError("bad request", "请求异常"));
            NetworkFailureEvent FEvent = new NetworkFailureEvent(url, "请求异常");
            MobclickAgent.onEvent(ApplicationUtil.getApplication(),FEvent.getEventId(),FEvent.getParams());
        } else {
            // Only the login.time.out code triggers the LoginEvent; the failure callback still
            // follows it.
            if(Objects.equal(response.getError(), "login.time.out")) {
                EventBus.getDefault().post(new LoginEvent(response.getError(), response.getErrorMessage()));
            }
            this.execute(false, null, new ResponseError(response.getError(), response.getErrorMessage()));
            NetworkFailureEvent FEvent = new NetworkFailureEvent(url,response.getErrorMessage());
            MobclickAgent.onEvent(ApplicationUtil.getApplication(),FEvent.getEventId(),FEvent.getParams());
        }
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        process(statusCode, headers, responseBody,null);
    }

    /**
     * A failed HTTP status that carries a body is parsed the same way, so an envelope marked
     * successful still reaches execute as a success.
     */
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error){
        process(statusCode,headers,responseBody,error);
    }

    /**
     * Holder passed to execute on failure; either field may be null.
     */
    public static class ResponseError {
        public String errorCode;
        public String errorMessage;

        public ResponseError(String errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }
}
