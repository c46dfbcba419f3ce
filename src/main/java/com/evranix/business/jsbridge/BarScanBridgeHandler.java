/*
 * Opens a ZXing-based capture screen for one-dimensional barcodes and returns the decoded text
 * once the activity result comes back. directExecute only starts ScanCaptureActivity with request
 * code 13. resultExecute receives the returned Intent, builds the page's response and logs an
 * Umeng event. The shape of the response depends on EvranixConfig.getUseNewJsResponseStruct().
 */
package com.evranix.business.jsbridge;

import android.app.Fragment;
import android.content.Intent;

import com.google.common.collect.ImmutableMap;
import com.google.zxing.integration.android.IntentIntegrator;
import com.evranix.business.mobclick.BarscanEvent;
import com.evranix.business.scan.ScanCaptureActivity;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.container.WebViewFragment;

import java.util.Map;

/**
 * 扫描条形码bridge消息处理
 */
public class BarScanBridgeHandler extends AbstractBridgeHandler {

    private static final int HANDLER_REQUEST_ID_SCAN = 13;
    private static final String HANDLER_NAME = "scan";

    public BarScanBridgeHandler() {
        setId(HANDLER_REQUEST_ID_SCAN);
        setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String param , Fragment fragment, CallBackFunction callBackFunction) {
        IntentIntegrator integrator = new IntentIntegrator(fragment.getActivity());
        integrator.setCaptureActivity(ScanCaptureActivity.class);
        integrator.setOrientationLocked(false);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setPrompt("扫描条形码");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(true);

        fragment.startActivityForResult(integrator.createScanIntent(), HANDLER_REQUEST_ID_SCAN);
    }

    @Override
    public void resultExecute(WebViewFragment fragment, Intent data, CallBackFunction callBackFunction) {
        if (data != null) {
            String result = data.getStringExtra("SCAN_RESULT");
            String format = data.getStringExtra("SCAN_RESULT_FORMAT");
            if(EvranixConfig.getUseNewJsResponseStruct()){
                callBackFunction.onCallBack(new CallBackResponse<Map<String, Object>>(ImmutableMap.of("code", result, "format", format)));
            }else {
                callBackFunction.onCallBack(new CallBackResponse<String>(result));
            }
            BarscanEvent event = new BarscanEvent();
            MobclickAgent.onEvent(fragment.getActivity(), event.getEventId());
        }
    }
}
