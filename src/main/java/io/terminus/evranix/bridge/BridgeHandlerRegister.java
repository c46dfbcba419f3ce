/*
 * Keeps one shared list of native bridge handlers and binds each, by name, to a JavaScript bridge
 * web view. When a page calls a handler, the wrapper logs an analytics event, runs directExecute,
 * stores the wrapped callback on the handler and puts the handler in the fragment's map under its
 * id. An activity result later reaches doActivityResult, which finds the handler by request code
 * and calls resultExecute with that stored callback. createReturnData turns each reply into a
 * string according to the response-struct setting.
 */
package io.terminus.evranix.bridge;

import android.content.Intent;
import android.util.Log;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.bridge.impl.TestBridgeHandler;
import io.terminus.evranix.container.WebViewFragment;
import io.terminus.evranix.mobclick.event.JsBridgeEvent;

import java.util.List;
import java.util.Set;

/**
 * 注册跟H5通信区需要执行的js/java交互协议
 */
public class BridgeHandlerRegister {
    private static BridgeHandlerRegister bridgeHandlerRegister;
    /**
     * Shared by every fragment, so each handler's stored callback belongs to whichever page called
     * it last.
     */
    private List<AbstractBridgeHandler> handlers = Lists.newArrayList();
    /**
     * Filled only in initHandler, so registerHandler's duplicate check sees only names already
     * bound to a web view.
     */
    private Set<String> bridgeNames = Sets.newHashSet();

    private BridgeHandlerRegister() {
        init();
    }

    public static BridgeHandlerRegister getInstance() {
        if (bridgeHandlerRegister == null) {
            bridgeHandlerRegister = new BridgeHandlerRegister();
        }
        return bridgeHandlerRegister;
    }

    public void init() {
        // 初始化注册的实现列表
        handlers.add(new TestBridgeHandler());
    }

    /**
     * Called on each fragment resume; a handler added through registerHandler is bound from the
     * next call on.
     */
    public void initHandler(final BridgeWebView webView,final WebViewFragment fragment) {
        for (final AbstractBridgeHandler handler : handlers) {
            bridgeNames.add(handler.getName());
            webView.registerHandler(handler.getName(), new BridgeHandler() {
                @Override
                public void handler(String data, final CallBackFunction callBackFunction) {
                    AbstractBridgeHandler.CallBackFunction bridgeCallBack = new AbstractBridgeHandler.CallBackFunction() {
                        @Override
                        public void onCallBack(AbstractBridgeHandler.CallBackResponse response) {
                            callBackFunction.onCallBack(createReturnData(response));
                        }
                    };
                    JsBridgeEvent event = new JsBridgeEvent(handler.getName());
                    MobclickAgent.onEvent(fragment.getActivity(), event.getEventId(), event.getParams());
                    handler.directExecute(data, fragment, bridgeCallBack);
                    // Saved so doActivityResult can answer the same page call once a result for
                    // this handler's id returns.
                    handler.setCallBackFunction(bridgeCallBack);
                    fragment.getBridgeHandlerMap().put(handler.getId(), handler);
                }
            });

        }
    }

    private String createReturnData(AbstractBridgeHandler.CallBackResponse response) {
        if (EvranixConfig.getUseNewJsResponseStruct()) {
            return new Gson().toJson(response);
        } else {
            // Old struct: a String result is sent unchanged; any other result is sent as its own
            // JSON.
            return (response.getResult() instanceof String) ? (String) response.getResult() : new Gson().toJson(response.getResult());
        }
    }

    public void registerHandler(AbstractBridgeHandler bridgeHandler) {
        if(bridgeHandler == null)
            throw new IllegalArgumentException("parameter is null");
        // Id 0 and a null or empty name are refused; the id later serves as the request code that
        // doActivityResult looks up.
        if(bridgeHandler.getId() == 0 || Strings.isNullOrEmpty(bridgeHandler.getName()))
            throw new IllegalArgumentException(String.format("bridge handler id='%d' or name='%s' empty", bridgeHandler.getId(), bridgeHandler.getName()));
        if(bridgeNames.contains(bridgeHandler.getName())){
            Log.w("[jsbridge regist warn]",  String.format("bridge handler id='%d' or name='%s' empty", bridgeHandler.getId(), bridgeHandler.getName()));
        }
        else {
            handlers.add(bridgeHandler);
        }
    }

    /**
     * A request code that matches no handler id in this fragment's map is ignored.
     */
    public void doActivityResult(int requestId, WebViewFragment fragment, Intent intent) {
        AbstractBridgeHandler handler = fragment.getBridgeHandlerMap().get(requestId);
        if (handler != null) {
            handler.resultExecute(fragment, intent, handler.getCallBackFunction());
        }

    }
}
