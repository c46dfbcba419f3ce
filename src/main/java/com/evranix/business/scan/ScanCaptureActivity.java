/*
 * Barcode-scan screen that reuses the library capture activity and reports each time it is visible
 * to Umeng analytics as page PageBarScan.
 */
package com.evranix.business.scan;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

public class ScanCaptureActivity extends CaptureActivity {
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PageBarScan");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PageBarScan");
    }
}
