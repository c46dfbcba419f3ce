/*
 * Builds and sends signed gateway requests. A static factory picks the HTTP verb, chained setters
 * fill in the remote method name, parameter object, result class and flags, and execute sends
 * everything to the configured gateway URL through an AsyncHttpClient. The parameters are
 * flattened to a map and extended with the session id, method, app key and optional timestamp.
 * They are then signed with an MD5 over the sorted pairs plus the app secret. The response handler
 * receives the result class before the call so it can convert the JSON result.
 */
package com.evranix.extension.network;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Strings;
import com.evranix.extension.network.event.LoginEvent;
import com.evranix.extension.network.exception.AsyncException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class Async {
    private String method;
    private String methodVersion;
    private Object parameterDO;
    private Class returnClass;
    /**
     * By default a request sends no session id and does include a timestamp.
     */
    private Boolean needLogin = false;
    private AsyncHttpMethod httpMethod;
    private Boolean needTimeStamp = true;
    private Context context;
    private AsyncConfig asyncConfig;
    private AsyncHttpClient asyncHttpClient;
    private File postFile;

    private Async(AsyncHttpMethod httpMethod, AsyncConfig asyncConfig) {
        this.asyncConfig = asyncConfig;
        this.httpMethod = httpMethod;
    }

    public static Async get(AsyncConfig asyncConfig) {
        return new Async(AsyncHttpMethod.Get, asyncConfig);
    }

    public static Async post(AsyncConfig asyncConfig) {
        return new Async(AsyncHttpMethod.Post, asyncConfig);
    }

    /**
     * The only factory that stores a context. Other requests get one through setContext, and
     * getRequestParams passes it to the session lookup when needLogin is set.
     */
    public static Async postFile(Context mContext,File file,AsyncConfig asyncConfig) {
        Async mAsync = new Async(AsyncHttpMethod.Post, asyncConfig);
        mAsync.postFile = file;
        mAsync.context = mContext;
        return mAsync;
    }


    public static Async delete(AsyncConfig asyncConfig) {
        return new Async(AsyncHttpMethod.Delete, asyncConfig);
    }

    public static Async put(AsyncConfig asyncConfig) {
        return new Async(AsyncHttpMethod.Put, asyncConfig);
    }

    public Async method(String method) {
        this.method = method;
        return this;
    }

    public Async method(String method, String methodVersion) {
        this.method = method;
        this.methodVersion = methodVersion;
        return this;
    }

    public Async paramaterIs(Object parameter) {
        this.parameterDO = parameter;
        return this;
    }

    public Async returnClassIs(Class clazz) {
        this.returnClass = clazz;
        return this;
    }

    public Async needLogin(boolean needLogin) {
        this.needLogin = needLogin;
        return this;
    }
    public Async setContext(Context mContext){
        this.context = mContext;
        return this;
    }

    public Async needTimeStamp(boolean needTimeStamp) {
        this.needTimeStamp = needTimeStamp;
        return this;
    }

    public void execute(AsyncResponseHandler asyncResponseHandler) {
        // The client is created on first use and kept, so executing the same builder again reuses
        // it.
        if (this.asyncHttpClient == null) {
            this.asyncHttpClient = new AsyncHttpClient();
        }
        if(asyncResponseHandler != null) {
            asyncResponseHandler.setReturnClass(this.returnClass);
        }
        // The verb is chosen by comparing enum values. A file, if one was given, is added only for
        // POST, as the multipart field named file.
        try {
            if(httpMethod.value == AsyncHttpMethod.Get.value) {
                this.asyncHttpClient.get(asyncConfig.getGatewayURL(), this.getRequestParams(), asyncResponseHandler);
            }else if(httpMethod.value == AsyncHttpMethod.Post.value){
                RequestParams params = this.getRequestParams();
                if(postFile != null){
                    try{
                        params.put("file",postFile);
                    }catch(IOException e){
                        Log.e("async error",e.getMessage());
                    }
                }
                this.asyncHttpClient.post(asyncConfig.getGatewayURL(), params, asyncResponseHandler);
            }else if(httpMethod.value == AsyncHttpMethod.Delete.value){
                this.asyncHttpClient.delete(asyncConfig.getGatewayURL(), this.getRequestParams(), asyncResponseHandler);
            }else if(httpMethod.value == AsyncHttpMethod.Put.value){
                this.asyncHttpClient.put(asyncConfig.getGatewayURL(), this.getRequestParams(), asyncResponseHandler);
            }
        } catch (AsyncException e) {
            Log.e("async", e.getMessage());
        } catch (Throwable e){
            Log.e("async", e.getMessage());
        }
    }

    private RequestParams getRequestParams() throws AsyncException {
        Map<String, String> paramMap = null;
        try {
            // A reflection failure only logs and leaves the map null, which is replaced by an
            // empty map. The request then goes out with just the added fields.
            paramMap = AsyncUtils.toMap(this.parameterDO);
        } catch (InvocationTargetException e) {
            Log.e("Async", "param to map error");
        } catch (IllegalAccessException e) {
            Log.e("Async", "param to map error");
        }
        if (paramMap == null) {
            paramMap = new HashMap<String, String>();
        }

        // With no session id, a LoginEvent is posted for listeners and the request is aborted
        // before anything is sent.
        if (needLogin == true) {
            String sId = AsyncPersistence.getSessionId(context);
            if (Strings.isNullOrEmpty(sId)) {
                EventBus.getDefault().post(new LoginEvent("user.not.login", "user.not.login"));
                throw new AsyncException("user.not.login");
            }
            paramMap.put("sid", sId);
        }
        paramMap.put("pampasCall", this.method);
        paramMap.put("appKey", asyncConfig.getAppKey());
        if (needTimeStamp == true) {
            paramMap.put("timestamp", AsyncPersistence.getTimestamp(asyncConfig));
        }
        // The signature must be computed last, once every other field is in the map, because it
        // covers all of them; the sign entry itself is not part of the signed text.
        paramMap.put("sign", toSign(this.asyncConfig.getAppSecret(), paramMap));
        return new RequestParams(paramMap);
    }

    /**
     * Keys are sorted in natural String order, joined as key=value with '&', and the secret is
     * appended with no separator. For example, {appKey=k, pampasCall=m} with secret s signs
     * appKey=k&pampasCall=ms. A null value, such as an unset method, throws NullPointerException
     * here, and execute only logs it.
     */
    private String toSign(final String appSecret, final Map<String, String> paramsTreeSet) {
        Set<String> keys = paramsTreeSet.keySet();
        List<String> keyList = new ArrayList<String>(keys);
        Collections.sort(keyList, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        StringBuilder toSignStr = new StringBuilder();
        for (String key : keyList) {
            Object v = paramsTreeSet.get(key);
            if (toSignStr.length() > 0) {
                toSignStr.append("&");
            }
            toSignStr.append(key).append("=").append(v.toString());
        }
        toSignStr.append(appSecret);
        return AsyncUtils.md5(toSignStr.toString());
    }

    /**
     * The numeric codes are compared only inside execute and are never sent.
     */
    private enum AsyncHttpMethod {
        Get(0),
        Post(1),
        Put(2),
        Delete(3);

        private int value = 0;

        private AsyncHttpMethod(int value) {
            this.value = value;
        }
    }
}
