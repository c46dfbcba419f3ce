/*
 * Entry screen with no UI of its own. It refreshes the domain, prepares payment with itself as the
 * Activity, opens NormalActivity at that domain and then finishes.
 */
package com.teldevik.courier.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evranix.business.BusinessConfig;
import com.evranix.views.NormalActivity;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.env.EnvManager;

/**
 * 启动页：以当前环境的主页打开容器页面
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 切换环境后重新启动时使用新环境的域名
        EvranixConfig.setDomain(EnvManager.<Env>getInstance().getEnvProperties().mainURL());
        BusinessConfig.PayInit(this);

        Intent intent = new Intent(this, NormalActivity.class);
        // The domain is read back after setDomain, so the page opens in the environment just
        // selected.
        intent.putExtra("openUrl", EvranixConfig.getDomain());
        startActivity(intent);
        // finish removes the launcher from the back stack, so pressing Back on the page does not
        // return to it.
        finish();
    }
}
